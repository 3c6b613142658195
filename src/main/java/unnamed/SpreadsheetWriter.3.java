package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Rewrites workbook parts by streaming tokens from the source XML and substituting regenerated
 * elements. m_in, m_tok, m_tokenWriter and m_tokenBuf are shared, so each use resets m_tokenBuf
 * and writes it out before the next method reuses it.
 */
public class SpreadsheetWriter implements ResourceLoader, ParserCallbacks, Evaluator, DocumentExporter
{
	private SpreadsheetInputStream m_doc;
	private Utf16XmlStreamFactory m_outputReader;

	private DocumentState2 m_state = new DocumentState2();
	
	private XmlTokenReader m_in = new XmlTokenReader();
	private XmlToken m_tok = new XmlToken();
	private ElementWriter m_tokenWriter = new ElementWriter();
	private XmlBuffer m_tokenBuf = new XmlBuffer();

	private ParseState6 m_state3 = new ParseState6();

	private Hashtable m_styleExt = new Hashtable();

	private IntPair2[] m_stylesIds = new IntPair2[0];
	
	private PendingRange[] m_blockPositions = new PendingRange[0];
	
	private IntList m_shapeIds = new IntList();
	private IntList m_spInfo = new IntList();
	
	private void writeStringEntry( final OutputStream stream, final IntPair aln1, final Vector vector) throws IOException
	{
		// Clears the 0x20000000 bit to get the index shared by commentTexts and commentAuthors.
		final int i = aln1.commentRef & 0xDFFFFFFF;
		final String s = m_state3.commentTexts[i];
		final XmlBuffer aox1 = m_tokenBuf;
		aox1.setLength( 0);
		m_tokenWriter.begin( TAG_COMMENT, 2);
		m_tokenWriter.setAttr( ATTR_REF, encodeRef( aln1.row, aln1.col));
		m_tokenWriter.setAttrValue( ATTR_AUTHOR_ID, encodeStrings( m_state3.commentAuthors[i], vector));
		m_tokenWriter.writeTo( aox1, aox1.getLength() );
		XmlUtil.startTag( TAG_COMMENT_TEXT, aox1, aox1.getLength() );

		// The author prefix, up to and including the colon, goes into its own run
		final int i1 = s.indexOf( ":\r\n") + 1; //$NON-NLS-1$
		// indexOf gives -1 when there is no prefix, so i1 is 0 and the whole text goes into one
		// run. For "Ann:\r\nHi", i1 is 4: the first run gets "Ann:" and the second gets "\r\nHi".
		if( i1 > 0)
		{
			XmlUtil.startTag( TAG_RUN, aox1, aox1.getLength() );
			writeCellStyles( true, aox1);
			writeStyledText( TAG_RUN_TEXT, s.substring( 0, i1), aox1);
			XmlUtil.endTag( TAG_RUN, aox1, aox1.getLength() );
		}
		XmlUtil.startTag( TAG_RUN, aox1, aox1.getLength() );
		writeCellStyles( false, aox1);
		writeStyledText( TAG_RUN_TEXT, s.substring( i1), aox1);
		XmlUtil.endTag( TAG_RUN, aox1, aox1.getLength() );

		XmlUtil.endTag( TAG_COMMENT_TEXT, aox1, aox1.getLength() );
		XmlUtil.endTag( TAG_COMMENT, aox1, aox1.getLength() );
		stream.write( aox1.getData(), aox1.getOffset(), aox1.getLength() );
	}
	
	private void writeFieldEntries( final OutputStream ds1, final IntPair aln1,
			final Vector vector, final String s) throws IOException
	{
		while( m_in.next( m_tok))
		{
			if( m_tok.isStart( TAG_COMMENT))
			{
				// Copy the existing start tag, replacing its reference and author
				m_tokenWriter.copyFrom( m_tok);
				m_tokenWriter.setAttr( ATTR_REF, encodeRef( aln1.row, aln1.col));
				// A null author keeps the author id already in the copied start tag; comments
				// re-read from the same sheet pass null.
				if( s != null)
					m_tokenWriter.setAttrValue( ATTR_AUTHOR_ID, encodeStrings( s, vector));
				m_tokenBuf.setLength( 0);
				m_tokenWriter.writeTo( m_tokenBuf, 0);
				ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );
			}
			else if( m_tok.kind == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);
			// Tested after the token is written, so the closing comment tag is copied before the
			// loop stops.
			if( m_tok.isEnd( TAG_COMMENT))
				break;
		}
	}
	
	private void writeSheetBlocks( final OutputStream ds1,
			final ParseState4 parseState4) throws IOException
	{
		final InputStream is = m_outputReader.openPart( m_state.workbookPartName);
		m_in.setInput( is);
		int cColsSaved = -1;
		while( m_in.next( m_tok))
			if( m_tok.isStart( TAG_WORKBOOK))
			{
				writeToken( ds1);
				while( m_in.next( m_tok))
				{
					// -1 means no change, so cColsSaved keeps the last value returned.
					final int j1 = writeSheetPrologue( cColsSaved, m_tok,
							ds1, parseState4);
					if( m_tok.isStart( TAG_SERIES))
						writeSeries( ds1, parseState4);
					else if( m_tok.isStart( TAG_STYLES))
						writeStyles( ds1, parseState4);
					else if( m_tok.isStart( TAG_TEXT_RECORDS))
						writeTextRecords( ds1, parseState4);
					else if( m_tok.kind == 2)
						skipRecord( ds1);
					else
						writeToken( ds1);
					if( j1 != -1)
						cColsSaved = j1;
				}
			}
			else if( m_tok.kind == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);
		is.close();
	}
	
	/// Writes a selection element for the given pane.
	///
	private void writeCellStyleRecord( final OutputStream ds1,
			final ParseState4 parseState4, final byte[] grfbrt, final byte[] left)
			throws IOException
	{
		// The active pane, the one equal to left, keeps the stored selection. Every other pane
		// gets a single-cell selection at its own top-left cell.
		final PaneInfo grs = parseState4.workbook.sheets[ parseState4.sheetIndex].pane;
		final CellRange range = parseState4.workbook.sheets[ parseState4.sheetIndex].selection;
		byte[] clRows;
		final byte[] clCols;

		if( ArrayUtil.equalsBytes(grfbrt, left))
		{
			// Active pane keeps the stored selection
			clCols = encodeRef( range.row, range.col);
			clRows = encodeRange( range);
		}
		else
		{
			final int xsSelected, ysSelected;
			if( ArrayUtil.equalsBytes(grfbrt, PANE_TOP_LEFT))
			{
				// With a positive ySplit the top pane starts at topRow; otherwise it starts at
				// splitRow.
				xsSelected = (grs.ySplit > 0) ? grs.topRow : grs.splitRow;
				ysSelected = (grs.xSplit > 0) ? grs.leftCol : grs.splitCol;
			}
			else if( ArrayUtil.equalsBytes(grfbrt, PANE_TOP_RIGHT))
			{
				xsSelected = (grs.ySplit > 0) ? grs.topRow : grs.splitRow;
				ysSelected = grs.splitCol;
			}
			else if( ArrayUtil.equalsBytes(grfbrt, PANE_BOTTOM_LEFT))
			{
				xsSelected = grs.splitRow;
				ysSelected = (grs.xSplit > 0) ? grs.leftCol : grs.splitCol;
			}
			else
			{
				xsSelected = grs.splitRow;
				ysSelected = grs.splitCol;
			}
			clRows = clCols = encodeRef( xsSelected, ysSelected);
		}
		m_tokenWriter.begin( TAG_SELECTION, 4);
		// The top left pane is the default and is not written
		if( !ArrayUtil.equalsBytes(grfbrt, PANE_TOP_LEFT))
			m_tokenWriter.setAttr( TAG_PANE, grfbrt);

		m_tokenWriter.setAttr( ATTR_ACTIVE_CELL, clCols);
		m_tokenWriter.setAttr( ATTR_SQREF, clRows);

		final XmlBuffer aox1 = m_tokenBuf;
		aox1.setLength( 0);

		m_tokenWriter.writeTo( aox1, 0);
		ds1.write( aox1.getData(), aox1.getOffset(), aox1.getLength() );
		// An existing selection element is skipped so it is replaced rather than copied.
		if( m_tok.isStart( TAG_SELECTION))
			m_in.skipToEnd();
	}

	private void writeStringRecords( final OutputStream ds1,
			final WorkbookModel workbookModel) throws IOException
	{
		final int cStringRefs = m_state3.formatIds.size();
		// Count of all format entries
		final int cStringAll = m_state3.formatCount + workbookModel.formatCount
				- cStringRefs;

		// An existing numFmts element is rewritten even when the count is zero, because its start
		// token has already been consumed.
		if( cStringAll != 0 || m_tok.isStart( TAG_NUM_FMTS))
		{
			// New ids continue after the highest id already in use
			long ist = 0;
			// The ids are read as unsigned. With ids 5 and 170, new ids start at 171; with only id
			// 5 the start is 6, which is then raised to 164.
			for( int l = 0; l < cStringRefs; l++)
			{
				final long ist3 = m_state3.formatIds.get( l) & 0xFFFFFFFFL;
				if( ist3 >= ist)
					ist = ist3 + 1;
			}

			// New ids start above 163
			if( ist <= 0xA3)
				ist = 0xA4;

			m_tokenBuf.setLength( 0);
			XmlUtil.startTagWithAttr( TAG_NUM_FMTS, ATTR_COUNT, XmlUtil.intToBytes(cStringAll), m_tokenBuf, 0);
			ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );

			if( m_tok.isStart( TAG_NUM_FMTS))
			{
				// Bytes between the existing start and end tags are copied verbatim, so existing
				// entries keep their ids and come before the appended ones.
				final int ichFirst = m_tok.end;
				while( m_in.next( m_tok))
					if( m_tok.isEnd( TAG_NUM_FMTS))
					{
						// copy existing entries from the source
						copyRange( m_state.source, ds1, ichFirst,
								m_tok.start - ichFirst );
						break;
					}
			}

			// Append the new formats
			m_tokenBuf.setLength( 0);
			for( int ist2 = cStringRefs; ist2 < workbookModel.formatCount; ist2++)
			{
				m_tokenWriter.begin( TAG_NUM_FMT, 4);
				m_tokenWriter.setAttr( ATTR_NUM_FMT_ID, XmlUtil.longToBytes( ist));
				m_tokenWriter.setAttr( ATTR_FORMAT_CODE, XmlUtil.escapeText( new String( workbookModel.formatCodes[ ist2]), true));
				m_tokenWriter.writeTo( m_tokenBuf, m_tokenBuf.getLength() );

				m_state3.formatIds.add( (int) ist);
				ist++;
			}
			
			ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );
			
			m_tokenBuf.setLength( 0);
			XmlUtil.endTag( TAG_NUM_FMTS, m_tokenBuf, 0);
			ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );
		}
	
	}
	
	private void writeRecordIndex( final OutputStream ds1,
			final WorkbookModel workbookModel, final int[] dibPos) throws IOException
	{
		final int[] ichsStarts = new int[ m_state3.styleCount];
		final int[] ichsEnds = new int[ m_state3.styleCount];
		final XmlBuffer aox1 = new XmlBuffer();
		m_tokenBuf.setLength( 0);
		XmlUtil.startTagWithAttr( TAG_CELL_XFS, ATTR_COUNT, XmlUtil.intToBytes( workbookModel.styleCount), m_tokenBuf, 0);
		ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );

		// Copy the old entries, recording where each of them starts and ends.
		final int ichStart = m_tok.end;
		int cRows = 0;
		while( m_in.next( m_tok))
			if( m_tok.isOpen( TAG_XF))
			{
				ichsStarts[ cRows] = m_tok.start;
				// A non-empty xf is skipped to its end, and that end bounds the copied bytes.
				ichsEnds[ cRows] = (m_tok.kind == 2) ? m_in.skipToEnd()
						: m_tok.end;
				cRows++;
			}
			else if( m_tok.isEnd( TAG_CELL_XFS))
			{
				copyRange( m_state.source, ds1, ichStart, m_tok.start - ichStart);
				break;
			}
			else if( m_tok.kind == 2)
				m_in.skipToEnd();

		m_tokenBuf.setLength( 0);

		// Each new entry is a patched copy of the old entry it derives from
		for( int ichw = m_state3.styleCount; ichw < workbookModel.styleCount; ichw++)
		{
			// Follow baseIndex until it reaches an entry that existed in the source; the chain
			// must end below styleCount. With styleCount 10, style 12 based on 10, and 10 based on
			// 3, the bytes of entry 3 are used.
			int ryw = ichw;
			while( ryw >= m_state3.styleCount)
				ryw = workbookModel.styles[ ryw].baseIndex;
			// The buffer is sized to the raw source entry, filled from the source, then patched in
			// place. dibPos is indexed from 0 for the first new style.
			aox1.setLength( ichsEnds[ ryw] - ichsStarts[ ryw]);
			m_state.source.readBytes( ichsStarts[ ryw], aox1.getData(), aox1.getOffset(), aox1.getLength() );
			writeRowEntry( aox1, workbookModel.styles[ ryw], workbookModel.styles[ ichw], dibPos[ ichw
					- m_state3.styleCount]);
			ds1.write( aox1.getData(), aox1.getOffset(), aox1.getLength() );
		}
		m_tokenBuf.setLength( 0);
		XmlUtil.endTag( TAG_CELL_XFS, m_tokenBuf, 0);
		ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength());
	}
	
	// Writes the anchor's start position and, if fHasTo is set, its end position.
	// Offsets are scaled by 9525 (EMUs per pixel).
	private void writeAnchorPos( final OutputStream ds1, final FrameInfo rt1,
			final boolean fHasTo) throws IOException
	{
		m_tokenBuf.setLength( 0);

		XmlUtil.startTag( TAG_FROM, m_tokenBuf, m_tokenBuf.getLength() );

		XmlUtil.startTag( TAG_COL, m_tokenBuf, m_tokenBuf.getLength() );
		m_tokenBuf.write( XmlUtil.intToBytes( rt1.fromCol));
		XmlUtil.endTag( TAG_COL, m_tokenBuf, m_tokenBuf.getLength() );
		XmlUtil.startTag( TAG_COL_OFF, m_tokenBuf, m_tokenBuf.getLength() );
		m_tokenBuf.write( XmlUtil.intToBytes( rt1.fromColOffset * 9525));
		XmlUtil.endTag( TAG_COL_OFF, m_tokenBuf, m_tokenBuf.getLength() );
		XmlUtil.startTag( TAG_ROW, m_tokenBuf, m_tokenBuf.getLength() );
		m_tokenBuf.write( XmlUtil.intToBytes( rt1.fromRow));
		XmlUtil.endTag( TAG_ROW, m_tokenBuf, m_tokenBuf.getLength() );
		XmlUtil.startTag( TAG_ROW_OFF, m_tokenBuf, m_tokenBuf.getLength() );
		m_tokenBuf.write( XmlUtil.intToBytes( rt1.fromRowOffset * 9525));
		XmlUtil.endTag( TAG_ROW_OFF, m_tokenBuf, m_tokenBuf.getLength() );

		XmlUtil.endTag( TAG_FROM, m_tokenBuf, m_tokenBuf.getLength() );

		if( fHasTo)
		{
			XmlUtil.startTag( TAG_TO, m_tokenBuf, m_tokenBuf.getLength() );
			XmlUtil.startTag( TAG_COL, m_tokenBuf, m_tokenBuf.getLength() );
			m_tokenBuf.write( XmlUtil.intToBytes( rt1.toCol));
			XmlUtil.endTag( TAG_COL, m_tokenBuf, m_tokenBuf.getLength() );
			XmlUtil.startTag( TAG_COL_OFF, m_tokenBuf, m_tokenBuf.getLength() );
			m_tokenBuf.write( XmlUtil.intToBytes( rt1.toColOffset * 9525));
			XmlUtil.endTag( TAG_COL_OFF, m_tokenBuf, m_tokenBuf.getLength() );
			XmlUtil.startTag( TAG_ROW, m_tokenBuf, m_tokenBuf.getLength() );
			m_tokenBuf.write( XmlUtil.intToBytes( rt1.toRow));
			XmlUtil.endTag( TAG_ROW, m_tokenBuf, m_tokenBuf.getLength() );
			XmlUtil.startTag( TAG_ROW_OFF, m_tokenBuf, m_tokenBuf.getLength() );
			m_tokenBuf.write( XmlUtil.intToBytes( rt1.toRowOffset * 9525));
			XmlUtil.endTag( TAG_ROW_OFF, m_tokenBuf, m_tokenBuf.getLength() );
			XmlUtil.endTag( TAG_TO, m_tokenBuf, m_tokenBuf.getLength() );
		}
		ds1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );
	}
	
	private void writeSourceEntries( final OutputStream ds1, final String entryName,
			final ParseState4 parseState4)
		throws IOException
	{
		// Open a new per-sheet counter slot that starts at the running total; writeUnfilledCells
		// increments the last slot.
		m_shapeIds.add( m_shapeIds.lastValue());
		m_spInfo.add( m_spInfo.lastValue());

		InputStream is = null;
		final PackageEntry ze = m_outputReader.findEntry( entryName);
		// Entries not yet in the output package are read from the sheet's source path.
		if( ze == null)
			is = openSheetStream( false, parseState4.workbook.sheets[ parseState4.sheetIndex].sourcePath);
		else
			is = m_outputReader.openEntry( ze);
		m_in.setInput(is);

		int cColsSaved = -1;
		while( m_in.next( m_tok))
			if( m_tok.isStart( TAG_WORKSHEET))
			{
				writeToken( ds1);
				while( m_in.next( m_tok))
				{
					final int j1 = writeSheetSections( cColsSaved, m_tok,
							ds1, parseState4);
					if( m_tok.isOpen( TAG_DIMENSION))
						skipElement();
					else if( m_tok.isOpen( TAG_SHEET_VIEWS))
						writeSheet( ds1, parseState4);
					else if( m_tok.isOpen( TAG_SHEET_FORMAT_PR))
						writeSheetPr( ds1, parseState4);
					else if( m_tok.isOpen( TAG_COLS))
						writeColumns( ds1, parseState4);
					else if( m_tok.isOpen( TAG_SHEET_DATA))
						writeRows( ds1, parseState4);
					else if( m_tok.isOpen( TAG_FONT))
						writeFont( ds1, parseState4);
					else if( m_tok.isOpen( TAG_RICH_TEXT))
						writeRichText( ds1, parseState4);
					else if( m_tok.isStart( TAG_CELL))
						writeSharedStringCell( ds1, parseState4);
					else if( m_tok.kind == 2)
						skipRecord( ds1);
					else
						writeToken( ds1);
					if( j1 != -1)
						cColsSaved = j1;
				}
			}
			else if( m_tok.kind == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);

		is.close();
	}
	
	private void registerName( final String rScript, final OpcPackage pkg)
	{
		m_state.partRegistry.register(rScript);
		if( pkg != null)
			pkg.removePart(rScript);
		m_state.writtenParts.addElement(rScript);
		// When validateName returns a second name, it is registered and recorded as written too.
		final String w = validateName(rScript);
		if( w != null)
		{
			m_state.partRegistry.register(w);
			m_state.writtenParts.addElement(w);
		}
	}
	
	
	// Collects the author names; an empty author element adds an empty name.
	private void collectStrings( final Vector vector)
	{
		while( m_in.next( m_tok))
		{
			if( m_tok.isStart( TAG_AUTHOR))
				vector.addElement ( internString( TAG_AUTHOR) );
			else if( m_tok.isEmpty( TAG_AUTHOR))
				vector.addElement( "");
			else if( m_tok.isEnd( TAG_AUTHORS))
				break;
		}
	}
	
	private void parseSpanLayout( final SheetData n1)
	{
		// Defaults stay zero when the sheet has no matching view.
		n1.pane.topRow = 0;
		n1.pane.splitRow = 0;
		n1.pane.leftCol = 0;
		n1.pane.splitCol = 0;
		n1.selection.row = 0;
		n1.selection.col = 0;
		n1.selection.rowCount = 0;
		n1.selection.colCount = 0;
		while( m_in.next( m_tok))
		{
			if( m_tok.isOpen( TAG_SHEET_VIEW))
			{
				final int iViewId = m_tok.findAttr( ATTR_WORKBOOK_VIEW_ID);
				// A view without workbookViewId is rejected with -2022.
				if( iViewId == -1)
					throw new SpreadsheetException( -2022);

				// Only the view of the current workbook view is read
				if( XmlUtil.intAttr( m_tok, iViewId) != m_state3.workbookViewNumber - 1)
					continue;

				final int iZoom = m_tok.findAttr( ATTR_ZOOM_SCALE);
				if( iZoom != -1)
					n1.zoomScale = XmlUtil.scaleAttr( m_tok, iZoom);

				final int iTopLeft = m_tok.findAttr( ATTR_TOP_LEFT_CELL);
				if( iTopLeft != -1)
				{
					final CellRef bei = parseCellAddress( m_tok.data,
							m_tok.attrOffsets[ iTopLeft], m_tok.attrLengths[ iTopLeft]);
					if( bei == null)
						throw new SpreadsheetException( -2022);
					n1.pane.topRow = bei.row;
					n1.pane.splitRow = bei.row;
					n1.pane.leftCol = bei.col;
					n1.pane.splitCol = bei.col;
				}

				if( m_tok.kind == 2)
				{
					byte[] activePane = PANE_TOP_LEFT;
					while( m_in.next( m_tok))
					{
						if( m_tok.isOpen( TAG_PANE))
						{
							int iElAtt = m_tok.findAttr( ATTR_X_SPLIT);
							int cWidths = (iElAtt != -1)
								?	XmlUtil.intAttr( m_tok, iElAtt) : 0;
							iElAtt = m_tok.findAttr( ATTR_Y_SPLIT);
							int cRows = (iElAtt != -1)
								?	XmlUtil.intAttr( m_tok, iElAtt) : 0;
							iElAtt = m_tok.findAttr( ATTR_ACTIVE_PANE);
							if( iElAtt != -1)
							{
								if( m_tok.attrEquals( iElAtt, PANE_TOP_LEFT))
									activePane = PANE_TOP_LEFT;
								else if( m_tok.attrEquals( iElAtt, PANE_BOTTOM_LEFT))
									activePane = PANE_BOTTOM_LEFT;
								else if( m_tok.attrEquals( iElAtt, PANE_TOP_RIGHT))
									activePane = PANE_TOP_RIGHT;
								else if( m_tok.attrEquals( iElAtt, PANE_BOTTOM_RIGHT))
									activePane = PANE_BOTTOM_RIGHT;
							}
							final int iState = m_tok.findAttr( ATTR_STATE);
							// No positive split count, or a state other than split, means the pane
							// is frozen or absent. Otherwise it is a plain split: the counts are
							// zeroed, so xSplit and ySplit stay 0 and topLeftCell below does not
							// move splitRow or splitCol.
							if( cWidths <= 0 && cRows <= 0
									|| iState != -1 && !m_tok.attrEquals( iState, STATE_SPLIT))
							{
								if( iState != -1 && (m_tok.attrEquals( iState, STATE_FROZEN)
										|| m_tok.attrEquals( iState, STATE_FROZEN_SPLIT)))
								{
									n1.pane.frozen = true;
									if( m_tok.attrEquals( iState, STATE_FROZEN_SPLIT))
										n1.pane.split = true;
								}
							}
							else
							{
								n1.pane.split = true;
								cRows = 0;
								cWidths = 0;
							}
							n1.pane.ySplit = cRows;
							n1.pane.xSplit = cWidths;
							final int iCell = m_tok.findAttr( ATTR_TOP_LEFT_CELL);
							if( iCell != -1)
							{
								final CellRef bei2 = parseCellAddress( m_tok.data,
										m_tok.attrOffsets[ iCell], m_tok.attrLengths[ iCell]);
								if( bei2 == null)
									throw new SpreadsheetException( -2022);
								// Only frozen panes with a positive count take their split row and
								// column from the pane's topLeftCell.
								if( cRows != 0)
									n1.pane.splitRow = bei2.row;
								if( cWidths != 0)
									n1.pane.splitCol = bei2.col;
							}
						}
						else if( m_tok.isOpen( TAG_SELECTION))
						{
							// Selections of panes that the current split does not use are skipped
							final int iPane = m_tok.findAttr( TAG_PANE);
							final boolean fSkip;
							if( iPane == -1 || m_tok.attrEquals( iPane, PANE_TOP_LEFT))
								fSkip = (n1.pane.frozen || n1.pane.split)
										&& (!n1.pane.split || activePane != PANE_TOP_LEFT);
							else if( m_tok.attrEquals( iPane, PANE_TOP_RIGHT))
								fSkip = (!n1.pane.frozen || n1.pane.xSplit <= 0 || n1.pane.ySplit != 0)
										&& (!n1.pane.split || activePane != PANE_TOP_RIGHT);
							else if( m_tok.attrEquals( iPane, PANE_BOTTOM_LEFT))
								fSkip = (!n1.pane.frozen || n1.pane.xSplit != 0 || n1.pane.ySplit <= 0)
										&& (!n1.pane.split || activePane != PANE_BOTTOM_LEFT);
							else
								fSkip = m_tok.attrEquals( iPane, PANE_BOTTOM_RIGHT)
										&& (!n1.pane.frozen || n1.pane.xSplit <= 0 || n1.pane.ySplit <= 0)
										&& (!n1.pane.split || activePane != PANE_BOTTOM_RIGHT);
							if( fSkip)
								continue;

							CellRef bei2 = null;
							final int iActive = m_tok.findAttr( ATTR_ACTIVE_CELL);
							if( iActive != -1)
							{
								bei2 = parseCellAddress( m_tok.data,
										m_tok.attrOffsets[ iActive], m_tok.attrLengths[ iActive]);
							}
							final int ixe = m_tok.findAttr( ATTR_SQREF);
							final int iActiveId = m_tok.findAttr( ATTR_ACTIVE_CELL_ID);
							// activeCellId without sqref is rejected with -2022.
							if( ixe == -1 && iActiveId != -1)
								throw new SpreadsheetException( -2022);

							if( iActiveId != -1)
							{
								final int fStr = XmlUtil.intAttr( m_tok, iActiveId);
								n1.selection.set( toPackedRange( fStr, XmlUtil.rangeAttr( m_tok, ixe)));
							}
							else if( ixe != -1)
								n1.selection.set( toPackedRange( 0, XmlUtil.rangeAttr( m_tok, ixe)));

							// Make the active cell a corner of the selection and measure the
							// counts from it, so a count may become negative. Rows 2 to 5 with the
							// active cell in row 5 give row 5 and rowCount 2 - 5 = -3. An active
							// cell in row 4 is not a corner, so it is moved to row 2 and rowCount
							// becomes 5 - 2 = 3.
							if( bei2 != null)
							{
								// The active cell must be a corner of the selection
								if( bei2.row != n1.selection.row
										&& bei2.row != n1.selection.row + n1.selection.rowCount)
									bei2.row = n1.selection.row;
								if( bei2.col != n1.selection.col
										&& bei2.col != n1.selection.col + n1.selection.colCount)
									bei2.col = n1.selection.col;
								n1.selection.rowCount = ((bei2.row == n1.selection.row)
										? (n1.selection.row + n1.selection.rowCount)
										: n1.selection.row) - bei2.row;
								n1.selection.row = bei2.row;
								n1.selection.colCount = ((bei2.col == n1.selection.col)
										? (n1.selection.col + n1.selection.colCount)
										: n1.selection.col) - bei2.col;
								n1.selection.col = bei2.col;
							}
						}
						else if( m_tok.isEnd( TAG_SHEET_VIEW))
							break;
						// Skips the contents of other non-empty children of the view.
						if( m_tok.kind == 2)
							m_in.skipToEnd();
					}
				}
			}
			else if( m_tok.isEnd( TAG_SHEET_VIEWS))
				return;
			if( m_tok.kind == 2)
				m_in.skipToEnd();
		}
	}
	
	private void parseDimensions( final SheetData n1, int edl)
	{

		int w2 = m_tok.findAttr( ATTR_DEFAULT_COL_WIDTH);
		if( w2 != -1)
			n1.defaultColWidth = toTwipsValue( Double.parseDouble( XmlUtil
					.stringAttr( m_tok, w2)));
		else
		{
			w2 = m_tok.findAttr( ATTR_BASE_COL_WIDTH);
			// The base width is converted and toTwips(5.0) is added; it applies only when there is
			// no default width.
			if( w2 != -1)
				n1.defaultColWidth = toTwipsValue( Double.parseDouble( XmlUtil.stringAttr(
						m_tok, w2))) + toTwips( 5.0);
		}
		w2 = m_tok.findAttr( ATTR_CUSTOM_HEIGHT);
		if( w2 != -1 && XmlUtil.boolAttr( m_tok, w2))
			n1.flags |= 0x40;
		w2 = m_tok.findAttr( ATTR_DEFAULT_ROW_HEIGHT);
		if( w2 != -1)
			n1.defaultRowHeight = toTwips( Double.parseDouble( XmlUtil.stringAttr( m_tok, w2)));
		w2 = m_tok.findAttr( ATTR_ZERO_HEIGHT);
		if( w2 != -1 && XmlUtil.boolAttr( m_tok, w2))
			n1.flags |= 0x20;
	}

	private void writeCellBlock( final SheetData n1, final int iRow,
			final int iCol, final int idwb, final DrawArea h1, final boolean fLeftSelection,
			final XmlBuffer aox1)
	{
		final FrameInfo rt = new FrameInfo();
		final boolean fHiddenRow = RowFormatPlexUtil.isRowHidden( n1.rowPlex,
				n1.rowPlexSize, iRow);
		// Any non-zero run type for the column counts as hidden.
		final boolean fHiddenCol = PlexUtils.getRunType( n1.colPlex, 
		    n1.colPlexSize, iCol) != 0;

		CellLayout.fitCells( n1, h1, rt);

		m_tokenWriter.begin( TAG_SHAPE, 2);
		m_tokenWriter.setAttr( ATTR_SHAPE_TYPE, VAL_SHAPE_TYPE);
		
		// The shape is only shown when neither its row nor its column is hidden
		m_tokenWriter.setAttr( ATTR_STYLE, buildShapeStyle(h1, idwb,
			fLeftSelection && !fHiddenRow && !fHiddenCol));
				
		m_tokenWriter.setAttr( ATTR_FILL_COLOR, VAL_FILL_COLOR);
		m_tokenWriter.setAttr( ATTR_INSET_MODE, VAL_INSET_MODE);
		m_tokenWriter.writeTo( aox1, aox1.getLength());
		aox1.write( SHAPE_FILL);
		aox1.write( SHAPE_SHADOW);
		aox1.write( SHAPE_PATH);
		aox1.write( SHAPE_TEXT_BOX);
		XmlUtil.startTagWithAttr( TAG_CLIENT_DATA, ATTR_OBJECT_TYPE, VAL_NOTE, aox1, aox1.getLength());
		XmlUtil.emptyTag( TAG_MOVE_WITH_CELLS, aox1, aox1.getLength());
		XmlUtil.emptyTag( TAG_SIZE_WITH_CELLS, aox1, aox1.getLength());
		
		writeRangeRecord( rt, aox1, aox1.getLength());

		aox1.write( CLIENT_DATA_OPTIONS);

		XmlUtil.startTag( TAG_ROW_INDEX, aox1, aox1.getLength());
		aox1.write( XmlUtil.intToBytes( iRow));
		XmlUtil.endTag( TAG_ROW_INDEX, aox1, aox1.getLength());

		XmlUtil.startTag( TAG_COLUMN_INDEX, aox1, aox1.getLength());
		aox1.write( XmlUtil.intToBytes( iCol));
		XmlUtil.endTag( TAG_COLUMN_INDEX, aox1, aox1.getLength());

		// The visible element follows the flag alone, while the style above also checks for a
		// hidden row and column.
		if( fLeftSelection)
			XmlUtil.emptyTag( TAG_VISIBLE, aox1, aox1.getLength());
		if( fHiddenRow)
			XmlUtil.emptyTag( TAG_ROW_HIDDEN, aox1, aox1.getLength());
		if( fHiddenCol)
			XmlUtil.emptyTag( TAG_COLUMN_HIDDEN, aox1, aox1.getLength());

		XmlUtil.endTag( TAG_CLIENT_DATA, aox1, aox1.getLength());
		XmlUtil.endTag( TAG_SHAPE, aox1, aox1.getLength());
	}
	
	private void writeBorderBytes( final ByteStorage mem, int vpo)
	{
		// Writes the fragments back to back from vpo. The end position is not returned, so callers
		// must add the lengths themselves.
		mem.writeBytes( vpo, VML_ROOT_START, 0, VML_ROOT_START.length);
		vpo += VML_ROOT_START.length;

		mem.writeBytes( vpo, VML_SHAPE_LAYOUT, 0, VML_SHAPE_LAYOUT.length);
		vpo += VML_SHAPE_LAYOUT.length;

		mem.writeBytes( vpo, VML_ID_MAP, 0, VML_ID_MAP.length);
		vpo += VML_ID_MAP.length;

		mem.writeBytes( vpo, VML_SHAPE_LAYOUT_END, 0, VML_SHAPE_LAYOUT_END.length);
		vpo += VML_SHAPE_LAYOUT_END.length;

		mem.writeBytes( vpo, VML_SHAPE_TYPE_START, 0, VML_SHAPE_TYPE_START.length);
		vpo += VML_SHAPE_TYPE_START.length;

		mem.writeBytes( vpo, VML_STROKE, 0, VML_STROKE.length);
		vpo += VML_STROKE.length;

		mem.writeBytes( vpo, VML_PATH, 0, VML_PATH.length);
		vpo += VML_PATH.length;

		mem.writeBytes( vpo, VML_SHAPE_TYPE_END, 0, VML_SHAPE_TYPE_END.length);
	}
	
	private void copyRange( final ByteStorage source, final OutputStream ds1,
			int ichFirst, final int cch) throws IOException
	{
		// Copies in chunks of at most 65536 bytes.
		final byte[] abData = ByteArrayPool.acquire( 65536);
		final int ichLim = ichFirst + cch;
		int cbTr;
		for( ; ichFirst < ichLim; ichFirst += cbTr)
		{
			cbTr = source.readBytes( ichFirst, abData, 0,
					Math.min( abData.length, ichLim - ichFirst));
			// A read of zero or less means the source is shorter than requested. Throwing -2023
			// stops the loop from spinning forever.
			if( cbTr <= 0)
				throw new SpreadsheetException( -2023 );

			ds1.write( abData, 0, cbTr);
		}
		ByteArrayPool.release( abData);
	}

	private void writeCellRow( final TrackingOutputStream vb1,
			final ParseState4 parseState4, final Vector vector) throws IOException
	{
		final IntPair[] notes = parseState4.workbook.sheets[ parseState4.sheetIndex].notes;
		final int irvLim = notes.length;

		// Position to resume reading at once the comments are written
		final int ichRowEnd
				= (m_tok.kind == 2) ? m_in.skipToEnd()
						: m_tok.end;

		m_tokenBuf.setLength( 0);
		XmlUtil.startTag( TAG_COMMENT_LIST, m_tokenBuf, 0);
		vb1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );

		for( int ib = 0; ib < irvLim; ib++)
		{
			// The sheet and output position of each comment are recorded before its bytes are
			// written.
			m_stylesIds = (IntPair2[])ArrayUtil.append( m_stylesIds  
				, new IntPair2(parseState4.sheetIndex, vb1.position()), true);
			// Flagged notes are copied from XML. From the same sheet the source is re-read at its
			// stored offset; from another sheet it comes from the cached buffer and author kept in
			// m_styleExt under the masked index.
			if( (notes[ ib].commentRef & 0x40000000) != 0)
			{
				// The comment is copied from existing XML
				final int ixRef = notes[ ib].commentRef & 0xBFFFFFFF;
				String rpv;
				if( m_state3.commentSources[ ixRef].sheetIndex == parseState4.sheetIndex)
				{
					final int ichSource = m_state3.commentSources[ ixRef].offset;
					rpv = null;
					m_doc.seek( ichSource);
					m_in.setInput( m_doc);
				}
				else
				{
					final PtfwEntry pew = (PtfwEntry)m_styleExt
							.get( new Integer( ixRef));
					rpv = pew.author;
					final XmlBuffer xml = pew.xml;
					final ByteArrayInputStream ds = new ByteArrayInputStream( xml.getData(),
							xml.getOffset(), xml.getLength());
					m_in.setInput( ds);
				}
				writeFieldEntries( vb1, notes[ ib], vector, rpv);
			}
			else
				writeStringEntry( vb1, notes[ ib], vector);
			// Repoint the note at its new m_stylesIds slot and set the 0x40000000 flag, so a later
			// pass copies it from the written XML. Subtraction binds tighter than |, so this is
			// (length - 1) | flag.
			notes[ ib].commentRef = m_stylesIds.length - 1 | 0x40000000;
		}
		m_tokenBuf.setLength( 0);
		XmlUtil.endTag( TAG_COMMENT_LIST, m_tokenBuf, 0);
		vb1.write( m_tokenBuf.getData(), m_tokenBuf.getOffset(), m_tokenBuf.getLength() );
		// The loop redirected m_in, so reading resumes just after the original comment list.
		m_doc.seek( ichRowEnd);
		m_in.resumeInput( m_doc, ichRowEnd);
	}

	private void writeUnfilledCells( final TrackingOutputStream vb1,
			final ParseState4 parseState4, boolean fFirstFillUsed,
			final boolean[] afCellSaved, int idwb) throws IOException
	{
		final SheetData n1 = parseState4.workbook.sheets[ parseState4.sheetIndex];
		final IntPair[] notes = n1.notes;
		final int irvLim = notes.length;
		final XmlBuffer aox1 = new XmlBuffer();
		final DrawArea h1 = new DrawArea();

		// Write shapes for the comments that were not written yet.
		for( int ib = 0; ib < irvLim; ++ib)
		{
			// Notes whose shape was already written are skipped. The shapes start element is
			// written once, before the first new shape, unless the caller already wrote it.
			if( afCellSaved[ ib])
				continue;
			if( !fFirstFillUsed)
			{
				vb1.write( VML_SHAPES_START);
				fFirstFillUsed = true;
			}
			CellLayout.computeBounds( n1, notes[ ib].row,
					notes[ ib].col, h1);

			final boolean fLocked;
			if( notes[ ib].shapeIndex >= 0)
			{
				// Stored sizes override the computed ones
				if( m_state3.shapeSettings[ notes[ ib].shapeIndex].area.width != -1)
					h1.width = m_state3.shapeSettings[ notes[ ib].shapeIndex].area.width;
				if( m_state3.shapeSettings[ notes[ ib].shapeIndex].area.height != -1)
					h1.height = m_state3.shapeSettings[ notes[ ib].shapeIndex].area.height;
				fLocked = m_state3.shapeSettings[ notes[ ib].shapeIndex].visible;
			}
			else
				fLocked = false;

			aox1.setLength( 0);

			writeCellBlock( n1, notes[ ib].row, notes[ ib].col, idwb, h1, fLocked, aox1);
			// The position is recorded before the shape bytes are written.
			m_blockPositions = (PendingRange [])ArrayUtil.append( m_blockPositions
				, new PendingRange(parseState4.sheetIndex, vb1.position(), h1, fLocked), true);
			m_shapeIds.elements()[ m_shapeIds.size() - 1]++;

			vb1.write( aox1.getData(), aox1.getOffset(), aox1.getLength());

			// From here on, shapeIndex refers to m_blockPositions rather than to
			// m_state3.shapeSettings.
			notes[ ib].shapeIndex = m_blockPositions.length - 1;
			// idwb advances once per shape and is passed to buildShapeStyle.
			++idwb;
		}
	}
}
