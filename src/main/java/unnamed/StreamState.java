package unnamed;

import java.io.InputStream;

public class StreamState
{
  public int position;
  public int mark;
  public InputStream stream;
  public int available;
  public int lastByte;
  public int bitCount;
  public int bitBuffer;
  public int lineNumber;
  public int column;
  public boolean eof;
  public int depth;
  public int limitValue;
  public int markLimit;
  public boolean closed;
  public boolean sawEnd;
  public int state;
  public int code;
  public boolean ready;
  public boolean compressed;
  public boolean flagged;
  public int[] table;
  public Object tag;
  public boolean finished;
  public int count;
  public int lastValue;
  public int saved;

  public StreamState()
  {
    this.reset();
  }

  /**
   * Sets every field to its initial value except ready, compressed, lastValue and saved, which
   * keep what they held. mark starts at -1 rather than 0.
   */
  public void reset()
  {
    this.position = 0;
    this.mark = -1;
    this.stream = null;
    this.available = 0;
    this.lastByte = 0;
    this.bitCount = 0;
    this.bitBuffer = 0;
    this.column = 0;
    this.lineNumber = 0;
    this.eof = false;
    this.depth = 0;
    this.limitValue = 0;
    this.markLimit = 0;
    this.closed = false;
    this.sawEnd = false;
    this.state = 0;
    this.code = 0;
    this.count = 0;
    this.table = null;
    this.flagged = false;
    this.tag = null;
    this.finished = false;
  }
}
