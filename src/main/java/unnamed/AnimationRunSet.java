/*
 * Keeps a list of runs, each backed by a byte buffer holding two position ints at bytes 12 and 16,
 * and rewrites those ints when text is edited. applyEdit first pulls back values that lie past a
 * removed range, then pushes values past the edit start forward by the inserted length. A value of
 * -1 is never changed, and every rewritten run gets isFirst set to true.
 */
package unnamed;

import java.util.Vector;

class AnimationRunSet
{
	/**
	 * While null, applyEdit does nothing and copy leaves the copy's list null.
	 */
	public Vector runs = null;
	private int shapeId = -1;
	
	AnimationRunSet(int shapeId)
	{
		this.shapeId = shapeId;
	}
	
	/**
	 * Adds offset to each of the two ints that is greater than start, only in runs whose end
	 * equals shapeId; with start 10 and offset 4, a stored 15 becomes 19 and a stored 10 stays.
	 * Any exception ends the loop with no report.
	 */
	private void shiftRunLengths(int start, int offset)
	{
		try
		{
			for (int i = 0; i < runs.size(); i++)
			{
				ParserState run = (ParserState)runs.elementAt(i);
				if (run.end == shapeId)
				{
					EndianByteBuffer buf = run.buffer;
					buf.setPosition(12);
					int parameter = buf.readInt();
					if (parameter != -1 && start < parameter)
					{
						buf.setPosition(buf.getPosition()-4);
						buf.writeInt(parameter+offset);
						run.isFirst = true;
					}
					parameter = buf.readInt();
					if (parameter != -1 && start < parameter)
					{
						buf.setPosition(buf.getPosition()-4);
						buf.writeInt(parameter+offset);
						run.isFirst = true;
					}
				}
			}
		}
		catch (Throwable t)
		{}
	}
	
	private void removeRuns(int start, int end, int offset)
	{
		if (start != end)
		{
			// afterwards start holds the larger and end the smaller position
			if (end >= start)
			{
				int temp = end;
				end = start;
				start = temp;
			}
			try
			{
				boolean first = false;
				for (int i = 0; i < runs.size(); i++)
				{
					ParserState run = (ParserState)runs.elementAt(i);
					DebugLog.logWithFlag(run.end == shapeId, "different shapeID found in animation run text removing");
					// Runs already marked isLast are skipped here and in the second pass.
					if (!run.isLast)
					{
						EndianByteBuffer buf = run.buffer;
						buf.setPosition(12);
						int parameter = buf.readInt();
						if (parameter != -1 && end < parameter)
						{
							// Clamps the value into the removed span: with end 10 and start 15, a
							// stored 12 becomes 10 and a stored 20 becomes 15.
							parameter -= Math.min(start-end, parameter-end);
							DebugLog.logWithFlag(parameter >= -1, "animation previous run length being set to a number less than negative one");
							buf.setPosition(buf.getPosition()-4);
							buf.writeInt(parameter);
							run.isFirst = true;
						}
						int current = buf.readInt();
						if (current != -1 && end < current)
						{
							int newparameter = current - Math.min(start-end, current-end);
							DebugLog.logWithFlag(parameter >= -1, "animation current run length being set to a number less than negative one");
							buf.setPosition(buf.getPosition()-4);
							buf.writeInt(newparameter);
							run.isFirst = true;
							// A second value that drops to 0 or to the first value marks the run
							// isLast; a gap of exactly one that equals offset plus one also turns
							// on the second pass.
							if (newparameter == 0 || newparameter == parameter)
								run.isLast = true;
							else if(newparameter-parameter == 1 && newparameter == offset+1 && run.index !=0 && run.index != 6)
							{
								run.isLast = true;
								first = true;
							}
						}
					}
				}
				// In the second pass, each run not marked isLast whose int at byte 16 equals
				// offset has it raised by one.
				for (int i = 0; first && i < runs.size(); i++)
				{
					ParserState run = (ParserState)runs.elementAt(i);
					DebugLog.logWithFlag(run.end == shapeId, "different shapeID found in animation run text removing");
					if (!run.isLast)
					{
						EndianByteBuffer buf = run.buffer;
						buf.setPosition(16);
						int parameter = buf.readInt();
						if (parameter == offset)
						{
							buf.setPosition(buf.getPosition()-4);
							parameter++;
							buf.writeInt(parameter);
							run.isFirst = true;
						}
					}
				}
			}
			catch (Throwable t)
			{}
		}
	}
	
	public AnimationRunSet copy()
	{
		AnimationRunSet newRuns = new AnimationRunSet(shapeId);
		if (runs != null)
		{
			newRuns.runs = new Vector();
			for (int i = 0; i < runs.size(); i++)
			{
				ParserState run = (ParserState)runs.elementAt(i);
				newRuns.runs.addElement(run.copy());
			}
		}
		return newRuns;
	}
	
	public void applyEdit(int start, int end, int insert, int length)
	{
		if (runs != null)
		{
			// insert is halved, so 8 gives a shift of 4; removal runs first, and the shift gets
			// start as passed in, not the swapped value.
			int insertLength = insert/2;
			if (start != end)
				removeRuns(start, end, length);
			if (insertLength > 0)
				shiftRunLengths(start, insertLength);
		}
	}
}
