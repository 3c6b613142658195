package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/** Word (.docx) document store. The parts of the package are read into
 *  storage objects, edited there and written back into the package on save.
 */
public class DocxDocument implements DocumentStore, ByteArraySource, ByteConstants
{
   /** Names of known OpenXml parts.  */
   
   private static String contentTypesPath = "/[Content_Types].xml",
                         relsPath = "/_rels/.rels",
                         documentPath = "/word/document.xml"
                 ,numberingPartName = "numbering.xml"
                 ,fontTablePartName = "fontTable.xml"
                 ,commentsPartName = "comments.xml"
                 ,stylesPartName = "styles.xml"
   ;
   
   // Part readers

   private StreamPageReader mainReader;
   /**
    * Layout builder for part type 1 in getLayoutBuilder; initModels builds it with paraEdits, so
    * removals and inserts in this part adjust paraEdits.
    */
   private TextSearchEngine footnoteReader;     // footnotes part
   /**
    * Layout builder for part type 4; paired with runEdits in initModels and in the type switches
    * of the edit methods.
    */
   private TextSearchEngine endnoteReader;      // endnotes part
   /**
    * Layout builder for part type 3; paired with tableEdits. applyDocumentOp and insertContent
    * call it directly to add comment slots and entries.
    */
   private TextSearchEngine commentReader;      // comments part
   /**
    * Layout builder for part type 5. It reads text boxes from the main part again during loading,
    * using segment offsets collected by the main parse, and saveAs copies its ranges back into the
    * main storage.
    */
   private SubtableDecoder textboxReader;       // text boxes of the main part
   /**
    * Built in initModels from the existing relationships part, or from empty relationships markup
    * when the package has none. The styles, font table, numbering and comments parts are
    * registered here when they are missing, so saveAs writes them out.
    */
   private OpcPackage documentRels;             // document relations part
   private OpcPackage footnoteRels;             // footnotes relations part
   private OpcPackage endnoteRels;              // endnotes relations part
   private OpcPackage commentRels;              // comments relations part
   /**
    * Loaded first in loadDocument together with the theme fonts; the styles and numbering objects
    * are built on top of it.
    */
   private SharedStringTable sharedStrings;     // font table
   /**
    * Loaded after the font table; initStyleSets copies its paragraph and character defaults.
    * saveAs writes the styles part from its own stream rather than from a storage object.
    */
   private WordDocument wordDocument;           // styles table
   /**
    * Set as the resolver of wordDocument in initModels, so the styles code can reach the numbering
    * definitions.
    */
   private NumberingPart numberingPart;         // numbering part
   /**
    * Receives a part override each time a missing part is registered; saveAs always writes it as
    * the first entry.
    */
   private ContentTypeMap contentTypes;         // content types part
   
   // Index tables

   private CountingTable countingTable;
   /**
    * paraEdits, runEdits, tableEdits and sectionEdits hold per-part ranges for part types 1, 4, 3
    * and 5. Every method that changes a length updates the one that matches the part type of the
    * offset; part types 0 and 2 have no such table.
    */
   private EditCallback paraEdits;
   private EditCallback runEdits;
   private EditCallback tableEdits;
   private SlotTable sectionEdits;
   /**
    * paraRecords, runRecords, tableRecords and blockList are keyed by document offset. Every
    * insert or removal shifts all four by the same count, and they share pendingRanges for queued
    * removals.
    */
   private RecordIndexList paraRecords;
   private RecordIndexList runRecords;
   private IndexedTable tableRecords;
   private IndexedVectorList blockList;
   /**
    * Table nesting index. Edits use it to find the range of a table at a level, the level before
    * or after a range, and the start and end of a table.
    */
   private LevelIndex rangeIndex;
   /**
    * Named-range index. Any insertion calls remapIndex, so the named ranges after the insertion
    * point move with the text.
    */
   private PairedIndexTable pairedIndex;
   private String documentName;                   // filename last opened from
   private Utf16XmlStreamFactory streamFactory;   // package reader
   
   /**
    * Wraps sectionEdits so that pairedIndex can reach the part ranges of part type 5.
    */
   private BehAdapter behAdapter;
   /**
    * Filled through baseState.entries while loading; getPartName returns entries by index.
    */
   private Vector partNames;                       // part names
   /**
    * Filled through baseState.items while loading; readParts and getInputStream use its entries as
    * zip entry names.
    */
   private Vector streamNames;                     // part names for the streams
   
   /**
    * Decimal id bytes for named-range markers. loadDocument raises it to the highest id found in
    * baseState.listeners, and putEntry increments it before each insertion so a new pair does not
    * reuse a loaded id.
    */
   private byte[] sequenceBytes;
   /**
    * Id counter handed out by getBytes; taken from baseState after a successful load.
    */
   private byte[] secondBytes;
   /**
    * Comment id counter; insertContent increments it before each new comment.
    */
   private byte[] firstBytes;
   /**
    * sheetDataList and sheetIds grow together in readParts, so an index in one matches the same
    * index in the other for findSheetData.
    */
   private Vector sheetDataList;
   private IntVector sheetIds;
   
   /**
    * Set after writeParts has copied the text parts, so later calls skip the copy;
    * openWithPassword clears it for each newly opened document.
    */
   private boolean partsWritten;
   /**
    * The storage objects are the sources saveAs writes back. The six paged stores are opened in
    * openStreams and closed in closeStreams or flush; the ByteStreamFile storages are created in
    * initModels, except settingsStorage.
    */
   private ByteStorage contentTypesStorage;   // output storage for content type
   private ByteStorage documentStorage;       // output storage for main document
   private ByteStorage documentRelsStorage;   // main document relations
   private ByteStorage footnotesStorage;      // footnotes
   private ByteStorage footnotesRelsStorage;  // footnote relations
   private ByteStorage endnotesStorage;       // endnotes
   private ByteStorage endnotesRelsStorage;   // endnote relations
   private ByteStorage commentsStorage;       // comments
   private ByteStorage commentsRelsStorage;   // comments relations
   private ByteStorage textboxesStorage;      // text boxes
   private ByteStorage numberingStorage;      // numbering
   private ByteStorage sharedStringsStorage;  // font table
   /**
    * Stays null until setCommentTag first runs; saveAs writes the settings part only when this is
    * non-null.
    */
   private ByteStorage settingsStorage;       // settings, loaded on demand

   
   /**
    * Kept only when the file is encrypted; openWithPassword sets it together with the cipher
    * object.
    */
   private String password = null;
   
   /**
    * Part paths filled by resolveSource and readSettings, and extended when initModels,
    * loadDocument or applyDocumentOp register a missing part.
    */
   private PartLocations partLocations = new PartLocations();
   /**
    * tokenReader and token are shared by readSettings, readDocumentSettings, readThemeFonts and
    * setCommentTag. Each of these sets new input first, so their scans must not run interleaved.
    */
   private XmlTokenReader tokenReader = new XmlTokenReader();
   private XmlToken token = new XmlToken();
   /**
    * Built on the first type 8 record in readParts, and only when a non-empty theme path exists;
    * otherwise the embedded part parsers receive null.
    */
   private DocumentParser documentParser = null;
   private Vector fontListHolder = null;
   /**
    * Removal ranges queued by the record tables built in initModels. Kept sorted with
    * ScoreComparator and drained by flushPendingChanges at the end of each writeRange.
    */
   private ItemVector pendingRanges = new ItemVector();
   /**
    * primaryScript, secondaryScript and tertiaryScript are the script codes chosen by
    * setLocaleFonts. readFontEntries uses them to pick script-specific theme fonts, so they must
    * be set before readThemeFonts runs.
    */
   private byte[] primaryScript = null;
   private byte[] secondaryScript = null;
   private byte[] tertiaryScript = null;
   /**
    * Holds a copy of the current block from beginBlock while bufferActive is true;
    * resetSuppression rewinds it.
    */
   private DataBuffer blockBuffer = new DataBuffer(false);
   /**
    * Non-null while the opened file was encrypted. The package reader then works on the cipher's
    * temporary file, and saveAs goes through it.
    */
   private EncryptedDocument encryption = null; 
   
   /** Start of a range; an empty range that is not at a range start 
    *  steps back one.
    */
   
   private int startOffset(DocRange range)
   {
      // An empty range at a range-index offset keeps its position, while an empty range elsewhere
      // moves one back. Example: (10,15) gives 10; (10,10) gives 10 when getOffset(10) is 10,
      // otherwise 9.
      return 
         range.first != range.second ? range.first :  
             range.first == rangeIndex.getOffset(range.first) ? 
                range.first : range.first - 1;
   }

   /** Opens a part and the relationships for that part.  
    */
   
   private OpcPackage openPackage(String fileName, ByteStorage storage)
   {
      // A null name still yields a package with no input and no folder but with the storage
      // attached, so relationships added later have a place to be written.
      return fileName != null ? 
             new OpcPackage(streamFactory.getStream(fileName),
                            OpcPackage.folderOf(fileName),storage) :
             new OpcPackage(null,null,storage);
   }
   
   /** Prefixes a relative path with its folder if it is not already absolute.
    */
   
   private String joinPath(String parentPath, String relativePath)
   {
       // Example: parent "/word/" and target "styles.xml" give "/word/styles.xml"; a target that
       // starts with "/" is returned as it is.
       return !relativePath.startsWith("/") ? parentPath + relativePath :
              relativePath;
   }

   /** Removes a range from the layout and the index tables. 
    */
   
   private void updateBlockRange(int firstBlock, int lastBlock, int offset, boolean write)
   {
       // type picks the layout builder and part table; start and last are positions inside that
       // part. last is one past the position of the final block, so [start,last) matches the
       // removed blocks [firstBlock,lastBlock).
       int type = countingTable.indexOf(firstBlock);
       int start = countingTable.valueAt(firstBlock);
       int last = countingTable.valueAt(lastBlock - 1) + 1;
       
       // Table borders are adjusted before the layout changes, because the row layouts read on
       // both sides of the range must still be the old ones.
       adjustTableBoundaries(firstBlock,lastBlock);
       // A removal of exactly two blocks starting at a field start is not applied right away: its
       // start is remembered, and the next call replaces the range from that start through its own
       // firstBlock+2.
       boolean startField = lastBlock - firstBlock == 0x2 && 
          getLayoutBuilder(type).isFieldStart(firstBlock);
       
       if ( startField ) 
       {
           skipPending = true;
           pendingStart = firstBlock;
       }
       else if ( skipPending ) 
       {
           // Completes a deferred field removal with one replaceRange spanning both calls, then
           // clears the flag so later calls merge normally.
           getLayoutBuilder(type).replaceRange(pendingStart,firstBlock+0x2);
           skipPending = false;
       }
       else
       {
           // offset is the count of blocks kept at the front. Example with offset 2: blocks
           // first+2 up to last are merged first, then (first+1,first+2) and (first,first+1),
           // walking back to the start of the range.
           if (firstBlock+offset < lastBlock)
           {
               getLayoutBuilder(type).mergeBlocks
                   (firstBlock+offset,lastBlock,0);
           }
           
           for (int offset0=offset;offset0>0;--offset0)
           {
               getLayoutBuilder(type).mergeBlocks
                   (firstBlock+offset0-0x1,firstBlock+offset0,0);          
           }
       }
       
       // Runs after the layout change so it can use the builder's prevCursor from that change.
       pairedIndex.updateAfterEdit( 
          firstBlock, lastBlock, offset, 
          getLayoutBuilder(type).prevCursor);
       // The four offset-keyed tables lose the same range, so they stay aligned with each other.
       paraRecords.removeRange(firstBlock,lastBlock);               
       runRecords.removeRange (firstBlock,lastBlock);   
       tableRecords.removeRange (firstBlock,lastBlock); 
       blockList.removeRange(firstBlock,lastBlock);    
       
       // Only part types 1, 3, 4 and 5 have a part range table; for part types 0 and 2 only the
       // offset-keyed tables change.
       switch ( type )
       {
       case 1:
          paraEdits.removeRange(start,last); 
          break; 
          
       case 3:
          tableEdits.removeRange(start,last);
          break;
           
       case 4:
          runEdits.removeRange(start,last);
          break;
          
       case 5:
          sectionEdits.removeRange(start,last);
          break;
          
       default:
           break;
       }
   }

   /** Inserts text into the layout and shifts the index tables.
    *  @param count Count of bytes to insert, two for each character.
    */
   
   private void insertBytes
   (
      int firstBlock, byte[] bytes, int limit, int count
   )
   {
       // count is in bytes, two per character, while the tables count characters. Example: count
       // 10 shifts every table by 5.
       int chars = count >> 0x1;
       int type = countingTable.indexOf(firstBlock);
       int start = countingTable.valueAt(firstBlock);
       
       // The block buffer is passed only while suppression is active, so the builder can fold
       // buffered block content into the insertion.
       getLayoutBuilder(type).insertBytesWithBuffer
          (firstBlock, bytes, limit, count, bufferActive ? blockBuffer : null);
       // Every offset-keyed table and the named-range index shift by the same character count at
       // firstBlock.
       paraRecords.setValueForKey(firstBlock, chars);
       runRecords.setValueForKey(firstBlock,chars);         
       tableRecords.setValueForKey(firstBlock,chars);   
       blockList.setValueForKey(firstBlock,chars);       
       pairedIndex.remapIndex(firstBlock,chars);
       
       // The part range table for the part type grows by the same character count, starting from
       // the position inside the part.
       switch ( type )
       {
       case 1:
          paraEdits.setValueAt(start,chars); 
          break;
          
       case 3:
          tableEdits.setValueAt(start,chars);
          break;          
      
       case 4:
          runEdits.setValueAt(start,chars);
          break;
          
       case 5:
          sectionEdits.setValueAt(start,chars);
          break;
          
       default:
           break;
       }
   }
   
   /** Parses the embedded parts listed in the part records.
    */

   private void readParts(DocumentState state)
   {
       // Records are 16 bytes each: a name index, a type, and 8 skipped bytes. Only type 8 records
       // are parsed as embedded parts; all other types are stepped over.
       try{
       
       state.buffer.truncate(0);
       int count=0x0;
       
       // The loop stops when fewer than 16 bytes remain, so a trailing partial record is never
       // read.
       while (count + 0x10 <= state.buffer.getLimit())
       {
          int id = state.buffer.readInt();
          int type = state.buffer.readInt();
          state.buffer.skipBytes(0x8);
           
          if ( type == 8 )
          {
              // The theme parser is made once and then reused by every later embedded part,
              // together with the shared font list.
              if ( documentParser == null
                 && partLocations != null 
                 && partLocations.themePath != null
                 && partLocations.themePath.length() > 0x0 )
              {
                  documentParser = new DocumentParser();
                  ReopenableStream themeStream = new ReopenableStream
                      (streamFactory,partLocations.themePath);
                  if ( fontListHolder == null ) 
                     fontListHolder = new Vector();
                  documentParser.initialize(
                      themeStream,partLocations.themePath,null,null,null,null,
                      fontListHolder);
              }
              
              ViewSettings sheet = new ViewSettings(new BitTable());          
              ModuleParser inputStream = new ModuleParser(sheet);

              // The record's first int indexes streamNames; the part's own relationships are read
              // from its relationships entry when that entry exists.
              String partName = (String)state.items.elementAt(id);
              InputStream stream = streamFactory.getStream(partName);
              String relsName = existingPartName(partName);
              InputStream part = streamFactory.getStream(relsName);
              inputStream.parse(stream,partName,
                 new OpcPackage
                    (part, OpcPackage.folderOf(relsName), 
                     new ByteStreamFile()),
                 documentParser,fontListHolder,null);         
              
              // Added together so sheetIds and sheetDataList keep matching indices for
              // findSheetData.
              sheetDataList.addElement(sheet);
              sheetIds.add(id);
          }
          count += 0x10;        
       }
       }
       catch (IOException ex)
       {
          // readParts declares no checked exceptions, so the I/O failure is wrapped in a
          // CodedException.
          throw new CodedException(ex);
       }
   }
   
   /** Copy a sequential stream into a byte storage object. 
    */
   
   private void copyStream(
       InputStream stream, ByteStorage storage, byte[] bytes, ReadAhead readAhead)
       throws IOException
   {
       // Writes each chunk at the running offset and reports the new total to readAhead. Example:
       // reads of 8192, 8192 and 100 bytes land at offsets 0, 8192 and 16384, for a total of
       // 16484.
       readAhead.advance();
       int count = 0x0, read;
       while ( (read=stream.read(bytes)) != -0x1 )
       {
           storage.writeBytes(count,bytes,0x0,read);
           count += read;
           readAhead.canRead(count);
       }
   }
   
   /** Picks the theme font scripts for the given languages. 
    */
   
   private void setLocaleFonts(String primary, String secondary, String tertiary)
   {
       // Only these East Asian locales have a script code. Any other locale, including the "en-US"
       // default for a missing primary language, leaves its script null.
       Hashtable localeScripts = new Hashtable();
       localeScripts.put("ko-KR","Hang");
       localeScripts.put("ja-JP","Jpan");
       localeScripts.put("zh-TW","Hant");
       localeScripts.put("zh-HK","Hant");
       localeScripts.put("zh-MO","Hant");
       localeScripts.put("zh-CN","Hans");
       localeScripts.put("zh-SG","Hans");
       
       // Missing secondary and tertiary languages become "", which matches no entry, so their
       // scripts end up null.
       if (secondary == null) secondary = "";
       if (tertiary == null) tertiary = "";
       if (primary == null) primary = "en-US";
       
       String script0 = (String)localeScripts.get(primary);
       String script1 = (String)localeScripts.get(secondary);
       String script2 = (String)localeScripts.get(tertiary);
       
       // Example: primary "ja-JP" gives the bytes of "Jpan"; readFontEntries then takes the
       // typeface of the theme font entry with that script for slot 0.
       primaryScript = script0 != null ? script0.getBytes() : null;
       secondaryScript = script1 != null ? script1.getBytes() : null;
       tertiaryScript = script2 != null ? script2.getBytes() : null; 
   }
   
   /** Scans the settings part and loads the document options.  
    */
   
   private void readDocumentSettings(PresentationState state)
   {
       // langIndex stays -1 unless a no-line-break element names a known locale; only then are the
       // line break rules replaced after the scan.
       String bidiLang = null, noBreakBefore = "", noBreakAfter = "";
       String valueLang = null, eastAsiaLang = null;
       int langIndex = -0x1;
       
       // Without a settings part only the locale fonts and usesDefaults are set below.
       if ( partLocations.settingsPath != null )
       {
          tokenReader.setInput(
             streamFactory.getStream(partLocations.settingsPath));
          
          while ( tokenReader.readToken(token) )
          {
              // Only the children of the first settings start element are examined; the outer loop
              // ends right after it.
              if ( token.isStart(wSettings) )
              {
                  while ( tokenReader.readToken(token) )
                  {
                      if ( token.isEmptyElement(wWriteProtection) )
                      {
                          // Write protection sets bit 0x2 of state.slideWidth; loadDocument uses
                          // bit 0x4 of the same field for a read-only file.
                          state.slideWidth |= 0x2;
                      }                      
                      else if ( token.isStart(wFootnotePr) )
                      {
                          // The note properties reader consumes tokens up to the matching end tag,
                          // so the scan here continues after it.
                          parseFlagTokens(state, tokenReader, token, wFootnotePr);
                      }                        
                      else if ( token.isStart(wEndnotePr) )
                      {
                          parseFlagTokens(state, tokenReader, token, wEndnotePr);
                      }                        
                      else if ( token.isEmptyElement(wTrackRevisions) )
                      {    
                          // A track revisions element without a val attribute counts as on; with
                          // one, its truthiness decides.
                          int typeat0 = token.indexOfAttribute(wVal);
                          if ( typeat0 >= 0x0 )
                              state.pageStyle.toggleEnabled = 
                                 XmlBytes.isTruthy(token, typeat0);
                          else
                              state.pageStyle.toggleEnabled = true;
                      }                        
                      else if ( token.isElement(wStrictFirstAndLastChars) )
                      {    
                          // A strict first/last characters element without val, or with a true
                          // val, puts the small kana table into rule set 2, which localeToIndex
                          // assigns to ja-JP.
                          int typeat0 = token.indexOfAttribute(wVal);
                          if ( typeat0 < 0x0 || 
                              XmlBytes.isTruthy(token, typeat0) )
                          {
                              state.pageStyle.lineBreakRules[0x2][0x0] = 
                                 PunctuationTables.smallKana;
                          }
                      }                        
                      else if ( token.isElement(wThemeFontLang) )
                      {
                          // val, eastAsia and bidi become the primary, secondary and tertiary
                          // languages passed to setLocaleFonts.
                          for ( int count0 = 0x0; count0 < token.count; count0 += 0x1 )
                          {
                              if ( token.isAttribute(count0,wVal) )
                                  valueLang = XmlBytes.getFieldString(token, count0);
                              else if ( token.isAttribute(count0,wEastAsia) )
                                  eastAsiaLang = XmlBytes.getFieldString(token, count0);
                              else if ( token.isAttribute(count0,wBidi) )
                                  bidiLang = XmlBytes.getFieldString(token, count0);                            
                          }                        
                      }                        
                      else if ( token.isElement(wNoLineBreaksAfter) )
                      {   
                          // The lang attribute must map to a rule index. A missing val gives an
                          // empty list for that locale, and an unknown lang empties the list
                          // without changing langIndex.
                          int typeat0 = token.indexOfAttribute(wLang);
                          if ( typeat0 >= 0x0 )
                          {
                              int numberAt0 = localeToIndex(XmlBytes.decodeUtf8(token.data, 
                                 token.starts[typeat0], token.lengths[typeat0]));
                              if ( numberAt0 >= 0x0 )
                              {
                                  typeat0 = token.indexOfAttribute(wVal);
                                  if ( typeat0 >= 0x0 )
                                  {
                                      noBreakAfter = XmlBytes.unescapeToString(token.data,
                                         token.starts[typeat0], token.lengths[typeat0]);
                                      langIndex = numberAt0;
                                  }
                                  else 
                                  {
                                      noBreakAfter = "";
                                      langIndex = numberAt0;
                                  }
                              }
                              else
                              {
                                  noBreakAfter = "";
                              }
                          }
                      }                        
                      else if ( token.isElement(wNoLineBreaksBefore) )
                      {    
                          // Same handling as the no-line-breaks-after element, filling the list of
                          // characters that may not start a line.
                          int typeat0 = token.indexOfAttribute(wLang);
                          if ( typeat0 >= 0x0 )
                          {
                              int numberAt0 = localeToIndex(XmlBytes.decodeUtf8(token.data, 
                                 token.starts[typeat0], token.lengths[typeat0]));
                              if ( numberAt0 >= 0x0 )
                              {
                                  typeat0 = token.indexOfAttribute(wVal);
                                  if ( typeat0 >= 0x0 )
                                  {
                                      noBreakBefore = XmlBytes.unescapeToString(token.data,
                                         token.starts[typeat0], token.lengths[typeat0]);
                                      langIndex = numberAt0;
                                  }
                                  else 
                                  {
                                      noBreakBefore = "";
                                      langIndex = numberAt0;
                                  }
                              }
                              else
                              {
                                  noBreakBefore = "";
                              }
                          }                        
                      }                        
                      // Any other element of type 2 is skipped whole, so its children are not
                      // taken for settings elements.
                      if ( token.type == 0x2 )
                          tokenReader.skipElement();
                  }
                  break;
              }
          }              
       }
       
       // One rule set is replaced, the one for the last locale seen. Each string becomes an
       // ascending array of char codes. Example: "」、" gives the codes of "、" then "」".
       if ( langIndex != -0x1 )
       {
           int[] chars0 = new int[noBreakBefore.length()];
           int[] chars1 = new int[noBreakAfter.length()];
           for (int count1=0;count1<chars0.length;++count1)
                chars0[count1] = noBreakBefore.charAt(count1);
           for (int count1=0;count1<chars1.length;++count1)
                chars1[count1] = noBreakAfter.charAt(count1);
           ArrayUtils.sortRange(chars0,0x0,chars0.length);
           ArrayUtils.sortRange(chars1,0x0,chars1.length);
           state.pageStyle.lineBreakRules[langIndex][0x0] = chars0;
           state.pageStyle.lineBreakRules[langIndex][0x1] = chars1;
       }
       // Runs even without a settings part, so missing languages fall back as described in
       // setLocaleFonts.
       setLocaleFonts(valueLang,eastAsiaLang,bidiLang);
       state.pageStyle.usesDefaults = false;
   }   

   /** Reads the number format and start value of a note properties element. 
    */
   
   private void parseFlagTokens
   (
      PresentationState state,
      XmlTokenReader tokenReader, XmlToken token, byte[] name
   )
   {
       // -1 marks a value not seen, so only values present in the element overwrite the page style
       // below.
       int val0 = -0x1, val1 = -0x1;
       
       while ( tokenReader.readToken(token) )
       {
           if ( token.isEmptyElement(wNumFmt) )
           {
               // Number formats map to decimal 0, upper Roman 1, lower Roman 2, upper letter 3,
               // lower letter 4, bullet 5; any other format leaves -1.
               int typeat0 = token.indexOfAttribute(wVal);
               if ( typeat0 != -0x1 )
               {
                   if ( token.attributeEquals(typeat0,valueDecimal) )
                       val0 = 0;
                   else if ( token.attributeEquals(typeat0,valueUpperRoman) )
                       val0 = 1;
                   else if ( token.attributeEquals(typeat0,valueLowerRoman) )
                       val0 = 2;
                   else if ( token.attributeEquals(typeat0,valueUpperLetter) )
                       val0 = 3;
                   else if ( token.attributeEquals(typeat0,valueLowerLetter) )
                       val0 = 4;
                   else if ( token.attributeEquals(typeat0,valueBullet) )
                       val0 = 5;
               }
               continue;
           }
           if ( token.isEmptyElement(wNumStart) )
           {
               int typeat0 = token.indexOfAttribute(wVal);
               if ( typeat0 != -0x1 )
                   val1 = XmlBytes.getFieldInt(token, typeat0);
               continue;
           }
           // Stops at the end tag of the element that was passed in, leaving the caller's scan
           // just after the note properties.
           if ( token.isEnd(name) )
               break;
       }        
       
       // The element name chooses between the footnote fields and the endnote fields of the page
       // style.
       if ( ArrayUtils.equalsBytes(name,wFootnotePr) )
       {
           if ( val0 != -0x1 )
               state.pageStyle.footnoteFormat = val0;
           if ( val1 != -0x1 )
               state.pageStyle.footnoteStart = val1;
       }
       else if ( ArrayUtils.equalsBytes(name,wEndnotePr) )
       {
           if ( val0 != -0x1 )
               state.pageStyle.endnoteFormat = val0;
           if ( val1 != -0x1 )
               state.pageStyle.endnoteStart = val1;
       }
   }
   
   /** Closes the package, the encryption and the paged storage. Errors are ignored.
    */
   
   private void closeStreams(boolean discard)
   {
       // Every Throwable, OutOfMemoryError included, is caught, so release and the failure paths
       // of openWithPassword can always finish their own cleanup.
       try {
           if ( streamFactory != null )
               streamFactory.clear();
           if ( encryption != null )
           {
               encryption.close();
               encryption = null;
           }
           // These fields hold PagedStore objects from openStreams; discard is passed through to
           // each close.
           if ( documentStorage != null )
               ((PagedStore)documentStorage).close(discard);
           if ( footnotesStorage != null )
               ((PagedStore)footnotesStorage).close(discard);
           if ( endnotesStorage != null )
               ((PagedStore)endnotesStorage).close(discard);
           if ( commentsStorage != null )
               ((PagedStore)commentsStorage).close(discard);
           if ( textboxesStorage != null )
               ((PagedStore)textboxesStorage).close(discard);
           if ( numberingStorage != null )
               ((PagedStore)numberingStorage).close(discard);
           // Nulling the references makes a second call skip the closes.
           streamFactory = null;
           documentStorage = null;
           footnotesStorage = null;
           endnotesStorage = null;
           commentsStorage = null;
           textboxesStorage = null;
           numberingStorage = null;
       }
       catch (OutOfMemoryError ex) {}
       catch (Throwable ex) {}
   }
   
   /** Reads font names for a script class. 
    */
   
   private byte[][] readFontEntries
   (
      XmlTokenReader tokenReader, XmlToken token, byte[] name
   )
   {
       // Slot 0 is Latin, slot 1 East Asian, slot 2 complex script, matching the second index
       // described for readThemeFonts.
       byte[][] fontList = new byte[0x3][];
       while ( tokenReader.readToken(token) )
       {
          if ( token.isElement(aLatin) )
          {
             int numberAt0 = token.indexOfAttribute(typefaceAttr);
             if ( numberAt0 >= 0x0 )
                fontList[0x0] = 
                   ArrayUtils.copyBytesRange(
                      token.data, token.starts[numberAt0], token.lengths[numberAt0]);
          }
          else if ( token.isElement(aEa) )
          {
             int numberAt0 = token.indexOfAttribute(typefaceAttr);
             if ( numberAt0 >= 0x0 )
                fontList[0x1] = 
                   ArrayUtils.copyBytesRange(
                      token.data, token.starts[numberAt0], token.lengths[numberAt0]);
          }                
          else if ( token.isElement(aCs) )
          {
             int numberAt0 = token.indexOfAttribute(typefaceAttr);
             if ( numberAt0 >= 0x0 )
                fontList[0x2] = 
                   ArrayUtils.copyBytesRange(
                      token.data, token.starts[numberAt0], token.lengths[numberAt0]);
          }                
          else if ( token.isElement(aFont) )
          {
              // Scan font definitions for font declaration matching script.

              int typeat0 = token.indexOfAttribute(scriptAttr);
              // Script-specific font entries replace the generic typefaces: the secondary script
              // fills slot 1, the primary slot 0, and the tertiary slot 2. A later matching
              // element overwrites an earlier one.
              if ( secondaryScript != null && token.attributeEquals(typeat0,secondaryScript) )
              {
                  int numberAt0 = token.indexOfAttribute(typefaceAttr);
                  if ( numberAt0 >= 0x0 )
                      fontList[0x1] = 
                         ArrayUtils.copyBytesRange(
                            token.data, token.starts[numberAt0], token.lengths[numberAt0]);
              }
              if ( primaryScript != null && token.attributeEquals(typeat0,primaryScript) )
              {
                  int numberAt0 = token.indexOfAttribute(typefaceAttr);
                  if ( numberAt0 >= 0x0 )
                      fontList[0x0] = 
                         ArrayUtils.copyBytesRange(
                            token.data, token.starts[numberAt0], token.lengths[numberAt0]);
              }
              if ( tertiaryScript != null && token.attributeEquals(typeat0,tertiaryScript) )
              {
                  int numberAt0 = token.indexOfAttribute(typefaceAttr);
                  if ( numberAt0 >= 0x0 )
                      fontList[0x2] = 
                         ArrayUtils.copyBytesRange(
                            token.data, token.starts[numberAt0], token.lengths[numberAt0]);
              }
          }
          else if ( token.isEnd(name) )
          {
              break;
          }
       }
       // Empty typefaces become null so callers see no font. Example: an East Asian element with
       // typeface="" leaves slot 1 null.
       for (int count0=0x0;count0<fontList.length;++count0)
       {
           if ( fontList[count0] != null && fontList[count0].length == 0x0 )
               fontList[count0] = null;
       }
       return fontList;
   }
   
   /** Writes an empty document package to the given file. 
    */
   
   private void writeBaseParts(String outputName)
   {
       // Writes the content types, the package relationships and an empty main document as the
       // three zip entries, which is enough for openWithPassword to find the main part.
       ZipArchive archive = new ZipArchive();
       archive.addStreamEntries(
          new String[] { contentTypesPath, relsPath, documentPath },
          new InputStream[]
             {
                new ByteArrayInputStream(contentTypesXml), 
                new ByteArrayInputStream(packageRelsXml),
                new ByteArrayInputStream(emptyDocumentXml)
             },
          outputName, null);
       archive.clear();
   }
   
   /** Registers the default paragraph and character formats.
    */
   
   private void initStyleSets(PresentationState state)
   {
       // The style defaults are copied into new format objects and registered in the state; the
       // returned indices become the selected paragraph and character formats.
       SettingsState paraFormat = new SettingsState();
       TextAttributes charFormat = new TextAttributes();
       
       wordDocument.copyParagraphDefaults(paraFormat);
       wordDocument.copyCharacterDefaults(charFormat);
       state.selectedShape = StateSerializer.findOrAddEntry(state, paraFormat);
       state.selectedText = StateSerializer.findOrAddCell(state, charFormat);
       // The version byte of the default character format's font decides, with the styles'
       // modified flag, whether East Asian layout is on. Example: 0x83 masked with 0xF0 gives
       // 0x80, so it turns on.
       int typeat0 = 
          state.labels[state.timedRecords[state.selectedText].font].version;
       state.pageStyle.eastAsianLayout = 
          wordDocument.modified || (typeat0 & 0xF0) == 0x80;
   }

   /** Starts up the storage streams. 
    */
   
   private void openStreams(boolean isNew)
   {
       // All six stores live in the default app storage folder; the main part gets 0x20000 as the
       // third argument and the other parts 0x8000.
       String path = AppStorageDirs.getDefaultPath(0);  
       try {
           documentStorage = new PagedStore();
           footnotesStorage = new PagedStore();
           endnotesStorage = new PagedStore();
           commentsStorage = new PagedStore();
           textboxesStorage = new PagedStore();
           numberingStorage = new PagedStore();
           ((PagedStore)documentStorage).open(
              path + "document.pz",isNew,0x20000);
           ((PagedStore)footnotesStorage).open(
              path + "footnotes.pz",isNew,0x8000);
           ((PagedStore)endnotesStorage).open(
              path + "endnotes.pz",isNew,0x8000);
           ((PagedStore)commentsStorage).open(
              path + "comments.pz",isNew,0x8000);
           ((PagedStore)textboxesStorage).open(
              path + "textboxes.pz",isNew,0x8000);
           ((PagedStore)numberingStorage).open( 
              path + "numbering.pz",isNew,0x8000);
       }
       catch (Throwable ex)
       {
           // Any failure while opening a store becomes a CodedException; openWithPassword then
           // closes whatever stores were already opened.
           throw new CodedException(ex);
       }
   }
   
   /** Loads the XML parts into the index tables. Returns null when loading was 
    *  stopped.
    */
   
   private PresentationState loadDocument(ProgressSmoother monitor) 
      throws IOException
   {
      PresentationState state;
      DocumentState baseState;

      // Create and initialize the top level state variable
      
      state = new PresentationState();
      baseState = new DocumentState();

      // Initialize the decode state
      
      PartSizeInfo sizes = computeSizes();
      // The index tables and state vectors are wired into the decode state, so the part readers
      // fill them in place.
      baseState.styleLink = paraRecords;
      baseState.colors = paraEdits;
      baseState.colorLink = runRecords;
      baseState.fonts = runEdits;
      baseState.sheet = tableRecords;
      baseState.tables = tableEdits;
      baseState.header = pairedIndex;
      baseState.lineRuns = state.blockIndex;
      baseState.tempBuffer = state.blockData;
      baseState.entries = partNames;
      baseState.textRuns = state.partIndex;
      baseState.buffer = state.partData;
      baseState.owner = contentTypes;
      baseState.items = streamNames;
      baseState.bookmark = blockList;
      baseState.styles = sectionEdits;
      baseState.firstStream = new TagStack(state.typeIndex,state.typeData);
      baseState.secondStream = new TagStack(state.idIndex,state.idData);
      
      // Each index vector starts with an entry at offset 0, so the first run of every table begins
      // at the start of the text.
      state.shapeList.addElement(new StringBuffer(0x10000));
      state.listIndex.add(0x0);
      state.noteIndex.add(0x0);
      state.formatterIndex.add(0x0);
      state.flagIndex.add(0x0);
      state.typeIndex.add(0x0);
      state.idIndex.add(0x0);
      state.styleIndex.add(0x0);
      state.formatIndex.add(0x0);
      
      // Initialize the name table
      
      StateSerializer.findOrAddString(state, "Unknown");
      
      // Figure read-only status
      
      if ( FileUtils.isReadOnly(documentName) )
      {
         // Bit 0x4 of slideWidth marks a read-only file; write protection in the settings sets bit
         // 0x2.
         state.slideWidth |= 0x4;
      }

      // Settings go first because setLocaleFonts fixes the scripts that readThemeFonts uses,
      // through readFontEntries, when the font table is loaded.
      readDocumentSettings(state);
      
      // Load the font table, then the styles
      
      monitor.addStep(sizes.fontTablePercent);
      monitor.setRange(sizes.fontTableSize,sizes.step);
      // Each load returns true to stop. From then on every later step is skipped and null is
      // returned.
      boolean resetDocument = sharedStrings.load(state, monitor, 
         readThemeFonts());
      
      if ( !resetDocument )
      {
         monitor.addStep(sizes.stylesPercent);
         monitor.setRange(sizes.stylesSize,sizes.step);
         // A package without a styles relationship gets one, with the path built from the folder
         // readSettings resolves targets against, so saveAs writes the styles part.
         if ( documentRels.getFirstTargetByType(relTypeStyles) == null )
         {
            documentRels.addRelationship(relTypeStyles,stylesPartName);
            partLocations.stylesPath = 
               OpcPackage.folderOf(partLocations.documentRelsPath) + stylesPartName;
            contentTypes.addPartOverride(
               partLocations.stylesPath, XmlBytes.toUtf8String(contentTypeStyles));            
         }        
         resetDocument = wordDocument.load(state,monitor);
      }
      if ( !resetDocument )
      {
         // The default formats need the loaded styles, so this runs only after the styles loaded
         // without stopping.
         initStyleSets(state);
      }
      // initModels sets numberingPath even when the package had no numbering part, so this step
      // runs whenever loading has not stopped.
      if ( !resetDocument 
         && partLocations.numberingPath != null )
      {
         monitor.addStep(sizes.numberingPercent);
         monitor.setRange(sizes.numberingSize,sizes.step);
         resetDocument = numberingPart.readAll(state,monitor);
      }
      
      if ( !resetDocument )
      {      
         monitor.addStep(sizes.mainPercent);
         monitor.setRange(sizes.mainSize,sizes.step);
         InputStream stream = streamFactory.getStream(partLocations.mainPath);
         resetDocument = mainReader.parseStream(
            state,stream,baseState,monitor);
      }           
      if ( !resetDocument )
      {
         // readParts reads the part records and names that the earlier steps stored in
         // baseState.buffer and baseState.items.
         readParts(baseState);
      }
      
      // Check for footnotes, search if found.
      
      if ( !resetDocument && 
         partLocations.footnotesPath != null )
      {
         monitor.addStep(sizes.footnotesPercent);
         monitor.setRange(sizes.footnotesSize,sizes.step);
         // Footnotes, then comments, then endnotes, each only when the relationships named that
         // part.
         ReopenableStream footnotesStream = new ReopenableStream(
            streamFactory,partLocations.footnotesPath);
         resetDocument = footnoteReader.search(
            state,footnotesStream,baseState,monitor);
      }
      
      // Check for comments, search if found.
      
      if ( !resetDocument && 
         partLocations.commentsPath != null )
      {
         monitor.addStep(sizes.commentsPercent);
         monitor.setRange(sizes.commentsSize,sizes.step);
         ReopenableStream commentsStream = new ReopenableStream(
            streamFactory,partLocations.commentsPath);
         resetDocument = commentReader.search(
            state,commentsStream,baseState,monitor);
      }
      
      // Check for endnotes, search if found.

      if ( !resetDocument 
         && partLocations.endnotesPath != null )
      {      
         monitor.addStep(sizes.endnotesPercent);
         monitor.setRange(sizes.endnotesSize,sizes.step);
         ReopenableStream endnotesStream = new ReopenableStream(
            streamFactory,partLocations.endnotesPath);
         resetDocument = endnoteReader.search(
            state,endnotesStream,baseState,monitor);
      }
      
      // Text boxes of the main part
      
      if ( resetDocument == false )
      {
         // The text box pass adds no progress share; it reads the main part again, cut into
         // segments by the offset lists collected in pathA and pathB.
         monitor.addStep(0.0f);
         monitor.setRange(sizes.mainSize,sizes.step);
         SegmentedInputStream textBoxStream = new SegmentedInputStream
            (streamFactory.getStream(partLocations.mainPath),
             baseState.pathA.toArray(),baseState.pathB.toArray());
         resetDocument = textboxReader.writeRecords(
            state,textBoxStream,baseState,monitor);
      }
      
      if ( !resetDocument )
      {
         // Keep the highest id seen, so new ids do not repeat it
         
         for ( int count0=0;count0<baseState.listeners.size();++count0 )
         {
            // Each id collected while parsing is compared with sequenceBytes so the highest one is
            // kept, and putEntry's next increment yields an unused id.
            byte[] number = (byte[])baseState.listeners.elementAt(count0);
            if ( XmlBytes.isNumericAbove(sequenceBytes, number) )
               sequenceBytes = number;
         }
         
         firstBytes = baseState.firstBytes;
         secondBytes = baseState.secondBytes;
         
         // countingTable.size() is the total text length, which closes each offset-keyed table and
         // bounds the named ranges.
         int count0 = countingTable.size();
         paraRecords.setLastKey(count0);
         runRecords.setLastKey(count0);
         tableRecords.setLastKey(count0);
         blockList.setLastKey(count0);
         pairedIndex.removeAllFor(count0);
      }
      
      // Load the complete package into the result info.
      
      if ( resetDocument == false )
      {
         // The tables now move their records into the result state.
         paraRecords.relocateStack(state);
         runRecords.relocateStack(state);
         tableRecords.exportRecords(state,null);
         blockList.relocateStack(state);
         paraEdits.relocateStack(state);
         runEdits.relocateStack(state);
         tableEdits.relocateStack(state);
         sectionEdits.relocateStack(state);
         pairedIndex.write(state);
         
         // Size the per-character tables to the whole text
         
         int count0 = 0x0;
         // Seven part types are summed into the total length. Example: sizes 100, 20, 0, 5, 0, 3,
         // 0 give 128, which closes each of the index vectors below.
         for (int count1=0x0;count1<0x7;++count1)
         {
              state.storySizes[count1] = countingTable.lookupCode(count1);
              count0 += countingTable.lookupCode(count1);
         }
         
         state.partIndex.add(count0);
         state.blockIndex.add(count0);
         state.charIndex.add(count0);
         state.paraIndex.add(count0);
         state.rowIndex.add(count0);
         state.cellIndex.add(count0);
         state.bookmarkIndex.add(count0);
         state.commentIndex.add(count0);
                  
         // When a table's last run starts before the end, a closing run is added at the total with
         // neutral values, so every character offset falls inside some run.
         if ( state.flagIndex.lastElement() < count0 )
         {
            state.flagIndex.add(count0);    
            state.flagData.writeByte(0x1);
         }        
         if ( state.typeIndex.lastElement() < count0 )
         {
            state.typeIndex.add(count0);  
            state.typeData.writeInt(-0x1);
            state.typeData.writeInt(0x0);
         }        
         if ( state.idIndex.lastElement() < count0 )
         {
            state.idIndex.add(count0);  
            state.idData.writeInt(-0x1);
            state.idData.writeInt(0x0);
         }           
         if ( state.styleIndex.lastElement() < count0 )
         {
            state.styleIndex.add(count0);  
            state.styleData.writeInt(-0x1);
            state.styleData.writeInt(0x0);
            state.styleData.writeShort(0x0);
         }           
         if ( state.formatIndex.lastElement() < count0 )
         {
            state.formatIndex.add(count0);  
            state.formatData.writeInt(-0x1);
            state.formatData.writeInt(0x0);
            state.formatData.writeShort(0x0);
         }    
         
         // The formatter found during parsing becomes one entry, closed at the total length.
         state.formatterData.writeShort
            (StateSerializer.findOrAddSpan
               (state,baseState.formatter));
         state.formatterIndex.add(count0);

         // Each non-empty note, comment and text box range moves forward by its part's base field
         // and loses one from its count.
         if ( !state.footnoteRange.isEmpty() )
         {
            state.footnoteRange.set(state.footnoteRange.getStart()+state.pageIndex,state.footnoteRange.getCount()-0x1);
         } 
         if ( !state.endnoteRange.isEmpty() )
         {
            state.endnoteRange.set(state.endnoteRange.getStart()+state.zoomLevel,state.endnoteRange.getCount()-0x1);
         } 
         if ( !state.commentRange.isEmpty() )
         {
            state.commentRange.set(state.commentRange.getStart()+state.viewMode,state.commentRange.getCount()-0x1);
         } 
         if ( !state.textboxRange.isEmpty() )
         {
            state.textboxRange.set(state.textboxRange.getStart()+state.flags,state.textboxRange.getCount()-0x1);
         } 
      }
      // A stopped load returns null; openWithPassword then discards the storage.
      return resetDocument ? null : state;
   }
   
   /** Updates the table borders next to a removed range.
    */
   
   private void adjustTableBoundaries(int firstBlock, int lastBlock)
   {
       // A positive level before the range means a table ends just before it, and one after means
       // a table starts at its end; the row marks on each such side are refreshed.
       int before = rangeIndex.findPreviousLevel(firstBlock,lastBlock);
       int after = rangeIndex.getLevelAt(firstBlock,lastBlock);
       if ( before > 0 )
           refreshRowMarks(firstBlock - 1,before);
       if ( after > 0 )
           adjustBoundary(lastBlock,after);
   }
   
   private void unusedHook(String password)
   {
   }
   
   /** Returns the layout builder of a part type. 
    */
   
   private LayoutBuilder getLayoutBuilder(int type)
   {
       // Part types 0, 1, 3, 4 and 5 map to the five readers; types 2, 6 and any other value give
       // null.
       LayoutBuilder builder;
       switch ( type )
       {
       case 0:
          builder = mainReader;
          break;
       case 1:
          builder = footnoteReader;
          break;
       case 3:
          builder = commentReader;
          break;
       case 4:
          builder = endnoteReader;
          break;
       case 5:
          builder = textboxReader;
          break;
       default:
          builder = null;
          break;
       }
       return builder;
   }
   
   /** Returns the relationships part name of a part, or null if the package 
    *  has none.
    */
   
   private String existingPartName(String partName)
   {
       // The relationships name from OpcPackage.relsPathFor is returned only when the zip holds an
       // entry by that name; a null part name gives null.
       String result = null;
       if ( partName != null )
       {
           String relsName = OpcPackage.relsPathFor(partName);
           if ( streamFactory.getEntry(relsName) != null )
               result = relsName;
       }
       return result;
   }
   
   /** Drops the comments, footnotes and endnotes ranges when their record 
    *  lists are empty.  
    */
   
   private void trimEmptyParts()
   {
       // Check for empty comments
       
       int count0 = countingTable.countOf(3);
       // For part types 3, 1 and 4, in that order: when the paired record table is empty but the
       // part still has a range, the one-offset range at the part's flag offset is removed and the
       // part count lowered by one.
       if ( tableRecords.getStackSize() == 0x0 && count0 > 0x0 )
       {
           int numberAt0 = countingTable.getFlag(3);
           rangeIndex.removeRange(numberAt0,numberAt0+0x1);
           countingTable.addToSlot(3,-0x1);
       }
       count0 = countingTable.countOf(1);
       if ( paraRecords.getStackSize() == 0x0 && count0 > 0x0 )
       {
           int numberAt0 = countingTable.getFlag(1);
           rangeIndex.removeRange(numberAt0,numberAt0+0x1);
           countingTable.addToSlot(1,-0x1);
       }  
       count0 = countingTable.countOf(4);
       if ( runRecords.getStackSize() == 0x0 && count0 > 0x0 )
       {
           int numberAt0 = countingTable.getFlag(4);
           rangeIndex.removeRange(numberAt0,numberAt0+0x1);
           countingTable.addToSlot(4,-0x1);
       }  
   }
   
   /** Ends buffer suppression when the flags ask for it.
    */
   
   private void checkFlag(int command,int flag)
   {
       // Only bit 0x8 of the flags matters; the command code is ignored. Example: flags 0x9 end
       // suppression, flags 0x1 do not.
       if ( (flag & 0x8) != 0x0 )
           resetSuppression();
   }
  
   /** Finds the first offset of the table at or after the given offset that 
    *  is not a row start. 
    */
   
   private int findBlockEnd(int offset)
   {
       // Walks forward from offset over row starts, but never past the table's last offset.
       // Example: for a table whose last offset is 20, with 10 and 11 being row starts, offset 10
       // gives 12.
       int table = rangeIndex.findIndex(offset);            
       int table1 = rangeIndex.getEnd(table) - 0x1;            
       
       while ( offset <= table1 && isRowStart(offset) )
           ++offset;
       
       if ( offset <= table1 )
           return offset;
       else
           return table1;
   }
   
   /** Finds the main document part.
    */
   
   private void resolveSource() throws IOException
   {
       // Four main-part content types are accepted: document, macro-enabled document, template and
       // macro-enabled template.
       byte[][] names = new byte[][] { 
          contentTypeDocumentMain,contentTypeMacroEnabledMain,contentTypeTemplateMain,contentTypeMacroEnabledTemplateMain };
   
       partLocations.mainPath = XmlBytes.findMainPartName
          (streamFactory,names);
       // No main part gives error 1002, the same code openWithPassword uses when the zip cannot be
       // opened.
       if ( partLocations.mainPath == null )
           throw new CodedException(1002);
   }   
   
   /** Called after an edit; does nothing.
    */
   
   private void noopHook(int command, int annotations)
   {
   }
   
   /** Reads the part locations and creates the part readers and index tables.
    */
   
   private void initModels()
   {
      // The part paths must be known before any reader or part object is built below.
      readSettings();
      
      /* Initialize the layout state. */
      
      pendingRanges.setAutoSort(true);
      // The record tables queue removals into this list; sorting keeps the ranges in order for the
      // merge in flushPendingChanges.
      pendingRanges.setComparator(new ScoreComparator());
      paraEdits = new EditCallback(
         countingTable, 167, 0);
      runEdits = new EditCallback(
         countingTable, 169, 0);
      tableEdits = new EditCallback(
         countingTable, 171, 0);
      sectionEdits = new SlotTable(
         countingTable, 175, 0x16);       
      // Each record list shares pendingRanges and is paired with one part table: paragraphs with
      // paraEdits, runs with runEdits, tables with tableEdits, and blocks with sectionEdits.
      paraRecords = new RecordIndexList
         (countingTable, 166, pendingRanges,paraEdits);
      runRecords = new RecordIndexList
         (countingTable, 168, pendingRanges,runEdits);
      tableRecords = new IndexedTable
         (countingTable, 170, pendingRanges,tableEdits,true);
      blockList = new IndexedVectorList
         (countingTable, 174, pendingRanges, sectionEdits);
      streamNames = 
         new Vector();
      sheetDataList =
         new Vector();              
      sheetIds = 
         new IntVector();      
      rangeIndex = new LevelIndex(countingTable, 0xA4);       
      behAdapter = new BehAdapter(sectionEdits);
      pairedIndex = new PairedIndexTable(
         countingTable, behAdapter, true);
      partNames = 
         new Vector();              
      paraEdits.setLimit(1); 
      runEdits.setLimit(1);     
      tableEdits.setLimit(1);     
      
      // The content types part is read from the package here, so later part registrations extend
      // it in contentTypesStorage.
      contentTypesStorage = new ByteStreamFile();
      InputStream stream = streamFactory.getStream(contentTypesPath);
      contentTypes = new ContentTypeMap(stream,contentTypesStorage);
      
      documentRelsStorage = new ByteStreamFile();
      footnotesRelsStorage = new ByteStreamFile();
      endnotesRelsStorage = new ByteStreamFile();
      commentsRelsStorage = new ByteStreamFile();
      
      {
         // Without a document relationships part, the path is derived from the main part and an
         // empty relationships document is used, so relationships added later can still be saved.
         if ( partLocations.documentRelsPath == null )
         {      
            partLocations.documentRelsPath = 
               OpcPackage.relsPathFor(partLocations.mainPath);
            stream = new ByteArrayInputStream(emptyRelationshipsXml);
         }
         else
         {
            stream = streamFactory.getStream(partLocations.documentRelsPath);
         }
         documentRels = new OpcPackage
            (stream,
             OpcPackage.folderOf(partLocations.documentRelsPath),
             documentRelsStorage);
      }
      
      // Note and comment relationships may not exist; openPackage then gives an empty package
      // backed by the storage.
      footnoteRels = openPackage(partLocations.footnotesRelsPath,footnotesRelsStorage);
      endnoteRels = openPackage(partLocations.endnotesRelsPath,endnotesRelsStorage);
      commentRels = openPackage(partLocations.commentsRelsPath,commentsRelsStorage);
      sharedStringsStorage = new ByteStreamFile();
      
      {
         // A missing font table is registered in the relationships and content types, and the
         // table starts from no input.
         if ( partLocations.fontTablePath == null )
         {
            stream = null;    
            
            // Register the font table with the relations and content types
            
            documentRels.addRelationship(relTypeFontTable, fontTablePartName);
            partLocations.fontTablePath = 
               OpcPackage.folderOf(partLocations.documentRelsPath) + fontTablePartName;
            contentTypes.addPartOverride(
               partLocations.fontTablePath, XmlBytes.toUtf8String(contentTypeFontTable));                  
         }
         else
         {
            stream = streamFactory.getStream(partLocations.fontTablePath);
         }
         sharedStrings = new SharedStringTable(stream,sharedStringsStorage);
      }
      
      // Read the styles part.
      
      {
         // A missing styles part leaves a null stream here; loadDocument adds the styles
         // relationship later.
         if ( partLocations.stylesPath != null )
         {
            stream = streamFactory.getStream(partLocations.stylesPath);
         }
         else
         {
            stream = null;
         }
         wordDocument = new WordDocument(stream,sharedStrings);
      }
      
      // Read the numbering part.
      
      {
         // A missing numbering part starts from empty numbering markup and is registered, so
         // numberingPath is never null after this block.
         if ( partLocations.numberingPath == null )
         {
            stream = new ByteArrayInputStream(emptyNumberingXml);            

            // Register numbering part with content type map
            
            documentRels.addRelationship(relTypeNumbering, 
               numberingPartName);
            partLocations.numberingPath = 
               OpcPackage.folderOf(partLocations.documentRelsPath) + 
               numberingPartName;
            contentTypes.addPartOverride(
               partLocations.numberingPath, 
               XmlBytes.toUtf8String(contentTypeNumbering));                  
         }
         else
         {
            stream = streamFactory.getStream(partLocations.numberingPath);
         }
         numberingPart = new NumberingPart(stream,wordDocument,sharedStrings,
            numberingStorage);
         wordDocument.setResolver(numberingPart);
      }
      
      // The part type codes given to the readers, 0, 1, 4, 3 and 5, are the same codes
      // getLayoutBuilder and countingTable use.
      mainReader = new StreamPageReader(
         countingTable, documentRels, 
         sharedStrings, wordDocument, 
         numberingPart, rangeIndex, 
         0,  
         documentStorage, this);         
      footnoteReader = new TextSearchEngine(
         countingTable, footnoteRels, 
         sharedStrings, wordDocument, 
         numberingPart, rangeIndex, 
         0x1,  
         footnotesStorage, this, paraEdits);         
      endnoteReader = new TextSearchEngine(
         countingTable, endnoteRels, 
         sharedStrings, wordDocument, 
         numberingPart, rangeIndex, 
         0x4,  
         endnotesStorage, this, runEdits);     
      commentReader = new TextSearchEngine(
         countingTable, commentRels, 
         sharedStrings, wordDocument, 
         numberingPart, rangeIndex, 
         0x3,  
         commentsStorage, this, tableEdits);         
      textboxReader = new SubtableDecoder(
         countingTable, documentRels, 
         sharedStrings, wordDocument, 
         numberingPart, rangeIndex, 
         0x5,  
         textboxesStorage, this);      
   }
   
   /** Starts buffering the block at the given offset.
    */
   
   private void beginBlock(int offset)
   {
       // Rewinds the buffer and copies the row cells at offset into it. Calling it while a block
       // is already buffered replaces that buffer.
       blockBuffer.setPosition(0x0);
       getLayoutBuilder(countingTable.indexOf(offset)).appendRowCells
           (offset, blockBuffer, 0x0, true, true);
       bufferActive = true;
   }
   
   /** Reads the document relationships to locate the other parts.
    */
   
   private void readSettings()
   {
      // Error -1041 when resolveSource left no main part path.
      if ( partLocations.mainPath == null 
         || partLocations.mainPath.length() == 0x0 )
      {
         throw new CodedException(-1041);
      }
      
      // Without a relationships part none of the other part paths are found, and initModels falls
      // back to empty relationships.
      partLocations.documentRelsPath = existingPartName(partLocations.mainPath); 
      if ( partLocations.documentRelsPath != null )
      {
         String partFolder = OpcPackage.folderOf(partLocations.documentRelsPath);
       
         tokenReader.setInput(streamFactory.getStream(partLocations.documentRelsPath));
         while ( tokenReader.readToken(token) )
         {
             if ( token.isStart(relationshipsTag) )
             {
                 while ( tokenReader.readToken(token) )
                 {
                     // Each relationship needs both a type and a target. Targets resolve against
                     // the relationships folder, a later relationship of the same type overrides
                     // an earlier one, and unknown types are ignored.
                     if ( token.isEmptyElement(relationshipTag) )
                     {
                        int typeat0 = token.indexOfAttribute(typeAttr);
                        int numberAt0 = token.indexOfAttribute(targetAttr);
                        if ( typeat0 != -0x1 && numberAt0 != -0x1 )
                        {
                            if ( token.attributeEquals(typeat0, relTypeStyles) )                        
                                partLocations.stylesPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeTheme) )                        
                                partLocations.themePath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeFontTable) )                        
                                partLocations.fontTablePath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeNumbering) )                        
                                partLocations.numberingPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeSettings) )                        
                                partLocations.settingsPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeFootnotes) )                        
                                partLocations.footnotesPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeEndnotes) )                        
                                partLocations.endnotesPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                            else if ( token.attributeEquals(typeat0, relTypeComments) )                        
                                partLocations.commentsPath = 
                                   joinPath(partFolder, 
                                      XmlBytes.getFieldString(token,numberAt0));
                        }
                        continue;
                     }                   
                     if ( token.isEnd(relationshipsTag) )
                         break;
                 }
                 break;
             }
         } 
         // Note and comment relationships are looked up only after their part paths are known; a
         // missing part gives a null path here.
         partLocations.footnotesRelsPath = existingPartName(partLocations.footnotesPath);
         partLocations.endnotesRelsPath = existingPartName(partLocations.endnotesPath);
         partLocations.commentsRelsPath = existingPartName(partLocations.commentsPath);
      }
   }
   
   /** Reads the theme fonts. The first index is major (0) or minor (1), the 
    *  second latin, east Asian or complex script typeface. Without a theme 
    *  part a built-in theme is read.
    */
   
   private byte[][][] readThemeFonts()
   {
       // Array.newInstance builds a 2 by 3 array whose slots start null, so a missing major or
       // minor font element leaves nulls in its row.
       int[] dimensions = new int[] { 2, 3 };
       byte[][][] themeInfo = 
          (byte[][][]) Array.newInstance(byte[].class, dimensions);
       InputStream stream;
       
       if ( partLocations.themePath == null )
       {
           byte[] buffer = new byte[] {60, 97, 58, 116, 104, 101, 109, 101, 62, 60, 97, 58, 116, 104,
                101, 109, 101, 69, 108, 101, 109, 101, 110, 116, 115, 62, 60, 97, 58, 102, 111, 110, 116, 83, 99, 104,
                101, 109, 101, 32, 110, 97, 109, 101, 61, 34, 79, 102, 102, 105, 99, 101, 34, 62, 60, 97, 58, 109, 97,
                106, 111, 114, 70, 111, 110, 116, 62, 60, 97, 58, 108, 97, 116, 105, 110, 32, 116, 121, 112, 101, 102,
                97, 99, 101, 61, 34, 67, 97, 109, 98, 114, 105, 97, 34, 32, 47, 62, 60, 97, 58, 101, 97, 32, 116, 121,
                112, 101, 102, 97, 99, 101, 61, 34, 34, 32, 47, 62, 60, 97, 58, 99, 115, 32, 116, 121, 112, 101, 102,
                97, 99, 101, 61, 34, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116,
                61, 34, 74, 112, 97, 110, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 77, 83, 32, 71, 111,
                116, 104, 105, 99, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116, 61,
                34, 72, 97, 110, 103, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 77, 97, 108, 103, 117, 110,
                32, 71, 111, 116, 104, 105, 99, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105,
                112, 116, 61, 34, 72, 97, 110, 115, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 83, 105, 109,
                83, 117, 110, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116, 61, 34,
                72, 97, 110, 116, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 80, 77, 105, 110, 103, 76, 105,
                85, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 65, 114,
                97, 98, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 84, 105, 109, 101, 115, 32, 78, 101, 119,
                32, 82, 111, 109, 97, 110, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112,
                116, 61, 34, 72, 101, 98, 114, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 84, 105, 109, 101,
                115, 32, 78, 101, 119, 32, 82, 111, 109, 97, 110, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32,
                115, 99, 114, 105, 112, 116, 61, 34, 84, 104, 97, 105, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61,
                34, 65, 110, 103, 115, 97, 110, 97, 32, 78, 101, 119, 34, 32, 47, 62, 60, 47, 97, 58, 109, 97, 106, 111,
                114, 70, 111, 110, 116, 62, 60, 97, 58, 109, 105, 110, 111, 114, 70, 111, 110, 116, 62, 60, 97, 58, 108,
                97, 116, 105, 110, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 67, 97, 108, 105, 98, 114, 105, 34,
                32, 47, 62, 60, 97, 58, 101, 97, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 34, 32, 47, 62, 60,
                97, 58, 99, 115, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 34, 32, 47, 62, 60, 97, 58, 102, 111,
                110, 116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 74, 112, 97, 110, 34, 32, 116, 121, 112, 101, 102,
                97, 99, 101, 61, 34, 77, 83, 32, 77, 105, 110, 99, 104, 111, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110,
                116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 72, 97, 110, 103, 34, 32, 116, 121, 112, 101, 102, 97, 99,
                101, 61, 34, 77, 97, 108, 103, 117, 110, 32, 71, 111, 116, 104, 105, 99, 34, 32, 47, 62, 60, 97, 58,
                102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 72, 97, 110, 115, 34, 32, 116, 121, 112,
                101, 102, 97, 99, 101, 61, 34, 83, 105, 109, 83, 117, 110, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110,
                116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 72, 97, 110, 116, 34, 32, 116, 121, 112, 101, 102, 97, 99,
                101, 61, 34, 80, 77, 105, 110, 103, 76, 105, 85, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32,
                115, 99, 114, 105, 112, 116, 61, 34, 65, 114, 97, 98, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61,
                34, 65, 114, 105, 97, 108, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112,
                116, 61, 34, 72, 101, 98, 114, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 65, 114, 105, 97,
                108, 34, 32, 47, 62, 60, 97, 58, 102, 111, 110, 116, 32, 115, 99, 114, 105, 112, 116, 61, 34, 84, 104,
                97, 105, 34, 32, 116, 121, 112, 101, 102, 97, 99, 101, 61, 34, 67, 111, 114, 100, 105, 97, 32, 78, 101,
                119, 34, 32, 47, 62, 60, 47, 97, 58, 109, 105, 110, 111, 114, 70, 111, 110, 116, 62, 60, 47, 97, 58,
                102, 111, 110, 116, 83, 99, 104, 101, 109, 101, 62, 60, 47, 97, 58, 116, 104, 101, 109, 101, 69, 108,
                101, 109, 101, 110, 116, 115, 62, 60, 47, 97, 58, 116, 104, 101, 109, 101, 62};
           stream = new ByteArrayInputStream(buffer);
       }
       else
       {
           stream = streamFactory.getStream(partLocations.themePath);
       }
       tokenReader.setInput(stream); 
       
       // Scan for theme fonts
       
       while ( tokenReader.readToken(token) )
       {       
           if ( token.isStart(aTheme) )
           {
              while ( tokenReader.readToken(token) )
              {
                 if ( token.isStart(aThemeElements) )
                 {
                    while ( tokenReader.readToken(token) )
                    {
                       if ( token.isStart(aFontScheme) )
                       {
                           while ( tokenReader.readToken(token) )
                           {
                              if ( token.isStart(aMajorFont) )
                              {
                                 // readFontEntries consumes tokens up to the end of the major font
                                 // element, so the scan goes on with the next sibling.
                                 themeInfo[0x0] = readFontEntries(tokenReader,token,aMajorFont);
                                 continue;
                              }                 
                              if ( token.isStart(aMinorFont) )
                              {
                                 themeInfo[0x1] = 
                                    readFontEntries(tokenReader,token,aMinorFont);
                                 continue;
                              }                 
                              if ( token.isEnd(aFontScheme) )
                              {
                                 break;
                              }
                              if ( token.type == 0x2 )
                                  tokenReader.skipElement();
                           }
                           continue;
                       }
                       if ( token.isEnd(aThemeElements) )
                       {
                           break;
                       }
                       if ( token.type == 0x2 )
                           tokenReader.skipElement();
                    }
                    continue;
                 }
                 if ( token.isEnd(aTheme) )
                    break;
                 if ( token.type == 0x2 )
                     tokenReader.skipElement();
              }
              break;
           }
           if ( token.type == 0x2 )
               tokenReader.skipElement();
       }
       
       return themeInfo;
   }
   
   /** Merges adjacent pending ranges of the same kind, then removes them 
    *  from the layout, last first.
    */        
   
   private void flushPendingChanges()
   {
      // Auto-sort is off while merging, so removing merged elements does not reorder the list
      // during the walk.
      int count0 = pendingRanges.size();
      if ( count0 != 0 )
      {
          pendingRanges.setAutoSort(false);
          
          // Merge any adjacent ranges of the same kind.
          
          TaggedRange options0 = (TaggedRange)pendingRanges.firstElement();
          for ( int ctr0=0x1;ctr0<count0;++ctr0 )            
          {
              TaggedRange options1 = (TaggedRange)pendingRanges.elementAt(ctr0);             
              // Ranges of the same kind that touch are joined. Example: kind 1 [5,8) followed by
              // kind 1 [8,12) becomes [5,12), and the index steps back to test the next element
              // against the grown range.
              if ( options1.count == options0.count
                 && options1.first == options0.second )
              {
                  options0.second = options1.second;
                  pendingRanges.removeElementAt(ctr0);
                  --ctr0;
                  --count0;
              }
              else
              {
                  options0 = options1;
              }
          }        
          
          // Invert order and adjust index tables
          
          for ( int count1=count0-0x1;count1>=0x0;--count1 )            
          {
              TaggedRange options1 = (TaggedRange)pendingRanges.elementAt(count1);
              options1.first = countingTable.lookupRange
                 (options1.count, options1.first);
              options1.second = countingTable.lookupRange
                 (options1.count, options1.second);

              updateBlockRange(
                 options1.first,options1.second,0x0,true);
          }
          // The list is emptied and auto-sort restored for the next edit.
          pendingRanges.removeAllElements();
          pendingRanges.setAutoSort(true);
     }
   }

   /** Tests if suppression is active.
    */
   
   private boolean isSuppressed()
   {
       return bufferActive; 
   }
   
   /** Clears the block buffer and ends suppression.
    */
   
   private void resetSuppression()
   {
       blockBuffer.setPosition(0x0);
       bufferActive = false;
   }
   
   /** Replaces a range with new text and updates the index tables.
    */
   
   private void writeRange
   (
      DocRange offset,
      int count,
      byte[] bytes, int offset0, int count0
   )
   {
       // An empty range at a table row start moves to a nearby offset that is not a row start,
       // found by findBlockStart.
       int firstChar = startOffset(offset);
       if ( offset.first == offset.second )
       {
           if ( isRowStart(firstChar) ) 
               firstChar = findBlockStart(firstChar);
       }
       // The block at the edit point is buffered unless a block is already being buffered.
       if ( !isSuppressed() )
           beginBlock(firstChar);
    
       // Clear indices on the replaced range.
       
       if ( offset.first != offset.second )
       {
           // A non-empty range re-buffers the block and then removes the range, keeping count
           // blocks at its front.
           beginBlock(firstChar);
           updateBlockRange(offset.first,offset.second,count,false);
       }
       
       // Alter the text storage and complete update of index tables over range.
       
       if ( count0 > 0x0 )
       {
           // count0 is the byte count of the new text, which goes in at the range start.
           insertBytes(offset.first, bytes, offset0, count0);
       }
       // Removals queued by the record tables during this edit are applied before returning.
       flushPendingChanges();
   }
   
   /** Clears the row marks of a table before a removed range.
    */
   
   private void refreshRowMarks(int firstChar, int handle0)
   {
       // Takes the table at level handle0 containing firstChar, reads its last row, and clears
       // bits 0x1 and 0x2 on each cell that has bit 0x2. The row is written back only if a cell
       // changed.
       IndexTable bits1 = new IndexTable(63);    
       DocRange offset = new DocRange();
       boolean changed = false;
       
       rangeIndex.findRange(firstChar,handle0,offset);
       getLayoutBuilder(countingTable.indexOf(firstChar)).computeRowLayout
           (offset.second-0x1,bits1); 
       for (int count0=0x0;count0<bits1.size;++count0)
       {
          if ( (bits1.kinds[count0] & 0x2) != 0 )
          {
             changed = true;
             bits1.kinds[count0] &= ~(0x3);
          }
       }     
       if ( changed )
       {
           getLayoutBuilder(countingTable.indexOf(firstChar)).writeRowBorders(offset.second-0x1,bits1);
       }
   }

   /** Converts a regional locale to a line break rules index.
    *  @param locale regional locale name.  
    *  @return index, or -1 for other locales.
    */
   
   private int localeToIndex(String locale)
   {
       // Example: "zh-CN" gives 0, "zh-TW" 1, "ja-JP" 2, "ko-KR" 3; "zh-HK" and any other locale
       // give -1.
       return locale.equals("zh-CN") ? 0x0 : locale.equals("zh-TW") ?
          0x1 : locale.equals("ko-KR") ? 0x3 : locale.equals("ja-JP") ? 0x2 : -0x1;
   }

   /** Updates the row marks of a table after a removed range, matching them 
    *  against the cells of the following row.
    */
   
   private void adjustBoundary(int firstChar, int handle0)
   {
       // Reads the last row of the table at level handle0 around firstChar. If another table at
       // the same level starts right after it, the row is matched against the first row of that
       // table; otherwise the marks are cleared.
       IndexTable bits0 = new IndexTable(63);
       IndexTable bits1 = new IndexTable(63);    
       DocRange offset = new DocRange();
       boolean changed = false;
       
       rangeIndex.findRange(firstChar,handle0,offset);
       getLayoutBuilder(countingTable.indexOf(firstChar)).computeRowLayout
           (offset.second-0x1,bits0);
       // Saved before offset is overwritten by the second findRange, so the first table's last row
       // is the one written back.
       int lastRow = offset.second - 0x1;
       if ( rangeIndex.getLevel(offset.second) == handle0 )
       {
           rangeIndex.findRange(offset.second,handle0,offset);
           getLayoutBuilder(countingTable.indexOf(firstChar)).computeRowLayout
               (offset.second-0x1,bits1);
           for (int count0=0x0;count0<bits0.size;++count0)
           {
              if ( (bits0.kinds[count0] & 0x1) != 0 )
              {
                 // Keep the mark where the next row has a matching cell
                  
                 int typeAt0 = 0x0;
                 for (;typeAt0<bits1.size;++typeAt0)
                 {
                    // A cell matches when its start is within 3 of the other cell's start.
                    // Example: starts 100 and 102 match, 100 and 104 do not.
                    if ( Math.abs(bits1.starts[typeAt0] - bits0.starts[count0]) 
                       <= 0x3 ) 
                         break;
                 }
                 // A matching cell with bit 0x1 and without bit 0x2 gives this cell bit 0x2;
                 // otherwise both bits are cleared.
                 if ( typeAt0 < bits1.size 
                    && (bits1.kinds[typeAt0] & 0x1) != 0 
                    && (bits1.kinds[typeAt0] & 0x2) == 0 )
                 {
                    bits0.kinds[count0] |= 0x2;
                    changed = true;
                 }
                 else
                 {
                    bits0.kinds[count0] &= ~(0x3);
                    changed = true;
                 }
              }
           }     
       }
       else
       {
           // With no following table at the same level, every cell with bit 0x1 loses bits 0x1 and
           // 0x2.
           for (int count0=0x0;count0<bits0.size;++count0)
           {
              if ( (bits0.kinds[count0] & 0x1) != 0 )
              {
                 bits0.kinds[count0] &= ~(0x3);
                 changed = true;
              }
           }     
       }
       if ( changed )
       {
           getLayoutBuilder(countingTable.indexOf(firstChar))
              .writeRowBorders(lastRow,bits0);
       }
   }
   
   /** Tests if the offset is a table row start.
    */
   
   private boolean isRowStart(int offset)
   {
       return getLayoutBuilder(countingTable.indexOf(offset))
          .isTableRowStart(offset);
   }
   
   /** Steps back over table row starts; if the table start is passed, 
    *  searches forward instead.
    */
   
   private int findBlockStart(int offset)
   {
       // Steps back from offset over row starts. If that walk goes below the table start,
       // findBlockEnd searches forward instead. Example: table start 10 with offsets 10 to 12 all
       // row starts gives findBlockEnd(12).
       int table = rangeIndex.findIndex(offset);            
       int tableStart = rangeIndex.getStart(table);            
       
       int row;
       for ( row = offset; row >= tableStart && isRowStart(row); --row )
           ;
       
       if ( row < tableStart )
           return findBlockEnd(offset);
       else
           return row;
   }

   /**
    * True between beginBlock and resetSuppression; while set, blockBuffer holds the block that
    * inserts and formatting use.
    */
   private boolean bufferActive;
   /**
    * skipPending and pendingStart keep a two-block field-start removal waiting for the next
    * updateBlockRange call.
    */
   private boolean skipPending;
   private int pendingStart;

   
   // ------------------------------------------------------------------------
   //              DocumentStore INTERFACE
   // ------------------------------------------------------------------------
   

   
   /**
    *  Opens the part of a stream name index, or returns null for -1.
    */
   
   @Override
   public InputStream getInputStream(int offset)
   {
       // The index points into streamNames, which was filled during loading.
       if ( offset != -0x1 )
           return streamFactory.getStream((String)streamNames.elementAt(offset));
       else
           return null;
   }
   
   /**
    *  Creates an empty document at the given path and opens it.
    *
    *  @param monitor progress monitor.   
    */
   
   @Override
   public PresentationState openDocument(String fileName, ProgressSmoother monitor)
   {
       // The package is written to fileName first and then opened without a password; any failure
       // becomes a CodedException.
       try {
           writeBaseParts(fileName);
           return openWithPassword(fileName,null,monitor);
       }
       catch (Throwable ex)
       {
           throw new CodedException(ex);
       }
   }
   /**
    *  Opens a document, decrypting it first when it is encrypted.
    *
    *  @param monitor progress monitor.   
    *  @return the loaded state, or null when loading was stopped.
    */
   
   @Override
   public PresentationState openWithPassword(String fileName, String password, 
      ProgressSmoother monitor)
   {
       PresentationState result = null;
       
       try {
           this.documentName = fileName;
           // Kind 1 and kind 2 each open a different cipher class on the file. documentName keeps
           // the original path, while the package is read from the cipher's temporary file.
           int ok = PasswordCipher.detectKind(documentName);
           if ( ok == 0x1 )
           {
              encryption = new PasswordCipher(password);
              this.password = password;
              encryption.open(documentName);
              fileName = encryption.getTempFile();
           }
           else if ( ok == 0x2 )
           {
              encryption = new AgileEncryptedOfficeFile(password);
              this.password = password;
              encryption.open(documentName);
              fileName = encryption.getTempFile();
           }
           // Any failure to open the package is reported as error 1002.
           try {
               streamFactory = new Utf16XmlStreamFactory();
               streamFactory.open(fileName);
           }
           catch (Throwable ignored)
           {
               throw new CodedException(1002);
           }
           // A new counting table is made before the readers, which all share it.
           countingTable = new CountingTable();
           resolveSource();  
           unusedHook(password);                       
           partsWritten = false;
           
           // Open storage objects for the document store
           
           openStreams(true);
           initModels(); 
           result = loadDocument(monitor);
           // On success the range index is set from the loaded state; a stopped load discards the
           // storage and returns null.
           if (result != null)
              rangeIndex.initialize(result);
           else
              closeStreams(true);
       }
       catch (FlagException ex)
       {
           closeStreams(true);
           throw ex;
       }
       catch (Throwable ex)
       {
           closeStreams(true);
           throw new CodedException(ex);
       }
       return result;
   }
   
   /**
    *  Reopens the document file and flushes the paged storage.
    */
   
   @Override
   public void flush()
   {
       // Reopens the package under the current name, through the cipher's temporary file when
       // encrypted, and then closes the paged stores.
       String outputPath = getFileName();
       setDocumentName(outputPath);
       
       if ( documentStorage != null )
           ((PagedStore)documentStorage).close();
       if ( footnotesStorage != null )
           ((PagedStore)footnotesStorage).close();
       if ( endnotesStorage != null )
           ((PagedStore)endnotesStorage).close();
       if ( commentsStorage != null )
           ((PagedStore)commentsStorage).close();
       if ( textboxesStorage != null )
           ((PagedStore)textboxesStorage).close();
       if ( numberingStorage != null )
           ((PagedStore)numberingStorage).close();        
   }
   
   /**
    *  Called for an edit; only ends suppression when the flags ask for it.
    */
   
   @Override
   public void onEditFlags(byte selectEnd,int flags,int first,int second,int level,int side)
   {
      // Only bit 0x8 of side matters, through checkFlag.
      checkFlag(level,side);
      noopHook(level,side);
   }
   
   /**
    *  Adds a document part. Type 3 creates the comments part if needed and 
    *  opens a comments range.
    */
   
   @Override
   public void applyDocumentOp(int type, int mxRef)
   {
       // Only type 3 is handled; any other type only checks the flags.
       checkFlag(0xA,mxRef);
       switch (type)
       {
       case 3:
          // A missing comments part is registered in the relationships and content types. An empty
          // comments document is added to the package file, or to the temporary file when
          // encrypted, and read back through the comments reader into commentsStorage.
          if ( documentRels.getFirstTargetByType(relTypeComments) == null )
          {
             documentRels.addRelationship(relTypeComments,
                commentsPartName);
             partLocations.commentsPath = 
                OpcPackage.folderOf(partLocations.documentRelsPath) + commentsPartName;
             contentTypes.addPartOverride(
                partLocations.commentsPath, 
                XmlBytes.toUtf8String(contentTypeComments)); 
             
             // Add the empty comments part to the package, then load it 
             // into storage.
             
             String[] names = new String[] { 
                partLocations.commentsPath };
             InputStream[] streams = new InputStream[] {
                new ByteArrayInputStream(emptyCommentsXml)};
             String fileName = documentName;
             if ( encryption != null ) 
                fileName = encryption.getTempFile();
             streamFactory.addStreamEntries(names,streams,fileName,null);
             String partName = partLocations.commentsPath;
             InputStream partStream = streamFactory.getStream(partName); 
             InputStream narrowStream = 
                commentReader.wrapStream(partStream);
             StreamUtils.copyToSink(
                narrowStream, commentsStorage, 0x0);
          }
          
          // The comments part's flag offset marks where the new range goes: the range index entry
          // before it gets 1, a label is inserted at it, the part count grows by one, the named
          // ranges shift by one, and the comments reader gets a new slot.
          int count0 = countingTable.getFlag(type);
          rangeIndex.setValueAt(count0-0x1,0x1);
          rangeIndex.insertLabel(count0);
          
          countingTable.addToSlot(type,0x1);
          pairedIndex.remapIndex(count0-0x1,0x1);
          commentReader.addSlot(0x0);
          break;
       }
       noopHook(0xA,mxRef);
   }
   
   
   /**
    *  Inserts a comment anchored at the given offset.
    */
   
   @Override
   public void insertContent(
      int type, int textBox, int comment, 
      String excludeRule, String includeRule, int activeFlags)
   {
      checkFlag(9,activeFlags);
      
      // Next id for the comment
      
      firstBytes = XmlBytes.incrementDigits(firstBytes);
      
      // One character carrying the new comment id goes into the main text at textBox, so every
      // offset-keyed table shifts by 1 there.
      mainReader.insertBytesAt(type,textBox,firstBytes);       
      paraRecords.setValueForKey(textBox,0x1);
      runRecords.setValueForKey(textBox,0x1);
      tableRecords.setValueForKey(textBox,0x1); 
      blockList.setValueForKey(textBox,0x1);
      pairedIndex.remapIndex(textBox,0x1);
      
      CommentRef item = new CommentRef();
      item.offset = -0x1;
      int itemid;
      
      // The first comment sets up the comment table and its two part entries; later ones use the
      // insertion point from binarySearch. Example: a result of -3 gives index 2.
      if ( tableRecords.getStackSize() == 0x0 )
      {
          tableRecords.append(textBox,item);
          tableRecords.setEntry(0x1,countingTable.size(),null);
          tableEdits.addEntry(0x0,null);
          tableEdits.addEntry(0x1,null);
          itemid = 0x0;
      }
      else
      {
          // A negative result encodes the insertion point
          
          itemid = tableRecords.binarySearch(textBox);
          if ( itemid < 0x0 )
          {
              itemid = (-itemid) - 0x1;
          }
          tableRecords.insertEntry(itemid,textBox,item);
      }
      
      // start is the comment's position inside the comments part and extra is the part's flag
      // offset, so start+extra is its document offset. Example: start 40 and extra 1000 give 1040.
      int start = tableEdits.getStart(itemid);
      int extra = countingTable.getFlag(3);
      commentReader.writeEntry (
         start+extra,itemid,comment,excludeRule,includeRule,
         firstBytes, activeFlags);
      
      // The comment entry adds two positions, so all tables shift by 2 at the entry and the
      // comments part range grows by 2.
      paraRecords.setValueForKey(start+extra,0x2);          
      runRecords.setValueForKey(start+extra,0x2);          
      tableRecords.setValueForKey(start+extra,0x2);      
      blockList.setValueForKey(start+extra,0x2);        
      pairedIndex.remapIndex(start+extra,0x2);
      
      tableEdits.setValueAt (start,0x2);        
      tableEdits.insertLabel(start+0x2);        
      pairedIndex.adjustOffsetsAfter(start+extra);        
      
      noopHook(0x9,activeFlags);
   }
   
   /**
    *  Saves the document back to the file it was opened from.
    *
    *  @param monitor progress monitor.   
    */
   
   @Override
   public void save(ProgressSmoother monitor)
   {
      // Writes to the file last opened or saved.
      saveAs(documentName,monitor);
   }
   
   /**
    *  Inserts rows of cells into the table around the given range.
    */
   
   @Override
   public void insertRowCopies(
      DocRange offset, int rowCount, int type,
      int level, int activeFlags)
   {
       checkFlag(0x6,activeFlags);
       
       // Fetch the cell count in a single row
       
       int typeAt0 = countingTable.indexOf(offset.first);
       // Counts the cells in one row by stepping findNext from the range start until the last
       // offset of the range; the do-while counts at least one.
       int nodeCount = 0x0;
       DocRange range = new DocRange();
       
       rangeIndex.findRange(offset.first,type,range);
       int typeAt1 = range.first;
       do
       {
          ++nodeCount;
          typeAt1 = rangeIndex.findNext(typeAt1, type);
       }
       while ( typeAt1 != range.second-0x1 );
       
       getLayoutBuilder(typeAt0).rebuildTableRows(
          rowCount, nodeCount, range.first, range.second, type, level == 0x0);
       // Level 0 inserts the new rows at the start of the range, any other level at its end.
       int count0 = level == 0x0 ? range.first : range.second;
       
       // Each row adds one offset per cell plus one. Example: 2 rows of 3 cells shift the tables
       // by 8.
       int count2 = rowCount*(nodeCount+0x1);
       paraRecords.setValueForKey(count0, count2);
       runRecords.setValueForKey(count0, count2);
       tableRecords.setValueForKey(count0, count2);
       blockList.setValueForKey(count0, count2);
       pairedIndex.remapIndex(count0, count2);
       
       // Adjust the part range
       
       int count1 = countingTable.valueAt(count0);
       // The part range table for the insertion point's part grows by the same count.
       switch ( countingTable.indexOf(count0) )
       {
       case 1:
          paraEdits.setValueAt(count1,count2); 
          break;
          
       case 3:
          tableEdits.setValueAt(count1,count2);
          break;          
    
       case 4:
          runEdits.setValueAt(count1,count2);
          break;
          
       case 5:
          sectionEdits.setValueAt(count1,count2);
          break;
          
       default:
           break;
       }
       noopHook(0x6,activeFlags);
   }
   
   /**
    *  Inserts a run of cells at the start of the range.
    */
   
   @Override
   public void writeCellRun(
      DocRange handle, int lastChar, int type,
      int level, int mxRef, boolean layoutChange,
      int activeFlags)
   {
       checkFlag(0x5,activeFlags);
       
       // Without an active buffer, the block is buffered from the nearest offset that is not a row
       // start, but only when that offset differs from the range start.
       if ( !isSuppressed() ) 
       {
           int count0 = findBlockStart(handle.first);
           if ( count0 != handle.first )
                beginBlock(count0);
       }
       
       int typeAt0 = countingTable.indexOf(handle.first);
       // The position inside the part is read before the run is built, so it is the position of
       // the insertion point.
       int numberAt0 = countingTable.valueAt(handle.first);
       
       getLayoutBuilder(typeAt0).buildCellRun(
          handle.first,lastChar,type,level,mxRef,layoutChange);
       
       // Restore the buffered text after the cell run.
       
       if ( isSuppressed() )
       {
           // The buffered block content is written back over the new run of (type+1)*lastChar
           // offsets.
           getLayoutBuilder(typeAt0).rebuildRange
              (handle.first,handle.first+(type+0x1)*lastChar,blockBuffer);
       }        
       // Example: type 2 and lastChar 4 shift the tables by 12.
       int count2 = (type+0x1)*lastChar;
       paraRecords.setValueForKey(handle.first, count2);
       runRecords.setValueForKey(handle.first, count2);
       tableRecords.setValueForKey(handle.first, count2);
       blockList.setValueForKey(handle.first, count2);
       pairedIndex.remapIndex(handle.first, count2);
       
       // Adjust the part range
       
       switch ( typeAt0 )
       {
       case 1:
          paraEdits.setValueAt(numberAt0,count2); 
          break;
          
       case 3:
          tableEdits.setValueAt(numberAt0,count2);
          break;
          
       case 4:
          runEdits.setValueAt(numberAt0,count2);
          break;
          
       case 5:
          sectionEdits.setValueAt(numberAt0,count2);
          break;
          
       default:
           break;
       }
       noopHook(0x5,activeFlags);
   }
   
   /**
    *  Replaces the range with new text and updates the layout.
    */
   
   @Override
   public void writeTextRun
   (
      DocRange handle, int lastChar, 
      byte[] bytes, int mark, int limit,
      int activeFlags
   )
   {
       int typeAt0 = countingTable.indexOf(handle.first);
       // The low three bits of the flags choose the cursor mode used after the insert.
       int activeCursor0 = activeFlags & 0x7;
       checkFlag(0x0,activeFlags);
       
       // Keep the tail of the block when asked to rebuild it afterwards

       DataBuffer wideRange = null;
       // With bit 0x40, the row cells at the end of the range's block are copied before the edit
       // and rebuilt after it, unless bit 0x20 asks for a cell reference instead.
       if ( (activeFlags & 0x40) != 0 )
       {
           wideRange = new DataBuffer();  
           getLayoutBuilder(typeAt0).appendRowCells
              (rangeIndex.getEndOffset(handle.first)-0x1,wideRange,0x0,false,true);
       }        
       
       writeRange(handle,lastChar,bytes,mark,limit);
       
       if ( (activeFlags & 0x20) != 0x0 )
       {
          getLayoutBuilder(typeAt0).insertCellRef(handle.first);       
       }
       else
       {
          if ( (activeFlags & 0x40) != 0x0 )
          {
              getLayoutBuilder(typeAt0).rebuildBlockTail
                 (rangeIndex.getEndOffset(handle.first)-0x1,wideRange);
          }      
       } 
       // After text is inserted with cursor mode other than 0 or 4, the block around the last
       // inserted character is buffered. Example: start 50 and 8 bytes give offset 53.
       if ( limit > 0x0 && activeCursor0 != 0x0
          && activeCursor0 != 0x4 
          && !isSuppressed() )
       {
          beginBlock(handle.first+(limit>>0x1)-0x1);
       }        
       noopHook(0x0,activeFlags);
   }
   
   /**
    *  Applies a paragraph format to a range.
    */
   
   @Override
   public void setParagraphFormat(DocRange range, ParagraphFormat spec, int flags)
   {
      checkFlag(0x2,flags);
      // The builder for the part containing the range start writes the paragraph format.
      getLayoutBuilder(countingTable.indexOf(range.first))
         .writeFieldRange(range.first,range.second,spec);      
      noopHook(0x2,flags);
   }
   
   /**
    *  Applies a character format to a range. An empty range formats the 
    *  buffered block.
    */
   
   @Override
   public void setCharFormat(DocRange handle, FormatSettings spec, int flags)
   {
       int typeAt0 = countingTable.indexOf(handle.first);
       checkFlag(0x1,flags);
       
       // A non-empty range is formatted in the layout. An empty range applies the format to the
       // buffered block, buffering it first when needed.
       if ( handle.first != handle.second )
       {
          getLayoutBuilder(typeAt0).writeRangeToSink
             (handle.first,handle.second,spec);
       }
       else
       {
           if ( !isSuppressed() ) 
           {
               beginBlock(startOffset(handle));
           }
           getLayoutBuilder(typeAt0).writeBlockToSink(blockBuffer,spec);
       }        
       noopHook(0x1,flags);
       // Bit 0x200 buffers the block at the range start again after formatting.
       if ( (flags & 0x200) != 0x0 )
           beginBlock(handle.first);
   }
   
   /**
    *  Passes the renderer to the numbering part.
    */
   
   @Override
   public void applyRenderer(Renderer renderer, int flags)
   {
      checkFlag(0x4,flags);
      // The numbering part receives the renderer; the flags are only checked.
      numberingPart.writeNumbering(renderer);
      noopHook(0x4,flags);
   }
   
   /**
    *  Sets the document name and reopens the package.
    */
   
   @Override
   public void setDocumentName(String value)
   {
       // An encrypted document tells the cipher the new name and reopens its temporary file, while
       // a plain one clears and reopens the package at the new name.
       this.documentName = value;
       if ( encryption != null )
       {
           encryption.setCurrentName(documentName);
           String xpsPart=encryption.getTempFile();
           streamFactory.open(xpsPart);
       }
       else
       {
           streamFactory.clear();
           streamFactory.open(documentName);
       }
   }
   
   /**
    *  Removes a named range.
    */
   
   @Override
   public void removeEntry(String name, int activeFlags)
   {
      checkFlag(0x7,activeFlags);      
      // The name's entry and value offsets locate the marker pair; it is rebuilt in the layout
      // before the index entry is removed.
      int paramAt0 = pairedIndex.indexOfName(name);
      int typeAt0 = pairedIndex.getEntry(paramAt0);
      int valueAt0 = pairedIndex.getValueAt(paramAt0);
      getLayoutBuilder(countingTable.indexOf(typeAt0))
         .rebuildRefPair(typeAt0,valueAt0,XmlBytes.toUtf8Bytes(name));        
      pairedIndex.remove(paramAt0);
      noopHook(0x7,activeFlags);
   }

   /**
    *  Sets the value of the toggle element of the settings part: off for a 
    *  null label, otherwise on.
    */
   
   @Override
   public void setCommentTag(String commentLabel, int flags, int mxRef)
   {
       checkFlag(0xB,mxRef);
   
       // The settings part is copied into settingsStorage on the first call only, so later calls
       // edit the copy.
       if ( partLocations.settingsPath != null 
          && settingsStorage == null )
       {
           settingsStorage = new ByteStreamFile();
           InputStream stream = streamFactory.getStream(partLocations.settingsPath);
           StreamUtils.copyToSink(stream,settingsStorage,0x0);
       }
   
       if ( partLocations.settingsPath != null )
       {
           DataBuffer buffer = new DataBuffer();
           HtmlElement compatGroup = new HtmlElement();
           tokenReader.setInput(new SourceInputStream(settingsStorage));
           int at0 = 0x0;
           
           // Take out an existing element, or else insert before the end of 
           // the settings.
           
           while ( tokenReader.readToken(token) )
           {       
              // An existing track revisions element is loaded and taken out of the copy at its
              // position. Otherwise the position of the settings end tag is kept, and a new
              // element of that name is prepared.
              if ( token.isEmptyElement(wTrackRevisions) )
              {
                  compatGroup.loadFrom(token);
                  at0 = token.start;
                  settingsStorage.setRange(token.start, token.length);
                  break;
              }         
              if ( token.isEnd(wSettings) )
              {
                  at0 = token.start;
                  compatGroup.setNameAndType(wTrackRevisions,4);
              }
           }
   
           // Write the element with the new value at that point.
           
           if ( commentLabel == null )
               compatGroup.putAttr(wVal, valueOff);
           else
               compatGroup.putAttr(wVal, valueOn);
           compatGroup.writeTo(buffer,0x0);
           
           // The element is inserted at the remembered position; a position of 0 writes nothing.
           if ( at0 > 0x0 )
               settingsStorage.copyBytes
                  (at0,buffer.getBuffer(),buffer.getMark(),buffer.getLimit());   
       }    
       noopHook(0xB,mxRef);
   }
   
   /**
    *  Adds a named range. An existing range of that name is removed first.
    */
   
   @Override
   public void putEntry(String fileName, DocRange range, int mxRef)
   {
       checkFlag(0x7,mxRef);      
       
       // Check for an existing name mapping and replace it first.
       
       int paramAt0 = pairedIndex.indexOfName(fileName);
       // An existing range with this name has its marker pair rebuilt in the layout first.
       if ( paramAt0 >= 0x0 )
       {
           int entryAt0 = pairedIndex.getEntry(paramAt0);
           int typeAt0 = pairedIndex.getValueAt(paramAt0);
           getLayoutBuilder(countingTable.indexOf(entryAt0))
              .rebuildRefPair(entryAt0,typeAt0,XmlBytes.toUtf8Bytes(fileName));
       }        
       
       // Each new marker pair gets the next id from sequenceBytes.
       sequenceBytes = XmlBytes.incrementDigits(sequenceBytes);
       getLayoutBuilder(countingTable.indexOf(range.first))
          .insertRefPair(range.first,range.second,XmlBytes.toUtf8Bytes(fileName),sequenceBytes);        
       pairedIndex.insert(fileName,range);
       noopHook(0x7,mxRef);
   }
   
   /**
    *  Renames a named range. A range that already has the new name is 
    *  removed first.
    */
   
   @Override
   public void renameEntry(String oldName, String newName, int activeFlags)
   {
      checkFlag(7,activeFlags);
      // Equal names return at once; the flags are still checked.
      if ( !oldName.equals(newName) )
      {
         // A different range that already has the new name is rebuilt first, then the old range's
         // markers are rewritten with the new name and its index entry renamed.
         int paramAt0 = pairedIndex.indexOfName(newName);
         if ( paramAt0 >= 0x0 )
         {
            int typeAt0 = pairedIndex.getEntry(paramAt0);
            paramAt0 = pairedIndex.getValueAt(paramAt0);
            getLayoutBuilder(countingTable.indexOf(typeAt0))
                .rebuildRefPair(typeAt0,paramAt0,XmlBytes.toUtf8Bytes(newName));        
         }        
         
         paramAt0 = pairedIndex.indexOfName(oldName);
         int typeAt0 = pairedIndex.getEntry(paramAt0);
         int mxRef = pairedIndex.getValueAt(paramAt0);
         getLayoutBuilder(countingTable.indexOf(typeAt0))
            .writeRefPair
               (typeAt0,mxRef,
                XmlBytes.toUtf8Bytes(oldName),XmlBytes.toUtf8Bytes(newName));        
         pairedIndex.setName(paramAt0,newName);
         noopHook(7,activeFlags);
      }
   }
   
   /**
    *  Copies the text parts into the paged storage, once.
    *
    *  @param monitor progress monitor.   
    */
   
   @Override
   public int writeParts(ProgressSmoother monitor) throws IOException
   {         
      if ( !partsWritten )
      {
         // A pooled buffer of between 0x2000 and 0x4000 bytes is used for every copy below.
         byte[] buffer = ByteArrayPool.acquireInRange(
            0x2000,0x4000);
         String[] partNames = new String[] { 
            partLocations.mainPath, partLocations.footnotesPath,
            partLocations.endnotesPath, partLocations.commentsPath };
         
         // Measure the parts, then copy them
         
         monitor.addStep(0);
         ReadAhead readAhead = new ReadAhead(monitor);
         int count0 = 0x0;
         // The sizes of the parts present are summed first, so progress covers all copies; the
         // main part is copied as it is and the note and comment parts through their readers'
         // wrappers.
         for (int count1=0x0;count1<partNames.length;++count1)
         {
            if ( partNames[count1] != null ) 
            {
               int lenAt0 = 
                  streamFactory.getEntry
                     (partNames[count1]).getColumns();
               readAhead.skip(lenAt0);
               count0 += lenAt0;
            }
         }
         monitor.setRange(count0,0x400); 
         copyStream
            (streamFactory.getStream(partLocations.mainPath),
             documentStorage,buffer,readAhead);
         if ( partLocations.footnotesPath != null )
         {
            InputStream stream = 
               streamFactory.getStream(partLocations.footnotesPath);
            copyStream(footnoteReader.wrapStream(stream),footnotesStorage, buffer, readAhead);
         }
         if ( partLocations.endnotesPath != null )
         {
            InputStream stream = 
               streamFactory.getStream(partLocations.endnotesPath);
            copyStream(endnoteReader.wrapStream(stream),endnotesStorage, buffer, readAhead);
         }
         if ( partLocations.commentsPath != null )
         {
            InputStream stream = 
               streamFactory.getStream(partLocations.commentsPath);
            copyStream(commentReader.wrapStream(stream),commentsStorage, buffer, readAhead);
         }
         // The text boxes come from the main reader's stream over blockList, and are copied into
         // their own storage.
         copyStream(
            mainReader.openStream(blockList),
            textboxesStorage, buffer, readAhead);
         partsWritten = true;
      }
      // Always returns 0.
      return 0x0;
   }
   
   /** Returns the parsed embedded part with the given id, or null. 
    */
   
   @Override
   public ViewSettings findSheetData(int contentId)
   {
       // Linear search of the ids parsed by readParts; a negative id gives null.
       if (contentId > -0x1 )
       {
           for ( int count0 = 0x0; count0 < sheetIds.size(); ++count0 )
           {
               if ( sheetIds.elementAt(count0) == contentId )
               {
                   return (ViewSettings)sheetDataList.elementAt(count0);
               }
           }      
       }
       return null;
   }   
   
   /**
    *  Releases the document and its storage.
    */
   
   @Override
   public void release()
   {
       // Storage is closed with discard, and every part object and table is dropped;
       // openWithPassword builds them all again.
       closeStreams(true);
       countingTable = null;
       mainReader = null;
       footnoteReader = null;
       endnoteReader = null;
       commentReader = null;
       textboxReader = null;
       documentRels = null;
       footnoteRels = null;
       endnoteRels = null;
       commentRels = null;
       sharedStrings = null;
       wordDocument = null;
       numberingPart = null;
       paraEdits = null;
       runEdits = null;
       tableEdits = null;
       sectionEdits = null;
       paraRecords = null;
       runRecords = null;
       tableRecords = null;
       blockList = null;
       rangeIndex = null;
       documentName = null;
       behAdapter = null;
       pairedIndex = null;
       partNames = null;
       contentTypes = null;
       streamNames = null;
       sheetDataList = null;
       sheetIds = null;
       documentParser = null;
       fontListHolder = null;
   }
   
   /**
    *  Refreshes the numbering part.
    */
   
   @Override
   public void updatePart(int type, int mxRef)
   {
      checkFlag(3,mxRef);
      // The numbering part rewrites itself from the given type.
      numberingPart.rewriteFrom(type);
      noopHook(3,mxRef);
   }
   
   /**
    *  Writes the document to the given file.
    *
    *  @param monitor progress monitor.   
    */
   
   @Override
   public void saveAs(String fileName, ProgressSmoother monitor)
   {
      int count0;
      
      try {
      
      // Ten slots fit the content types plus the nine optional parts below.
      String[] list = new String[10]; 
      InputStream[] srcList = new InputStream[10];
      TextRange tempRange = new TextRange();
      
      // Each text box block is copied back into the main storage before writing, using the part
      // entry that sectionEdits finds for its height.
      for (int count1=0;count1<blockList.getStackSize();++count1)
      {
         blockList.keyAt(count1,tempRange);
         count0 = sectionEdits.findIndex2(tempRange.height);
         int numberAt0 = blockList.keyAt(count1,null);
         mainReader.copyRanges(numberAt0,textboxReader,count0);
      }        

      // Drop empty comment and note ranges
      
      trimEmptyParts();
      
      // Content types are always written first; each optional part follows only when its path is
      // known.
      list[0] = contentTypesPath;
      srcList[0] = new SourceInputStream(contentTypesStorage);
      count0 = 0x1;
      if ( partLocations.mainPath != null )
      {
          list[count0] = partLocations.mainPath;
          srcList[count0] = new SourceInputStream(documentStorage);
          ++count0;
      }        
      if ( partLocations.documentRelsPath != null )
      {
          list[count0] = partLocations.documentRelsPath;
          srcList[count0] = new SourceInputStream(documentRelsStorage);
          ++count0;
      }        
      if ( partLocations.footnotesPath != null )
      {
          list[count0] = partLocations.footnotesPath;
          srcList[count0] = new SourceInputStream(footnotesStorage);
          ++count0;
      }        
      if ( partLocations.endnotesPath != null )
      {
          list[count0] = partLocations.endnotesPath;
          srcList[count0] = new SourceInputStream(endnotesStorage);
          ++count0;
      }        
      if ( partLocations.commentsPath != null )
      {
          list[count0] = partLocations.commentsPath;
          srcList[count0] = new SourceInputStream(commentsStorage);
          ++count0;
      }        
      if ( partLocations.numberingPath != null )
      {
          list[count0] = partLocations.numberingPath;
          srcList[count0] = new SourceInputStream(numberingStorage);
          ++count0;
      }
      if ( partLocations.stylesPath != null )
      {
          list[count0] = partLocations.stylesPath;
          // Styles are streamed from the styles object itself rather than from a storage.
          srcList[count0] = wordDocument.openStream();
          ++count0;
      }        
      if ( partLocations.fontTablePath != null )
      {
          list[count0] = partLocations.fontTablePath;
          srcList[count0] = new SourceInputStream(sharedStringsStorage);
          ++count0;
      }        
      if ( settingsStorage != null )
      {
          list[count0] = partLocations.settingsPath;
          srcList[count0] = new SourceInputStream(settingsStorage);
      }        
      
      monitor.setRange(100,5);
      // When encrypted, the entries go into the temporary file, progress moves by 50, and the
      // cipher writes the result to fileName.
      if ( encryption != null )
      {
         streamFactory.addStreamEntries
            (list,srcList,encryption.getTempFile(),monitor);
         monitor.addStep(50.0f);
         encryption.saveTo(fileName,monitor);
      }
      else
         streamFactory.addStreamEntries(list,srcList,fileName,monitor);
      // The name is updated only after a successful write, so save() then targets the new file.
      documentName = fileName;
      } catch (Throwable ex) {
          throw new CodedException(ex);
      }      
   }
   
   /**
    *  Returns the document file name.
    */
   
   @Override
   public String getFileName()
   {
      return documentName;
   }
   
   /**
    *  Returns the part name at an index, or null for -1.
    *
    *  @param number part index.
    */
   
   @Override
   public String getPartName(int number)
   {
      // The index points into partNames, which was filled during loading.
      return number != -0x1 ? (String)partNames.elementAt(number) : null;
   }
   
   

   /**
    *  Returns the next id.
    */
   
   @Override
   public byte[] getBytes()
   {
       // Increments the counter and returns the same array it now holds.
       secondBytes = XmlBytes.incrementDigits(secondBytes);
       return secondBytes;
   }
   
   /**
    *  Measures the parts to be loaded and the share of each in percent.
    */
   
   PartSizeInfo computeSizes()
   {
       PartSizeInfo sizes = new PartSizeInfo();
       // The font table and numbering paths may have been registered without an entry in the
       // package, so their entries are checked before reading their sizes.
       if ( streamFactory.getEntry(partLocations.fontTablePath) != null )
           sizes.fontTableSize = streamFactory.getEntry(partLocations.fontTablePath).getColumns();
       if ( partLocations.stylesPath != null )
           sizes.stylesSize = streamFactory.getEntry(partLocations.stylesPath).getColumns();
       if ( streamFactory.getEntry(partLocations.numberingPath) != null )
           sizes.numberingSize = streamFactory.getEntry(partLocations.numberingPath).getColumns();
       if ( partLocations.mainPath != null )
           sizes.mainSize = streamFactory.getEntry(partLocations.mainPath).getColumns();
       if ( partLocations.footnotesPath != null )
           sizes.footnotesSize = streamFactory.getEntry(partLocations.footnotesPath).getColumns();
       if ( partLocations.endnotesPath != null )
           sizes.endnotesSize = streamFactory.getEntry(partLocations.endnotesPath).getColumns();
       if ( partLocations.commentsPath != null )
           sizes.commentsSize = streamFactory.getEntry(partLocations.commentsPath).getColumns();
       int total = sizes.fontTableSize + sizes.stylesSize + sizes.numberingSize
          + sizes.mainSize + sizes.footnotesSize + sizes.endnotesSize + sizes.commentsSize;
       // Shares are integer percent of the total. Example: sizes 2000, 8000, 0 and 90000 give 2,
       // 8, 0 and 90.
       sizes.fontTablePercent = sizes.fontTableSize * 100 / total;
       sizes.stylesPercent = sizes.stylesSize * 100 / total;
       sizes.numberingPercent = sizes.numberingSize * 100 / total;
       sizes.mainPercent = sizes.mainSize * 100 / total;
       sizes.footnotesPercent = sizes.footnotesSize * 100 / total;
       sizes.endnotesPercent = sizes.endnotesSize * 100 / total;
       sizes.commentsPercent = sizes.commentsSize * 100 / total;
       // The step is a twentieth of the total but at least 1024. Example: a total of 100000 gives
       // 5000.
       sizes.step = Math.max(1024, total / 20);
       return sizes;
   }

}
