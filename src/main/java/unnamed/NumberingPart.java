/*
 * Holds a numbering XML part as bytes in outputStream and edits it in place. The constructor
 * copies the input in and pads level lists. readAll then parses every abstractNum and num into a
 * PresentationState and records where new elements go. writeNumbering and rewriteFrom each insert
 * one new abstractNum and one num that points to it. One token reader and one read position over
 * outputStream are shared by every method, so each scan either restarts them at an offset or
 * continues from the caller's current token; numIdAt and rewriteFrom read numIdMap, which only
 * readAll fills, so readAll must run first.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parses the numbering XML held in outputStream, pads every abstract definition that has no style
 * link to nine levels, loads the levels into a PresentationState, and appends new definitions. As a
 * BufferReader it maps numId bytes to a 1-based record index.
 */
class NumberingPart  implements BufferReader, ByteConstants {

	/**
	 * Largest abstractNumId value seen by readNumberingInstance, kept as the attribute's bytes.
	 * writeNumbering and rewriteFrom pass it through incrementDigits to get each new definition's
	 * id and keep the result for the next one.
	 */
	private byte[] numberingData;
	/**
	 * Shared cursor over outputPosition. readLevelProps, readAbstractNum and readNumberingInstance
	 * never reset it; they consume tokens from wherever their caller stopped.
	 */
	private XmlTokenReader tokenReader = new XmlTokenReader();
	private XmlToken token = new XmlToken();
	/**
	 * numId bytes of each num in file order, filled by loadLevelTemplates and extended by every
	 * num written later. read returns the 1-based position of a match here.
	 */
	private Vector numberingRecords = new Vector();
	/**
	 * Entry i belongs to the num that read reports as i + 1. For nums mapped by mapNumberings it
	 * is the referenced abstractNum's position in file order; for appended nums it is the new
	 * definition's numeric abstractNumId.
	 */
	private IntVector numIdMap = new IntVector();
	/**
	 * Indices from readAll's findOrAddEntry and findOrAddCell calls. setLevelDefaults stores them
	 * into each level's size and flags; both stay -1 until readAll runs.
	 */
	private int defaultCharStyle = -1;
	private int defaultParaStyle = -1;
	/**
	 * Byte offsets where the next abstractNum and the next num are inserted. writePos is just
	 * after the last abstractNum and insertPos just after the last num, or each is at the closing
	 * root tag when none exist. Each insertion shifts the other offset when that offset lies after
	 * the inserted bytes.
	 */
	private int writePos = 0;
	private int insertPos = 0;
	/**
	 * Abstract definition ids in file order and the number of nums read, set by mapNumberings.
	 */
	private Vector definitionIds = new Vector();
	/**
	 * Number of nums mapped by mapNumberings. rewriteFrom treats num indices up to this count as
	 * loaded, whose numIdMap entry is a file position, and larger ones as appended, whose entry is
	 * a numeric id.
	 */
	private int loadedNumCount = 0;
	/**
	 * Largest numId seen by loadLevelTemplates, as bytes. writeNumbering and rewriteFrom derive
	 * each new numId from it with incrementDigits and keep the result.
	 */
	private byte[] placeholderSuffix = {48};
	/**
	 * Scratch paragraph and run property holders reused for every level. readLevelProps resets
	 * both before reading, so values from one level never carry into the next.
	 */
	private SettingsState paraTask = new SettingsState();
	private TextAttributes charTask = new TextAttributes();
	/**
	 * Reused by decodeText; each call clears it before decoding and returns its contents as a
	 * String.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	private WordDocument styleSink;
	private SharedStringTable styleSink2;
	/**
	 * The whole part's bytes. Every read, insert and delete in this class works on this one
	 * buffer, so offsets held in fields are only valid if they are adjusted after each edit.
	 */
	private ByteStorage outputStream;
	/**
	 * Read position over outputStream that tokenReader consumes. insertBytes and deleteBytes move
	 * it, so a scan in progress keeps reading the same logical bytes after an edit.
	 */
	private SourceInputStream outputPosition;
	/**
	 * Default lvlText for levels whose lvlText is absent.
	 */
	private static String emptyText = "";

	// Default level definitions inserted for every level a definition lacks.
	private static final byte[][] levelTemplates = {
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 48, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 100, (byte) 101, (byte) 99, (byte) 105, (byte) 109, (byte) 97, (byte) 108, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 49, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 55, (byte) 50, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 76, (byte) 101, (byte) 116, (byte) 116, (byte) 101, (byte) 114, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 50, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 49, (byte) 52, (byte) 52, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 50, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 82, (byte) 111, (byte) 109, (byte) 97, (byte) 110, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 51, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 114, (byte) 105, (byte) 103, (byte) 104, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 50, (byte) 49, (byte) 54, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 49, (byte) 56, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 51, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 100, (byte) 101, (byte) 99, (byte) 105, (byte) 109, (byte) 97, (byte) 108, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 52, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 50, (byte) 56, (byte) 56, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 52, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 76, (byte) 101, (byte) 116, (byte) 116, (byte) 101, (byte) 114, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 53, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 53, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 82, (byte) 111, (byte) 109, (byte) 97, (byte) 110, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 54, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 114, (byte) 105, (byte) 103, (byte) 104, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 52, (byte) 51, (byte) 50, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 49, (byte) 56, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 54, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 100, (byte) 101, (byte) 99, (byte) 105, (byte) 109, (byte) 97, (byte) 108, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 55, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 53, (byte) 48, (byte) 52, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 55, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 76, (byte) 101, (byte) 116, (byte) 116, (byte) 101, (byte) 114, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 56, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 53, (byte) 55, (byte) 54, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 51, (byte) 54, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}, 
		{(byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 32, (byte) 119, (byte) 58, (byte) 105, (byte) 108, (byte) 118, (byte) 108, (byte) 61, (byte) 34, (byte) 56, (byte) 34, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 115, (byte) 116, (byte) 97, (byte) 114, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 49, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 110, (byte) 117, (byte) 109, (byte) 70, (byte) 109, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 108, (byte) 111, (byte) 119, (byte) 101, (byte) 114, (byte) 82, (byte) 111, (byte) 109, (byte) 97, (byte) 110, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 84, (byte) 101, (byte) 120, (byte) 116, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 37, (byte) 57, (byte) 46, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 74, (byte) 99, (byte) 32, (byte) 119, (byte) 58, (byte) 118, (byte) 97, (byte) 108, (byte) 61, (byte) 34, (byte) 114, (byte) 105, (byte) 103, (byte) 104, (byte) 116, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 119, (byte) 58, (byte) 105, (byte) 110, (byte) 100, (byte) 32, (byte) 119, (byte) 58, (byte) 108, (byte) 101, (byte) 102, (byte) 116, (byte) 61, (byte) 34, (byte) 54, (byte) 52, (byte) 56, (byte) 48, (byte) 34, (byte) 32, (byte) 119, (byte) 58, (byte) 104, (byte) 97, (byte) 110, (byte) 103, (byte) 105, (byte) 110, (byte) 103, (byte) 61, (byte) 34, (byte) 49, (byte) 56, (byte) 48, (byte) 34, (byte) 47, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 112, (byte) 80, (byte) 114, (byte) 62, (byte) 60, (byte) 47, (byte) 119, (byte) 58, (byte) 108, (byte) 118, (byte) 108, (byte) 62}};

	/**
	 * The stream is copied into outputStream at offset 0 before any parsing, so all later offsets
	 * refer to that buffer. Each scan resets outputPosition to its own start.
	 */
	NumberingPart(InputStream stream, WordDocument styleSink, SharedStringTable styleSink2, ByteStorage outputStream) {
		this.styleSink = styleSink;
		this.styleSink2 = styleSink2;
		this.outputStream = outputStream;
		this.outputPosition = new SourceInputStream(this.outputStream);

		// With a null stream, outputStream keeps what it already held and no level padding takes
		// place.
		if (stream != null) {
			StreamUtils.copyToSink(stream, outputStream, 0);
			this.loadLevelTemplates();
		}
	}

	/**
	 * Returns the offset of the abstractNum open tag whose abstractNumId attribute equals key,
	 * looking only at children of the numbering root. 0 doubles as not found, and rewriteFrom acts
	 * only on a positive result. The scan resets the shared reader, so it must not run in the
	 * middle of another scan.
	 */
	private int findNumberingIndex(byte[] key) {
		int result = 0;
		outputPosition.setPosition(0);
		tokenReader.setInput(outputPosition);

		while (tokenReader.readToken(token)) {
			if (token.matches(wNumbering)) {
				while (tokenReader.readToken(token)) {
					if (token.matches(wAbstractNum)) {
						int index = token.indexOf(wAbstractNumId);
						// Only the first matching abstractNum is returned, so duplicate ids
						// resolve to the earliest one.
						if (index >= 0 && token.matchesAt(index, key)) {
							return token.start;
						}
					} else if (token.type == 2) {
						tokenReader.skipElement();
					}
				}
			} else if (token.type == 2) {
				tokenReader.skipElement();
			}
		}

		return result;
	}

	/**
	 * Single pass over the freshly copied part. Each num's numId is recorded for read, and the
	 * largest is tracked. An abstractNum without a numStyleLink gets a level template before its
	 * closing tag for every ilvl 0 to 8 it lacks. If anything was inserted, its multiLevelType
	 * element, when not single level, is replaced with hybridMultiLevelTypeXml. The pass stops at
	 * the closing or empty numbering root.
	 */
	private void loadLevelTemplates() {
		// Offset of the lvl element found for each ilvl 0 to 8 in the current abstractNum; 0 means
		// no lvl was recorded for that level.
		int[] itemOffsets = new int[9];
		outputPosition.setPosition(0);
		tokenReader.setInput(outputPosition);
		// Total bytes inserted so far in this pass. Offsets are computed as a token offset plus
		// shift, so the code treats token offsets as not counting bytes inserted earlier in the
		// pass.
		int shift = 0;

		while(true) {
			while(tokenReader.readToken(this.token)) {
				int index;
				if (this.token.matches(wNum)) {
					index = this.token.indexOf(wNumId);
					byte[] bytes;
					if (index != -1) {
						bytes = XmlBytes.getFieldBytes(this.token, index);
						// Keeps the larger of the current maximum and this numId, so after the
						// pass placeholderSuffix holds the highest numId in the file.
						if (XmlBytes.isNumericAbove(this.placeholderSuffix, bytes, 0, bytes.length)) {
							this.placeholderSuffix = XmlBytes.getFieldBytes(this.token, index);
						}
					} else {
						bytes = new byte[0];
					}

					// An empty array is added when numId is absent, so the 1-based index from read
					// still matches the num's order in the file.
					this.numberingRecords.addElement(bytes);
					this.tokenReader.skipElement();
				} else if (this.token.matches(wAbstractNum)) {
					// Cleared per abstractNum, so levels found in an earlier definition do not
					// count for this one.
					ArrayUtils.zeroInts(itemOffsets);
					// level acts as a flag: it becomes 1 when the definition has a numStyleLink,
					// and such definitions are never padded.
					int level = 0;
					int pendingLen = 0;
					int typePos = 0;
					int position;

					while(true) {
						// If the tokens run out before the closing tag, position is set to 0.
						if (!this.tokenReader.readToken(this.token)) {
							position = 0;
							break;
						}

						if (this.token.matches(wLvl)) {
							index = this.token.indexOf(wIlvl);
							if (index != -1) {
								int levelIndex = XmlBytes.getFieldInt(this.token, index);
								if (levelIndex >= 0 && levelIndex < itemOffsets.length) {
									// ilvl values outside 0 to 8 are ignored and fill no slot.
									itemOffsets[levelIndex] = this.token.start + shift;
								}
							}
						} else {
							if (this.token.isEmptyTag(wMultiLevelType)) {
								index = this.token.indexOf(wVal);
								// The position and length are noted only when the value differs
								// from valueSingleLevel. The element is replaced only if templates
								// were actually inserted.
								if (index != -1 && !this.token.matchesAt(index, valueSingleLevel)) {
									typePos = shift + this.token.start;
									pendingLen = this.token.end - this.token.start;
								}
							} else {
								if (this.token.isEmptyTag(wNumStyleLink)) {
									// continue skips the remaining checks for this empty tag.
									level = 1;
									continue;
								}

								if (this.token.type == 2) {
									this.tokenReader.skipElement();
								} else {
									if (this.token.isClose(wAbstractNum)) {
										// Templates go at the closing tag's start, so padded
										// levels land after every existing child of the
										// definition.
										position = this.token.start + shift;
										break;
									}
								}
							}
						}
					}

					if (level == 0) {
						boolean anyInserted = false;

						for(int lvl = 0; lvl < 9; ++lvl) {
							// A level is padded when no lvl was recorded for it. Example: a
							// definition with lvl ilvl 0 and 1 gets templates 2 through 8, seven
							// insertions, each placed after the previous one because position
							// advances by its length.
							if (itemOffsets[lvl] <= 0) {
								this.insertBytes(position, levelTemplates[lvl], 0, levelTemplates[lvl].length);
								shift += levelTemplates[lvl].length;
								position += levelTemplates[lvl].length;
								// typePos moves only when the inserted bytes lie before it, which
								// this checks against the advanced position. anyInserted is set on
								// both branches.
								if (typePos > 0 && position <= typePos) {
									typePos += levelTemplates[lvl].length;
									anyInserted = true;
								} else {
									anyInserted = true;
								}
							}
						}

						// Replace the level type element once levels have been added.
						if (anyInserted && typePos > 0) {
							// The old element is removed and the replacement written at the same
							// offset. shift grows by the size difference, so later definitions'
							// offsets stay correct. This runs after all template inserts, so
							// typePos must already include their effect.
							this.deleteBytes(typePos, pendingLen);
							this.insertBytes(typePos, hybridMultiLevelTypeXml, 0, hybridMultiLevelTypeXml.length);
							shift += hybridMultiLevelTypeXml.length - pendingLen;
						}
					}
				} else if (this.token.isClose(wNumbering) || this.token.isEmptyTag(wNumbering)) {
					return;
				}
			}

			return;
		}
	}

	/**
	 * Removes length bytes at offset through setRange and moves the read position: back by length
	 * when it lay after the range, to offset when it lay inside, unchanged when before. A length
	 * of zero or less does nothing.
	 */
	private void deleteBytes(int offset, int length) {
		if (length > 0) {
			int position = outputPosition.getPosition();
			outputStream.setRange(offset, length);
			if (position >= offset + length) {
				outputPosition.setPosition(position - length);
			} else if (position >= offset) {
				outputPosition.setPosition(offset);
			}
		}
	}

	/**
	 * Inserts length bytes from bytes, starting at start, at offset via copyBytes. A read position
	 * at or past offset moves forward by length, so a scan already past offset does not re-read
	 * the new bytes. Example: position 500 and 40 bytes inserted at 300 give 540.
	 */
	private void insertBytes(int offset, byte[] bytes, int start, int length) {
		if (length > 0) {
			int position = outputPosition.getPosition();
			outputStream.copyBytes(offset, bytes, start, length);
			if (position >= offset) {
				outputPosition.setPosition(position + length);
			}
		}
	}

	/**
	 * Reads the children of one lvl element, whose open tag the caller has just consumed, into
	 * props and stops at its closing tag. Defaults are set first, so absent children leave default
	 * values. Paragraph and run properties are stored as indices returned by
	 * StateSerializer.findOrAddEntry and findOrAddCell.
	 */
	private void readLevelProps(PresentationState document, int level, FormatState props) {
		setLevelDefaults(document, level, props);
		paraTask.reset();
		charTask.reset();

		while(this.tokenReader.readToken(this.token)) {
			int index;
			if (this.token.isEmptyTag(wStart)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					props.startRow = XmlBytes.getFieldInt(this.token, index);
				}
			} else if (this.token.isEmptyTag(wNumFmt)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					// Known formats map to -1, 1 to 5 and 23, and anything else to 0.
					// levelMarkerBytes maps them back, with 0 written as valueDecimal.
					if (this.token.matchesAt(index, valueNone)) {
						props.startCol = -1;
					} else if (this.token.matchesAt(index, valueUpperRoman)) {
						props.startCol = 1;
					} else if (this.token.matchesAt(index, valueLowerRoman)) {
						props.startCol = 2;
					} else if (this.token.matchesAt(index, valueUpperLetter)) {
						props.startCol = 3;
					} else if (this.token.matchesAt(index, valueLowerLetter)) {
						props.startCol = 4;
					} else if (this.token.matchesAt(index, valueOrdinal)) {
						props.startCol = 5;
					} else if (this.token.matchesAt(index, valueBullet)) {
						props.startCol = 23;
					} else {
						props.startCol = 0;
					}
				}
			} else if (this.token.isEmptyTag(wLvlText)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					// The val bytes are decoded as UTF-8 with entities and the escape handled by
					// decodeText, the form writeNumbering encodes back.
					props.fontName = decodeText(this.token.data, this.token.starts[index], this.token.lengths[index]);
				}
			} else if (this.token.isEmptyTag(wLvlJc)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					// lvlJc becomes 1 or 2 for the two values checked here and 0 for anything
					// else; writeNumbering writes it back through AttributeWriter.selectTable.
					if (this.token.matchesAt(index, valueCenter)) {
						props.endRow = 1;
					} else if (this.token.matchesAt(index, valueRight)) {
						props.endRow = 2;
					} else {
						props.endRow = 0;
					}
				}
			} else if (this.token.isEmptyTag(wLvlRestart)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					props.color = XmlBytes.getFieldInt(this.token, index);
					// A restart level above the current level is reset to 0. Example: ilvl 2 with
					// lvlRestart 5 stores 0, while lvlRestart 1 is kept. merged records that a val
					// was present, so writeNumbering writes lvlRestart only for such levels.
					if (props.color > level) {
						props.color = 0;
					}

					props.merged = true;
				}
			} else if (this.token.isEmptyTag(wSuff)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					// suff maps to 2 or 1 for the two values checked and 0 otherwise.
					if (this.token.matchesAt(index, valueNothing)) {
						props.endCol = 2;
					} else if (this.token.matchesAt(index, valueSpace)) {
						props.endCol = 1;
					} else {
						props.endCol = 0;
					}
				}
			} else if (this.token.matches(wPPr)) {
				// readSection consumes the whole pPr element into paraTask, and the index found
				// for it in document replaces the default.
				AttributeWriter.readSection(this.tokenReader, this.token, this, this.styleSink, this.styleSink2, this.paraTask, null, null, null);
				props.size = StateSerializer.findOrAddEntry(document, this.paraTask);
			} else if (this.token.matches(wRPr)) {
				// The same for rPr, read through readFields into charTask.
				AttributeWriter.readFields(this.tokenReader, this.token, this.styleSink, this.styleSink2, this.charTask, null, null, null, false);
				props.flags = StateSerializer.findOrAddCell(document, this.charTask);
			} else if (this.token.isClose(wLvl)) {
				break;
			} else if (this.token.type == 2) {
				this.tokenReader.skipElement();
			}
		}

	}

	/**
	 * This assumes numIdMap is empty on entry, because each add is followed by setElementAt at the
	 * same index. It also assumes document.listStates has one entry per reference in the same
	 * order, which readAbstractNum guarantees by appending one per num.
	 */
	private void mapNumberings(PresentationState document, Vector references, Vector numberings) {
		// definitionIds keeps a reference to the list readAll built.
		this.definitionIds = numberings;
		this.loadedNumCount = references.size();
		for (int index = 0; index < references.size(); ++index) {
			this.numIdMap.add(0);
			byte[] entry = (byte[])references.elementAt(index);
			int match;

			// Linear search for the definition whose id bytes equal the num's reference; the first
			// equal one wins. Example: definitions with ids 5 and 7 in file order and a num
			// referencing 7 give 1.
			for(match = 0; match < numberings.size(); ++match) {
				if (ArrayUtils.equalsBytes((byte[])numberings.elementAt(match), entry)) {
					break;
				}
			}

			// A reference that matches no loaded definition falls back to 0, the first definition
			// in file order.
			if (match >= numberings.size()) {
				match = 0;
			}

			this.numIdMap.setElementAt(match, index);
			document.listStates[index].flag = match;
		}

	}

	/**
	 * Reads one num element, whose open tag was just consumed, into a ListState and returns its
	 * abstractNumId val bytes, or an empty array when absent. Each lvlOverride with ilvl 0 to 8
	 * gets a SubSlot holding startOverride and any inner lvl with the same ilvl; out-of-range
	 * overrides are skipped whole. A later override for the same ilvl replaces the earlier slot.
	 */
	private byte[] readAbstractNum(PresentationState document) {
		ListState layer = new ListState();
		byte[] bytes = null;

		while(this.tokenReader.readToken(this.token)) {
			int index;
			if (this.token.isEmptyTag(wAbstractNumId)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					bytes = XmlBytes.getFieldBytes(this.token, index);
				}
			} else if (this.token.matches(wLvlOverride)) {
				// The nine-slot array is created only when the num has a lvlOverride; otherwise
				// entries stays null.
				if (layer.entries == null) {
					layer.entries = new SubSlot[9];
				}

				int levelIndex;
				index = this.token.indexOf(wIlvl);
				if (index != -1) {
					levelIndex = XmlBytes.getFieldInt(this.token, index);
				} else {
					levelIndex = -1;
				}

				if (levelIndex >= 0 && levelIndex < 9) {
					layer.entries[levelIndex] = new SubSlot();

					while(this.tokenReader.readToken(this.token)) {
						if (this.token.matches(wLvl)) {
							// readLevelProps overwrites startRow with the lvl's start or the
							// default; saving and restoring it keeps the slot's own startRow,
							// including a startOverride read earlier.
							int savedStart = layer.entries[levelIndex].startRow;
							index = this.token.indexOf(wIlvl);
							// A lvl whose ilvl differs from the override's is skipped, and the
							// slot is not marked selected.
							if (index != -1 && XmlBytes.getFieldInt(this.token, index) == levelIndex) {
								this.readLevelProps(document, levelIndex, layer.entries[levelIndex]);
								layer.entries[levelIndex].selected = true;
							} else {
								this.tokenReader.skipElement();
							}

							layer.entries[levelIndex].startRow = savedStart;
						} else if (this.token.isEmptyTag(wStartOverride)) {
							index = this.token.indexOf(wVal);
							if (index != -1) {
								layer.entries[levelIndex].startRow = XmlBytes.getFieldInt(this.token, index);
							}

							// enabled records that startOverride appeared, even without a val.
							layer.entries[levelIndex].enabled = true;
						} else if (this.token.isClose(wLvlOverride)) {
							break;
						}
					}
				} else {
					this.tokenReader.skipElement();
				}
			} else if (this.token.isClose(wNum)) {
				break;
			} else if (this.token.type == 2) {
				this.tokenReader.skipElement();
			}
		}

		// Exactly one ListState is appended per num, which keeps listStates aligned with the
		// references mapNumberings walks.
		document.listStates = (ListState[])((ListState[])ArrayUtils.append(document.listStates, layer, true));
		return bytes == null ? new byte[0] : bytes;
	}

	/**
	 * Reads one abstractNum, with the current token still its open tag, into a NumberingLevelList
	 * appended to document.formatLists, and returns its abstractNumId bytes or null. It also
	 * appends one entry to list: 0, or the 1-based num index taken from a numStyleLink's style,
	 * which copyOverrides later resolves.
	 */
	private byte[] readNumberingInstance(PresentationState document, IntVector list) {
		NumberingLevelList instance = new NumberingLevelList();
		list.add(0);
		byte[] bytes;
		int index;
		int level;
		// The attribute is read from the open tag before the loop replaces token.
		index = this.token.indexOf(wAbstractNumId);
		if (index != -1) {
			bytes = XmlBytes.getFieldBytes(this.token, index);
			// Keeps the largest abstractNumId seen, so new definitions can be numbered past it.
			if (XmlBytes.isNumericAbove(this.numberingData, this.token.data, this.token.starts[index], this.token.lengths[index])) {
				this.numberingData = XmlBytes.getFieldBytes(this.token, index);
			}
		} else {
			bytes = null;
		}

		instance.items = new FormatState[9];

		while(this.tokenReader.readToken(this.token)) {
			if (this.token.matches(wLvl)) {
				index = this.token.indexOf(wIlvl);
				if (index != -1) {
					level = XmlBytes.getFieldInt(this.token, index);
					if (level >= 0 && level < 9) {
						instance.items[level] = new FormatState();
						this.readLevelProps(document, level, instance.items[level]);
					}
				}
			} else if (this.token.isEmptyTag(wNumStyleLink)) {
				index = this.token.indexOf(wVal);
				if (index != -1) {
					// The style name is looked up in styleSink; that block's endX, when not -1,
					// indexes flagsRecords, whose listIndex becomes this definition's entry in
					// list.
					int block = this.styleSink.findBlockIndex(this.token.data, this.token.starts[index], this.token.lengths[index]);
					index = document.slideArray[block].endX;
					if (index != -1) {
						list.setElementAt(document.flagsRecords[index].listIndex, list.size() - 1);
					}
				}
			} else if (this.token.isClose(wAbstractNum)) {
				// writePos ends just past the last abstractNum read, where new definitions are
				// appended.
				this.writePos = this.token.end;
				break;
			} else if (this.token.type == 2) {
				this.tokenReader.skipElement();
			}
		}

		// Without a linked style every missing level gets the defaults.
		if (list.lastElement() == 0) {
			for(level = 0; level < 9; ++level) {
				if (instance.items[level] == null) {
					instance.items[level] = new FormatState();
					this.setLevelDefaults(document, level, instance.items[level]);
				}
			}
		}

		// formatLists and list grow by one entry each per abstractNum, so index i in one matches
		// index i in the other.
		document.formatLists = (NumberingLevelList[])((NumberingLevelList[])ArrayUtils.append(document.formatLists, instance, true));
		return bytes;
	}

	/**
	 * Decodes UTF-8 val bytes into a String, resolving entities and the escape writeNumbering
	 * produces for characters below 9. A byte that cannot start a UTF-8 sequence throws
	 * StateException.
	 */
	private String decodeText(byte[] bytes, int start, int length) {
		int end = start + length;
		this.textBuffer.setLength(0);
		int escaped = 0;

		int consumed;
		for(; start < end; start += consumed) {
			byte b = bytes[start];
			int ch;
			// Entity start byte: findEntityEnd gives the entity's length and decodeEntity its
			// character.
			if (b == 38) {
				consumed = XmlBytes.findEntityEnd(bytes, start, end - start);
				ch = XmlBytes.decodeEntity(bytes, start, consumed);
			} else if ((b & 128) == 0) {
				ch = (char)b;
				consumed = 1;
			} else {
				// A byte of the form 10xxxxxx cannot start a sequence.
				if ((b & 64) == 0) {
					throw new StateException(-1043);
				}

				// Two-byte sequence: five bits from the lead byte and six from the next. Example:
				// lead 195 and next 169 give (3 << 6) | 41 = 233.
				if ((b & 32) == 0) {
					ch = (char)((char)(bytes[start + 1] & 63) | (b & 31) << 6);
					consumed = 2;
				} else if ((b & 16) == 0) {
					char ch3 = (char)((char)((char)(bytes[start + 2] & 63) | (bytes[start + 1] & 63) << 6) | (b & 15) << 12);
					// Three-byte sequence. When the value ANDed with 65280 equals 61440, only the
					// low byte is kept. Example: 61623 becomes 183.
					if ((65280 & ch3) == 61440) {
						ch = (char)(ch3 & ~65280);
					} else {
						ch = ch3;
					}

					consumed = 3;
				} else if ((b & 8) == 0) {
					// Four- and five-byte sequences are consumed but not decoded; each becomes one
					// '_'. Lead bytes for longer sequences are rejected.
					consumed = 4;
					ch = '_';
				} else {
					if ((b & 4) != 0) {
						throw new StateException(-1043);
					}

					consumed = 5;
					ch = '_';
				}
			}

			// A '%' marks the next character as an escaped control character.
			if (escaped != 0) {
				// The character after an escape byte is shifted down by 49. Example:
				// writeNumbering stores character 2 as 37 then 51, and 51 - 49 restores 2.
				ch -= 49;
				ch = (char)ch;
			}

			// The escape byte itself is not appended; it only sets escaped for the next character,
			// and any other character clears the flag after being added.
			if (b == 37) {
				escaped = 1;
			} else {
				this.textBuffer.append((char)ch);
				escaped = 0;
			}
		}

		return this.textBuffer.toString();
	}

	/**
	 * Fills props with the values used when a child element is absent: start 1, format code -1,
	 * justification and suffix 0, no restart, empty text, and readAll's default property indices.
	 */
	private void setLevelDefaults(PresentationState document, int level, FormatState props) {
		props.startRow = 1;
		props.startCol = -1;
		props.endRow = 0;
		props.endCol = 0;
		props.merged = false;
		// color defaults to the level itself, the same upper bound readLevelProps enforces for
		// lvlRestart.
		props.color = level;
		props.fontName = emptyText;
		props.size = this.defaultCharStyle;
		props.flags = this.defaultParaStyle;
	}

	/**
	 * Each list entry is 0 or the 1-based num reference taken from a linked style. The entry at i
	 * belongs to document.formatLists[i], since readNumberingInstance grows both in step.
	 */
	private void copyOverrides(PresentationState document, IntVector list) {
		// Must run after mapNumberings, since each entry is resolved through numIdMap. Example:
		// entry 2 holds 3 and numIdMap entry 2 is 0, so every defined level of formatLists[0] is
		// copied into formatLists[2].
		for(int i = 0; i < list.size(); ++i) {
			int src = list.elementAt(i);
			if (src > 0) {
				int resolved = this.numIdMap.elementAt(src - 1);

				for(int lvl = 0; lvl < 9; ++lvl) {
					// Only levels the linked source defines are copied. Each copy is a new
					// FormatState, so later edits to one definition do not reach the other.
					FormatState srcProps = document.formatLists[resolved].items[lvl];
					if (srcProps != null) {
						FormatState copy = new FormatState();
						copy.copyFrom(srcProps);
						document.formatLists[i].items[lvl] = copy;
					}
				}
			}
		}

	}

	/**
	 * This is the inverse of the numFmt mapping in readLevelProps. Codes without their own value,
	 * including 0, all map to valueDecimal.
	 */
	private byte[] levelMarkerBytes(int level) {
		byte[] result;
		switch(level) {
		case -1:
			result = valueNone;
			break;
		case 1:
			result = valueUpperRoman;
			break;
		case 2:
			result = valueLowerRoman;
			break;
		case 3:
			result = valueUpperLetter;
			break;
		case 4:
			result = valueLowerLetter;
			break;
		case 5:
			result = valueOrdinal;
			break;
		case 23:
			result = valueBullet;
			break;
		default:
			result = valueDecimal;
		}

		return result;
	}

	/**
	 * index is the 1-based value returned by read; the result is the matching numIdMap entry.
	 */
	int numIdAt(int index) {
		return this.numIdMap.elementAt(index - 1);
	}

	/**
	 * Appends a new abstractNum built from renderer's levels at writePos and a new num referencing
	 * it at insertPos, then registers the num so read and numIdAt find it. Needs readAll to have
	 * set writePos and insertPos. Always returns 0.
	 */
	int writeNumbering(Renderer renderer) {
		ParagraphFormat paraFormat = new ParagraphFormat();
		FormatSettings settings = new FormatSettings();
		DataBuffer out = new DataBuffer();
		DataBuffer charBuf = new DataBuffer();
		byte[] bytes = new byte[8];
		// Both counters advance before use, so each new id is derived from the largest loaded
		// value or from the previous new one.
		this.numberingData = XmlBytes.incrementDigits(this.numberingData);
		this.placeholderSuffix = XmlBytes.incrementDigits(this.placeholderSuffix);
		XmlBytes.writeEndTagWithAttr(wAbstractNum, wAbstractNumId, this.numberingData, out, out.getLimit());
		// A renderer with 0 or 1 entries is declared with valueSingleLevel, and anything larger
		// with valueMultilevel.
		switch(renderer.size()) {
		case 0:
		case 1:
			XmlBytes.writeOpenTagWithAttr(wMultiLevelType, wVal, valueSingleLevel, out, out.getLimit());
			break;
		default:
			XmlBytes.writeOpenTagWithAttr(wMultiLevelType, wVal, valueMultilevel, out, out.getLimit());
		}

		// Only levels for which renderer.getRun returns non-null are written, with ilvl equal to
		// the loop index, so gaps between levels stay gaps.
		for(int i = 0; i < 9; ++i) {
			FormatState props = renderer.getRun(i);
			if (props != null) {
				XmlBytes.writeEndTagWithAttr(wLvl, wIlvl, XmlBytes.intToBytes(i), out, out.getLimit());
				XmlBytes.writeOpenTagWithAttr(wStart, wVal, XmlBytes.intToBytes(props.startRow), out, out.getLimit());
				XmlBytes.writeOpenTagWithAttr(wNumFmt, wVal, this.levelMarkerBytes(props.startCol), out, out.getLimit());
				charBuf.setPosition(0);

				// lvlText is encoded character by character into charBuf, which is rewound for
				// each level.
				for(int j = 0; j < props.fontName.length(); ++j) {
					int ch = props.fontName.charAt(j);
					// Characters below 9 become byte 37 followed by the character plus 49, the
					// form decodeText reverses. Example: character 0 is written as 37 then 49.
					if (ch < 9) {
						charBuf.write(37);
						ch += 49;
						ch = (char)ch;
					}

					charBuf.write(bytes, 0, XmlBytes.encodeXmlChar((char)ch, bytes, true));
				}

				XmlBytes.writeOpenTagWithAttr(wLvlText, wVal, ArrayUtils.copyBytesRange(charBuf.getBuffer(), charBuf.getMark(), charBuf.getLimit()), out, out.getLimit());
				XmlBytes.writeOpenTagWithAttr(wLvlJc, wVal, AttributeWriter.selectTable(props.endRow), out, out.getLimit());
				// lvlRestart is written only for levels marked merged, such as those where
				// readLevelProps found a lvlRestart val.
				if (props.merged) {
					XmlBytes.writeOpenTagWithAttr(wLvlRestart, wVal, XmlBytes.intToBytes(props.color), out, out.getLimit());
				}

				// paraFormat and settings are reused across levels; renderer fills them for level
				// i before each write.
				renderer.setStyle(i, paraFormat);
				AttributeWriter.writeStyle(paraFormat, null, null, this.styleSink, out, out.getLimit());
				renderer.setParagraph(i, settings);
				AttributeWriter.writeNodeAttrs(settings, null, null, this.styleSink2, out, out.getLimit());
				XmlBytes.writeEndTag(wLvl, out, out.getLimit());
			}
		}

		XmlBytes.writeEndTag(wAbstractNum, out, out.getLimit());
		// The definition is inserted at writePos. insertPos is pushed forward when it is at or
		// after writePos; equality counts, so when both offsets are equal the definition ends up
		// before the num.
		this.outputStream.copyBytes(this.writePos, out.getBuffer(), out.getMark(), out.getLimit());
		if (this.insertPos >= this.writePos) {
			this.insertPos += out.getLimit();
		}

		// Example: after expanding an empty root, writePos and insertPos are both 120; a 300-byte
		// definition makes both 420. The num then goes in at 420, writePos is not greater so it
		// stays 420, and insertPos moves past the num.
		this.writePos += out.getLimit();
		out.setPosition(0);
		XmlBytes.writeEndTagWithAttr(wNum, wNumId, this.placeholderSuffix, out, out.getLimit());
		XmlBytes.writeOpenTagWithAttr(wAbstractNumId, wVal, this.numberingData, out, out.getLimit());
		XmlBytes.writeEndTag(wNum, out, out.getLimit());
		this.outputStream.copyBytes(this.insertPos, out.getBuffer(), out.getMark(), out.getLimit());
		// writePos moves only when it lay after insertPos, that is when definitions follow nums in
		// the file.
		if (this.writePos > this.insertPos) {
			this.writePos += out.getLimit();
		}

		this.insertPos += out.getLimit();
		// The new numId is registered so read returns its 1-based index; numIdMap gets the new
		// definition's numeric id, which rewriteFrom turns back into bytes with intToBytes.
		this.numberingRecords.addElement(this.placeholderSuffix);
		this.numIdMap.add(XmlBytes.parseInt(this.numberingData, 0, this.numberingData.length));
		return 0;
	}

	/**
	 * Maps the numId bytes key[start, start + length) to the 1-based position of the first equal
	 * entry in numberingRecords, or 0 when none matches. Comparison is by exact length and bytes.
	 * Example: with records whose bytes are 1 and 3, a key equal to 3 gives 2.
	 */
	@Override
	public int read(byte[] key, int start, int length) {
		int size = this.numberingRecords.size();
		int idx = 0;

		while(true) {
			while(idx < size) {
				byte[] candidate = (byte[])this.numberingRecords.elementAt(idx);
				if (length == candidate.length && ArrayUtils.regionEqualsBytes(key, start, candidate, 0, length)) {
					return idx + 1;
				}

				++idx;
			}

			return 0;
		}
	}

	/**
	 * Parses the part from offset 0 into document, each abstractNum through readNumberingInstance
	 * and each num through readAbstractNum, then maps references and copies levels for
	 * style-linked definitions. Returns true when progress.advanceTo reports true; the scan stops
	 * there and mapping and copying are skipped. Also leaves writePos and insertPos where new
	 * elements will be inserted.
	 */
	boolean readAll(PresentationState document, ProgressSmoother progress) {
		Vector definitionIds = new Vector();
		Vector referenceIds = new Vector();
		IntVector list = new IntVector();
		// Default property indices must exist before parsing, because setLevelDefaults copies them
		// into every level.
		this.defaultCharStyle = StateSerializer.findOrAddEntry(document, new FlagsRecord());
		this.defaultParaStyle = StateSerializer.findOrAddCell(document, new TimedRecord());
		this.outputPosition.setPosition(0);
		this.tokenReader.setInput(this.outputPosition);
		boolean done = false;

		while(this.tokenReader.readToken(this.token)) {
			int written;
			if (this.token.matches(wAbstractNum)) {
				definitionIds.addElement(this.readNumberingInstance(document, list));
				// progress is checked after each element; a stop breaks out before the offset
				// update below.
				if (progress != null) {
					done = progress.advanceTo(this.token.end);
					if (done) {
						break;
					}
				}

				this.writePos = this.token.end;
			} else if (this.token.matches(wNum)) {
				referenceIds.addElement(this.readAbstractNum(document));
				if (progress != null) {
					done = progress.advanceTo(this.token.end);
					if (done) {
						break;
					}
				}

				this.insertPos = this.token.end;
			} else if (this.token.isClose(wNumbering)) {
				// A 0 offset means no element of that kind was read, so new ones go just before
				// the closing root tag.
				if (this.writePos == 0) {
					this.writePos = this.token.start;
				}

				if (this.insertPos == 0) {
					this.insertPos = this.token.start;
				}
				break;
			} else if (this.token.isEmptyTag(wNumbering)) {
				// Expand an empty root element into an open and a close tag.
				this.outputStream.setRange(this.token.start, this.token.end - this.token.start);
				DataBuffer buf = new DataBuffer();
				HtmlElement element = new HtmlElement();
				element.loadFrom(this.token);
				// written is the length of the new open tag, so both offsets land between the open
				// and close tags. The loop ends because the root had no children.
				written = element.writeTag(2, buf, 0);
				XmlBytes.writeEndTag(wNumbering, buf, buf.getLimit());
				this.outputStream.copyBytes(this.token.start, buf.getBuffer(), buf.getMark(), buf.getLimit());
				this.insertPos = this.writePos = this.token.start + written;
				break;
			}
		}

		// numIdMap and listStates flags are filled only here, after the whole root has been read.
		if (!done) {
			this.mapNumberings(document, referenceIds, definitionIds);
			this.copyOverrides(document, list);
		}

		return done;
	}

	/**
	 * Copies the definition behind num index startLevel, 1-based as from read, under a new
	 * abstractNumId, appends it at writePos, and adds a num with a new numId referencing it at
	 * insertPos, using the same offset bookkeeping as writeNumbering.
	 */
	void rewriteFrom(int startLevel) {
		DataBuffer out = new DataBuffer();
		this.numberingData = XmlBytes.incrementDigits(this.numberingData);
		this.placeholderSuffix = XmlBytes.incrementDigits(this.placeholderSuffix);
		// The lookup key depends on the num's origin: a loaded num's entry is a position in
		// definitionIds, whose element is the definition's id bytes, while an appended num's entry
		// is already the numeric id and is converted with intToBytes.
		int mapped = this.numIdMap.elementAt(startLevel - 1);
		// Loaded nums map to a definition's position in the file, appended ones to its numeric id.
		byte[] key = startLevel <= this.loadedNumCount && mapped < this.definitionIds.size() ? (byte[]) this.definitionIds.elementAt(mapped) : XmlBytes.intToBytes(mapped);
		// A null key, from a definition without abstractNumId, skips the search.
		int startIndex = key == null ? 0 : this.findNumberingIndex(key);
		// When the definition is not found, out stays empty, so the first copy inserts nothing and
		// only the num element is added.
		if (startIndex > 0) {
			this.outputPosition.setPosition(startIndex);
			this.tokenReader.setInput(this.outputPosition);
			this.tokenReader.readToken(this.token);
			if (this.token.matches(wAbstractNum)) {
				// After the reader restarts at startIndex, token offsets and skipElement's result
				// are taken relative to startIndex, hence the additions.
				int tokenEnd = this.token.end + startIndex;
				int blockEnd = startIndex + this.tokenReader.skipElement();
				XmlBytes.writeEndTagWithAttr(wAbstractNum, wAbstractNumId, this.numberingData, out, out.getLimit());
				int headerLen = out.getLimit();
				// Room is opened after the new open tag, and the original body, from the end of
				// its open tag to the end of the element, is read into it, keeping the children
				// and closing tag. Example: open tag ends at 530 and the element at 900, so 370
				// bytes follow the new header.
				ArrayMover.insertSpace(out, out.size(), blockEnd - tokenEnd);
				this.outputStream.readBytes(tokenEnd, out.getBuffer(), headerLen + out.getMark(), blockEnd - tokenEnd);
			}
		}

		this.outputStream.copyBytes(this.writePos, out.getBuffer(), out.getMark(), out.getLimit());
		if (this.insertPos >= this.writePos) {
			this.insertPos += out.getLimit();
		}

		this.writePos += out.getLimit();
		out.setPosition(0);
		XmlBytes.writeEndTagWithAttr(wNum, wNumId, this.placeholderSuffix, out, out.getLimit());
		XmlBytes.writeOpenTagWithAttr(wAbstractNumId, wVal, this.numberingData, out, out.getLimit());
		XmlBytes.writeEndTag(wNum, out, out.getLimit());
		this.outputStream.copyBytes(this.insertPos, out.getBuffer(), out.getMark(), out.getLimit());
		if (this.writePos > this.insertPos) {
			this.writePos += out.getLimit();
		}

		// insertPos moves past the new num, as in writeNumbering.
		int insertStart = this.insertPos;
		this.insertPos = out.getLimit() + insertStart;
		this.numberingRecords.addElement(this.placeholderSuffix);
		this.numIdMap.add(XmlBytes.parseInt(this.numberingData, 0, this.numberingData.length));
	}
}
