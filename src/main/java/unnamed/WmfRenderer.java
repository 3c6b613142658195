package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Plays back a Windows metafile record by record on the drawing state inherited from EmfRenderer.
 * Record coordinates are shifted left by 15 before use, so a value of 3 becomes 98304.
 */
public class WmfRenderer extends EmfRenderer {
   /**
    Record names.
    */
   private static final String[] metaNames = {
      "META_SAVEDC", "META_REALIZEPALETTE", "META_SETPALENTRIES", "META_CREATEPALETTE",
      "META_SETBKMODE", "META_SETMAPMODE", "META_SETROP2", "META_SETPOLYFILLMODE",
      "META_SETSTRETCHBLTMODE", "META_SETTEXTCHAREXTRA", "META_RESTOREDC",
      "META_INVERTREGION", "META_PAINTREGION", "META_SELECTCLIPREGION", "META_SELECTOBJECT",
      "META_SETTEXTALIGN", "META_DIBCREATEPATTERNBRUSH", "META_DELETEOBJECT", "META_SETBKCOLOR",
      "META_SETTEXTCOLOR", "META_SETTEXTJUSTIFICATION", "META_SETWINDOWORG", "META_SETWINDOWEXT",
      "META_SETVIEWPORTORG", "META_SETVIEWPORTEXT", "META_OFFSETWINDOWORG", "META_OFFSETVIEWPORTORG",
      "META_LINETO", "META_MOVETO", "META_OFFSETCLIPRGN", "META_FILLREGION", "META_SETMAPPERFLAGS",
      "META_SELECTPALETTE", "META_CREATEFONTINDIRECT", "META_CREATEPENINDIRECT",
      "META_CREATEBRUSHINDIRECT", "META_POLYGON", "META_POLYLINE", "META_SCALEWINDOWEXT",
      "META_SCALEVIEWPORTEXT", "META_EXCLUDECLIPRECT", "META_INTERSECTCLIPRECT", "META_ELLIPSE",
      "META_FLOODFILL", "META_RECTANGLE", "META_SETPIXEL", "META_FRAMEREGION", "META_TEXTOUT",
      "META_POLYPOLYGON", "META_EXTFLOODFILL", "META_ROUNDRECT", "META_PATBLT", "META_ESCAPE",
      "META_CREATEREGION", "META_ARC", "META_PIE", "META_CHORD", "META_BITBLT", "META_DIBBITBLT",
      "META_EXTTEXTOUT", "META_STRETCHBLT", "META_DIBSTRETCHBLT", "META_SETDIBTODEV",
      "META_STRETCHDIB"
   };

   /**
    Record function codes, in the same order as metaNames.
    */
   private static final int[] metaCodes = {
      30, 53, 55, 247, 258, 259, 260, 262, 263, 264, 295, 298, 299, 300, 301, 302, 322,
      496, 513, 521, 522, 523, 524, 525, 526, 527, 529, 531, 532, 544, 552, 561, 564,
      763, 762, 764, 804, 805, 1040, 1042, 1045, 1046, 1048, 1049, 1051, 1055,
      1065, 1313, 1336, 1352, 1564, 1565, 1574, 1791, 2071, 2074, 2096, 2338, 2368, 2610,
      2851, 2881, 3379, 3907
   };

   /**
    * Looked up by function code only when debug logging is on. metaNames and metaCodes are
    * parallel arrays and must keep the same length and order.
    */
   private static final Hashtable metaNameByCode = new Hashtable(metaCodes.length);

   private WmfHeaderReader parser;

   /**
    Constructs a renderer for Windows metafiles.

    @param info the codec that owns this renderer
    */
   public WmfRenderer(Codec info) {
      super(info);
   }

   /**
    Creates a DIB pattern brush, and adds it to the object table.

    @param info the current record
    */
   private void createDibBrush(MetafileRecord info) {
      CountingDataInput in = info.info;
      IntSize metrics = new IntSize();
      DibBrush brush = new DibBrush();
      //
      // Skip unused value.
      //
      in.skipBytes(4);
      // The limit is the record's start plus end minus the current position. With start 100, end
      // 40 and position 60, the decoder is given 80 bytes.
      SubrangeInputStream stream = new SubrangeInputStream(in, 0, 0, (info.start + info.end) - in.getPosition());
      brush.pixels = input.decode(stream, metrics);
      // The decoder fills metrics, so the width is read only after decode returns.
      brush.stride = metrics.width;
      addObject(brush);
   }

   /**
    Reads records from the input stream.

    @param info information about the stream
    */
   private void processRecords(FloatPredicate info) throws Exception {
      // The loop ends when invokeThrottled returns true or the end-of-file record is reached. One
      // header object is reused for every record, and xs and ys are reused by every polygon and
      // polyline record.
      MetafileRecord entry = new MetafileRecord();
      IntVector xs = new IntVector();
      IntVector ys = new IntVector();
      //
      // Process every entry in the document.
      //
      while (!invokeThrottled(info)) {
         //
         // Extract the next entry header.
         //
         parser.fillRecordInfo(entry);
         //
         // Check for proper end-of-file marker.
         //
         if (entry.flags == 0) {
            // A zero function code marks the end-of-file record. Nothing after it is read, and
            // skipRemaining is not called for it.
            break;
         }
         //
         // If in debug mode, log every record name.
         //
         if (debug) {
            DebugLog.logWarning((String) metaNameByCode.get(new Integer(entry.flags)));
         }
         // Parameters in a record come in reverse order, so y is read before x and the last
         // coordinate before the first. Codes without a case are skipped whole by skipRemaining.
         switch (entry.flags) {
            case 0x1E /*META_SAVEDC*/: {
               //
               // Push drawing state.
               //
               stack.push(new DeviceContext(viewport));
               graphics.getCount();
               break;
            }
            case 0x102 /*META_SETBKMODE*/:
               //
               // Extract background mode.
               //
               backgroundMode = entry.info.readShort();
               break;
            case 0x103 /*META_SETMAPMODE*/:
               stretchMode = entry.info.readShort();
               break;
            case 0x106 /*META_SETPOLYFILLMODE*/:
               //
               // Extract new fill mode.
               //
               polyFillMode = entry.info.readShort();
               break;
            case 0x127 /*META_RESTOREDC*/: {
               //
               // Pop drawing state.
               //
               viewport = (DeviceContext) stack.pop();
               graphics.getSize();
               break;
            }
            case 0x12D /*META_SELECTOBJECT*/: {
               //
               // Extract object from object array.
               //
               short id = entry.info.readShort();
               // An out-of-range id leaves the selection unchanged. A deleted slot holds null,
               // which matches no instanceof test, so selecting it also changes nothing.
               if (id >= 0 && id < objectTable.size()) {
                  Object obj = objectTable.elementAt(id);
                  if (obj instanceof WmfBrush)
                  {
                     brush = (WmfBrush) obj;
                  }
                  else if (obj instanceof WmfPen)
                  {
                     pen = (WmfPen) obj;
                  }
                  else if (obj instanceof Font)
                  {
                     font = (Font) obj;
                  }
                  if (debug) {
                     if (obj != null) {
                        DebugLog.logWarning("Selected Object: " + obj.toString());
                     } else {
                        DebugLog.logWarning("Attempted to select a deleted object at [" + id + "]!");
                     }
                  }
               } else {
                  if (debug) {
                     DebugLog.logWarning("Attempted to select invalid object: " + id + " of " + objectTable.size());
                  }
               }
               break;
            }
            // The alignment is stored in clipMode. Its bits 8 and 16 choose the vertical alignment
            // in TEXTOUT and EXTTEXTOUT.
            case 0x12E /*META_SETTEXTALIGN*/:
               //
               // Extract the new text alignment mode.
               //
               clipMode = entry.info.readShort();
               break;
            case 0x142 /*META_DIBCREATEPATTERNBRUSH*/:
               createDibBrush(entry);
               break;
            case 0x1F0 /*META_DELETEOBJECT*/: {
               //
               // Extract object ID.
               //
               short id = entry.info.readShort();
               //
               // Remove object at index.
               //
               if (id >= 0 && id < objectTable.size()) {
                  // The slot is set to null rather than removed, so every later object keeps its
                  // index.
                  objectTable.setElementAt(null, id);
               }
               break;
            }
            case 0x201 /*META_SETBKCOLOR*/: {
               int color = entry.info.readInt();
               graphics.setBackgroundColor(convertColor(color));
               break;
            }
            // The text color is kept in flags and passed to moveCursor and setMark before each
            // text draw.
            case 0x209 /*META_SETTEXTCOLOR*/:
               //
               // Extract the text color.
               //
               this.flags = convertColor(entry.info.readInt());
               break;
            case 0x20B /*META_SETWINDOWORG*/:
               viewport.winOriginY = ((int) entry.info.readShort()) << 15;
               viewport.winOriginX = ((int) entry.info.readShort()) << 15;
               break;
            case 0x20C /*META_SETWINDOWEXT*/:
               viewport.winExtentY = ((int) entry.info.readShort()) << 15;
               viewport.winExtentX = ((int) entry.info.readShort()) << 15;
               break;
            case 0x213 /*META_LINETO*/: {
               int x1;
               short y1 = entry.info.readShort();
               x1 = ((int) entry.info.readShort()) << 15;
               int y = ((int) y1) << 15;
               // The segment starts at the old current position, so the current point is updated
               // only after skipQuad.
               setDrawingProperties();
               graphics.skipQuad(viewport.currentX, viewport.currentY, x1, y);
               viewport.currentX = x1;
               viewport.currentY = y;
               break;
            }
            case 0x214 /*META_MOVETO*/:
               viewport.currentY = ((int) entry.info.readShort()) << 15;
               viewport.currentX = ((int) entry.info.readShort()) << 15;
               break;
            case 0x2FA /*META_CREATEPENINDIRECT*/: {
               WmfPen p = new WmfPen();
               int width;
               //
               // Extract the pen style and width.
               //
               p.style = entry.info.readShort();
               // A width of 0 or less is raised to 1. Only the magnitude of the scale factor is
               // passed to seekCursor.
               width = Math.max(1, entry.info.readInt());
               p.width = graphics.seekCursor(width << 15, Math.abs(getScaleFactor()));
               p.color = convertColor(entry.info.readInt());
               //
               // Add the new pen to the object table.
               //
               pen = p;
               // A newly created pen, brush or font becomes the current one at once, with no
               // SELECTOBJECT record needed.
               addObject(pen);
               break;
            }
            case 0x2FB /*META_CREATEFONTINDIRECT*/: {
               // The sign of the height and the width is dropped. Only the magnitudes are kept,
               // shifted by 15.
               Font f = new Font();
               //
               // Extract the font height.
               //
               f.height = Math.abs(entry.info.readShort()) << 15;
               //
               // Extract the font width.
               //
               f.width = Math.abs(entry.info.readShort()) << 15;
               //
               // Angle of escapement
               //
               f.escapement = entry.info.readShort();
               //
               // Base-line orientation angle
               //
               f.orientation = entry.info.readShort();
               //
               // Font weight
               //
               f.weight = entry.info.readShort();
               //
               // Is font italicized?
               //
               f.italic = entry.info.readByte();
               //
               // Is font underlined?
               //
               f.underline = entry.info.readByte();
               //
               // Is font struck out?
               //
               f.strikeOut = entry.info.readByte();
               //
               // Character set.
               //
               f.charSet = entry.info.readByte();
               //
               // Output precision
               //
               f.outPrecision = entry.info.readByte();
               //
               // Clipping precision
               //
               f.clipPrecision = entry.info.readByte();
               //
               // Output quality
               //
               f.quality = entry.info.readByte();
               //
               // Font pitch and family.
               //
               f.pitchAndFamily = entry.info.readByte();
               try {
                  byte[] faceName;
                  int length;
                  //
                  // The face name is at most 32 bytes.
                  //
                  faceName = new byte[32];
                  //
                  // Extract the length of the face name.
                  //
                  length = 0;
                  // Reads until a zero byte or 32 bytes, whichever comes first. The zero byte is
                  // not part of the name. A name that fills all 32 bytes is kept whole, and any
                  // unread bytes are passed over by skipRemaining.
                  for (; length < 32; ++length) {
                     faceName[length] = entry.info.readByte();
                     if (faceName[length] == 0) {
                        break;
                     }
                  }
                  // An empty name is turned into an exception, so it takes the same fallback to
                  // Arial as a failed read.
                  if (length <= 0) {
                     throw new NullPointerException();
                  }
                  //
                  // Convert bytes to string.
                  //
                  f.faceName = new String(faceName, 0, length, "ISO-8859-1");
               } catch (Exception badSeek) {
                  //
                  // Default to Arial.
                  //
                  f.faceName = "Arial";
               }
               //
               // Cache for later.
               //
               font = f;
               //
               // Add font context to the object table.
               //
               addObject(font);
               break;
            }
            case 0x2FC /*META_CREATEBRUSHINDIRECT*/: {
               WmfBrush b = new WmfBrush();
               //
               // Extract brush information.
               //
               b.style = entry.info.readShort();
               b.color = convertColor(entry.info.readInt());
               b.hatch = entry.info.readShort();
               //
               // Add brush to the object table.
               //
               brush = b;
               addObject(brush);
               break;
            }
            case 0x324 /*META_POLYGON*/: {
               //
               // Extract the number of points in the polygon.
               //
               short vertexCount = entry.info.readShort();
               //
               // Extract the points.
               //
               readPoints(entry.info, xs, ys, vertexCount);
               //
               // Prepare to draw.
               //
               setDrawingProperties();
               //
               // Draw the shape.
               //
               graphics.drawPolygon(xs.getData(), ys.getData(), 0, vertexCount);
               break;
            }
            case 0x325: /*META_POLYLINE*/ {
               //
               // Extract the number of points in the polyline.
               //
               short vertexCount = entry.info.readShort();
               //
               // Extract the points.
               //
               readPoints(entry.info, xs, ys, vertexCount);
               //
               // Prepare to draw.
               //
               setDrawingProperties();
               //
               // Draw the shape.
               //
               graphics.writeArrayPair(xs.getData(), ys.getData(), 0, vertexCount);
               break;
            }
            case 0x410 /*META_SCALEWINDOWEXT*/: {
               short divY = entry.info.readShort();
               short mulY = entry.info.readShort();
               short divX = entry.info.readShort();
               short mulX = entry.info.readShort();
               // The values arrive as y divisor, y multiplier, x divisor, x multiplier. The record
               // is ignored when either divisor is zero, and both extents stay as they were.
               if (divY != 0 && divX != 0) {
                  int scaleY = graphics.seekMark(((int) mulY) << 16, ((int) divY) << 16);
                  int scaleX = graphics.seekMark(((int) mulX) << 16, ((int) divX) << 16);
                  viewport.winExtentX = graphics.seekCursor(scaleX, viewport.winExtentX);
                  viewport.winExtentY = graphics.seekCursor(scaleY, viewport.winExtentY);
               }
               break;
            }
            case 0x418 /*META_ELLIPSE*/: {
               int bottom = entry.info.readShort() << 15;
               int right = entry.info.readShort() << 15;
               int top = entry.info.readShort() << 15;
               int left = entry.info.readShort() << 15;
               setDrawingProperties();
               // Width and height come from the corners. A left of 10 and a right of 30 give a
               // width of 20 << 15, which is 655360.
               graphics.drawEllipse(left, top, right - left, bottom - top);
               break;
            }
            case 0x41B /*META_RECTANGLE*/: {
               short bottom = entry.info.readShort();
               short right = entry.info.readShort();
               short top = entry.info.readShort();
               int x = entry.info.readShort() << 15;
               int y = top << 15;
               setDrawingProperties();
               graphics.drawRectangle(x, y, (right << 15) - x, (bottom << 15) - y);
               break;
            }
            case 0x521 /*META_TEXTOUT*/: {
               //
               // Extract the string length
               //
               int length = Math.max(0, entry.info.readShort());
               //
               // Room for every byte to become a two-byte UTF-8 sequence.
               //
               byte[] unicode = new byte[2 * (length + 1)];
               // unicodeIndex counts the extra bytes written so far, so index + unicodeIndex is
               // always the next free slot. Each input byte adds at most two bytes, so the buffer
               // of 2 * (length + 1) is never overrun. Byte 0xE9 becomes 0xC3 0xA9, the two-byte
               // UTF-8 form of the same Latin-1 character.
               int unicodeIndex = 0;
               int index = 0;
               String result;
               boolean isUnicode = false;
               while (index < length) {
                  //
                  // Extract the next character.
                  //
                  byte c = entry.info.readByte();
                  //
                  // Convert bytes above 0x7F to two-byte UTF-8.
                  //
                  if ((c & 0x80) > 0) {
                     isUnicode = true;
                     unicode[unicodeIndex + index] = (byte) (0xC0 | ((c & 0xFF) >> 6));
                     unicode[++unicodeIndex + index] = (byte) (0x80 | (c & 0x3F));
                  } else {
                     unicode[unicodeIndex + index] = c;
                  }
                  //
                  // Skip to the next character.
                  //
                  ++index;
               }
               //
               // Extract the string.
               //
               if (isUnicode) {
                  // When no byte is above 0x7F, the buffer holds only ASCII, so decoding it as
                  // US-ASCII gives the same characters.
                  result = new String(unicode, 0, index + unicodeIndex, "UTF-8");
               } else {
                  result = new String(unicode, 0, index + unicodeIndex, "US-ASCII");
               }
               unicode[index + unicodeIndex] = 0;
               //
               // Skip the padding byte after an odd-length string.
               //
               if ((length & 1) > 0) {
                  entry.info.skipBytes(1);
               }
               //
               // Extract the anchor point.
               //
               short y = entry.info.readShort();
               short x = entry.info.readShort();
               int portionY = y << 15;
               int portionX = x << 15;
               //
               // Set drawing properties.
               //
               setDrawingProperties();
               graphics.setDepth(255);
               graphics.moveCursor(flags);
               // The same alignment test appears in EXTTEXTOUT. The value 24 is tested before 8
               // because a value with both bits set would also pass the test for 8.
               graphics.setMark(flags);
               //
               // Vertical alignment: baseline, bottom or top.
               //
               if (24 == (clipMode & 24)) {
                  graphics.setY(0);
               } else if (8 == (clipMode & 8)) {
                  graphics.setY(2);
               } else {
                  graphics.setY(1);
               }
               //
               // Write the characters.
               //
               graphics.appendRange(result, 0, result.length(), portionX, portionY);
               break;
            }
            case 0x538 /*META_POLYPOLYGON*/: {
               //
               // Extract the number of polygons.
               //
               short polygonCount = entry.info.readShort();
               //
               // Array of the number of vertices in each polygon
               //
               int[] vertexCount = new int[Math.max(0, polygonCount)];
               // Reading counts stops at the first count below 3. The counts after it stay 0, and
               // those polygons are not drawn.
               for (int i = 0; i < polygonCount; ++i) {
                  vertexCount[i] = entry.info.readShort();
                  if (vertexCount[i] < 3) {
                     break;
                  }
               }
               //
               // Set the drawing properties.
               //
               setDrawingProperties();
               //
               // Read and draw each polygon.
               //
               for (int i = 0; i < polygonCount; ++i) {
                  // Counts of zero or less are skipped, and their polygons are not drawn.
                  int count = vertexCount[i];
                  if (count > 0) {
                     //
                     // Read the polygon.
                     //
                     readPoints(entry.info, xs, ys, count);
                     //
                     // Draw the polygon.
                     //
                     graphics.drawPolygon(xs.getData(), ys.getData(), 0, count);
                  }
               }
               break;
            }
            case 0x61C /*META_ROUNDRECT*/: {
               //
               // Extract the corner height and width.
               //
               short portionB = entry.info.readShort();
               short portionC = entry.info.readShort();
               //
               // Extract the bottom, right and top coordinates.
               //
               short b = entry.info.readShort();
               short r = entry.info.readShort();
               short y = entry.info.readShort();
               //
               // Extract the left coordinate.
               //
               int portionX = entry.info.readShort() << 15;
               int portionY = y << 15;
               //
               // Set the drawing properties.
               //
               setDrawingProperties();
               //
               // Draw the outline.
               //
               graphics.writeSix(portionX, portionY, (r << 15) - portionX, (b << 15) - portionY, portionB << 15, portionC << 15);
               break;
            }
            case 0x817 /*META_ARC*/: {
               // The eight values arrive as end point, start point, then the bounding box bottom,
               // right, top and left. PIE and CHORD use the same layout.
               int yEnd = entry.info.readShort() << 15;
               int xEnd = entry.info.readShort() << 15;
               int yStart = entry.info.readShort() << 15;
               int xStart = entry.info.readShort() << 15;
               int bottom = entry.info.readShort() << 15;
               int right = entry.info.readShort() << 15;
               int top = entry.info.readShort() << 15;
               int left = entry.info.readShort() << 15;
               setDrawingProperties();
               graphics.drawArc(left, top, right - left, bottom - top, xStart, yStart, xEnd, yEnd);
               break;
            }
            case 0x81A /*META_PIE*/: {
               int yEnd = entry.info.readShort() << 15;
               int xEnd = entry.info.readShort() << 15;
               int yStart = entry.info.readShort() << 15;
               int xStart = entry.info.readShort() << 15;
               int bottom = entry.info.readShort() << 15;
               int right = entry.info.readShort() << 15;
               int top = entry.info.readShort() << 15;
               int left = entry.info.readShort() << 15;
               setDrawingProperties();
               graphics.drawPie(left, top, right - left, bottom - top, xStart, yStart, xEnd, yEnd);
               break;
            }
            case 0x830 /*META_CHORD*/: {
               int yEnd = entry.info.readShort() << 15;
               int xEnd = entry.info.readShort() << 15;
               int yStart = entry.info.readShort() << 15;
               int xStart = entry.info.readShort() << 15;
               int bottom = entry.info.readShort() << 15;
               int right = entry.info.readShort() << 15;
               int top = entry.info.readShort() << 15;
               int left = entry.info.readShort() << 15;
               setDrawingProperties();
               graphics.drawChord(left, top, right - left, bottom - top, xStart, yStart, xEnd, yEnd);
               break;
            }
            case 0xA32 /*META_EXTTEXTOUT*/: {
               //
               // Extract the y coordinate for the substring.
               //
               short y = entry.info.readShort();
               //
               // Extract the x coordinate for the substring.
               //
               short x = entry.info.readShort();
               if (debug) {
                  DebugLog.logWarning("(x,y) = (" + x + ", " + y + ")");
               }
               int portionY = y << 15;
               int portionX = x << 15;
               //
               // Extract the length of the substring.
               //
               short portionLimit = entry.info.readShort();
               //
               // Extract the option flags
               //
               short optionFlags = entry.info.readShort();
               //
               // Skip the clipping rectangle.
               //
               if (optionFlags > 0) {
                  // Any positive option value is taken to mean a clipping rectangle follows, four
                  // shorts or 8 bytes.
                  entry.info.skipBytes(8);
               }
               byte[] unicode;
               //
               // Allocate array to store the bytes of the string.
               //
               unicode = new byte[Math.max(0, portionLimit)];
               // A negative length gives an empty array, and no bytes are read.
               for (int i = 0; i < portionLimit; ++i) {
                  unicode[i] = entry.info.readByte();
               }
               //
               // Set drawing properties.
               //
               setDrawingProperties();
               graphics.setDepth(255);
               graphics.moveCursor(flags);
               graphics.setMark(flags);
               //
               // Decode the string with the font's character set.
               //
               String substring = decodeString(font, unicode);
               if (debug) {
                  DebugLog.logWarning("String: " + substring);
               }
               //
               // Vertical alignment: baseline, bottom or top.
               //
               if (24 == (clipMode & 24)) {
                  graphics.setY(0);
               } else if (8 == (clipMode & 8)) {
                  graphics.setY(2);
               } else {
                  graphics.setY(1);
               }
               //
               // Write the substring.
               //
               graphics.appendSubstring(substring, portionX, portionY);
               break;
            }
            case 0xB41 /*META_DIBSTRETCHBLT*/:
               drawDibBlt(entry);
               break;
            case 0xF43 /*META_STRETCHDIB*/:
               drawStretchDib(entry);
               break;
            default:
               break;
         }
         //
         // Advance to the start of the next record, since
         // records vary in length.
         //
         parser.skipRemaining(entry);
      }
   }

   /**
    * Reads the source and destination rectangles after six leading bytes. The pixel data is the
    * rest of the record.
    */
   private void drawStretchDib(MetafileRecord entry) {
      CountingDataInput in = entry.info;
      in.skipBytes(6);
      short srcHeight = in.readShort();
      short srcWidth = in.readShort();
      short srcY = in.readShort();
      short srcX = in.readShort();
      short destHeight = in.readShort();
      short destWidth = in.readShort();
      short destY = in.readShort();
      short destX = in.readShort();
      SubrangeInputStream stream = new SubrangeInputStream(in, 0, 0, (entry.start + entry.end) - in.getPosition());
      // size is passed to the decoder, and its width is then passed to drawDib along with the
      // pixels.
      IntSize size = transformPoint(destWidth, destHeight);
      int[] pixels = input.decode(stream, size);
      drawDib(pixels, size.width, srcX, srcY, srcWidth, srcHeight,
         destX, destY, destWidth, destHeight);
   }

   /**
    * Uses the same layout as drawStretchDib, but skips four leading bytes instead of six.
    */
   private void drawDibBlt(MetafileRecord entry) {
      CountingDataInput in = entry.info;
      in.skipBytes(4);
      short srcHeight = in.readShort();
      short srcWidth = in.readShort();
      short srcY = in.readShort();
      short srcX = in.readShort();
      short destHeight = in.readShort();
      short destWidth = in.readShort();
      short destY = in.readShort();
      short destX = in.readShort();
      SubrangeInputStream stream = new SubrangeInputStream(in, 0, 0, (entry.start + entry.end) - in.getPosition());
      IntSize size = transformPoint(destWidth, destHeight);
      int[] pixels = input.decode(stream, size);
      drawDib(pixels, size.width, srcX, srcY, srcWidth, srcHeight,
         destX, destY, destWidth, destHeight);
   }

   /**
    Chooses the proper coding for a given font.

    @param font the font to decode
    @param bytes a string of characters in one of many possible encodings
    @return the decoded string
    */
   protected String decodeString(Font font, byte[] bytes) {
      String decoded;
      try {
         try {
            String charSet;
            // The cast maps values 128 to 255 onto the negative cases, so a charSet of 128 matches
            // -128.
            switch ((byte) font.charSet) {
               case 0 /*ANSI_CHARSET*/:
                  charSet = "ISO-8859-1";
                  break;
               // An empty name means no named decoding, and the bytes fall back to Latin-1. The
               // test below compares references. It holds only because every empty value assigned
               // here is the same interned literal.
               case 1 /*DEFAULT_CHARSET*/:
                  charSet = "";
                  break;
               case 2 /*SYMBOL_CHARSET*/:
                  charSet = "MacSymbol";
                  break;
               case -128 /*SHIFTJIS_CHARSET*/:
                  charSet = "Shift_JIS";
                  break;
               case -127 /*HANGEUL_CHARSET*/:
                  charSet = "cp949";
                  break;
               case -126 /*JOHAB_CHARSET*/:
                  charSet = "x-Johab";
                  break;
               case -122 /*GB2312_CHARSET*/:
                  charSet = "GB2312";
                  break;
               case -120 /*CHINESEBIG5_CHARSET*/:
                  charSet = "Big5";
                  break;
               case -95 /*GREEK_CHARSET*/:
                  charSet = "windows-1253";
                  break;
               case -94 /*TURKISH_CHARSET*/:
                  charSet = "cp1254";
                  break;
               case -79 /*HEBREW_CHARSET*/:
                  charSet = "windows-1255";
                  break;
               case -78 /*ARABIC_CHARSET*/:
                  charSet = "windows-1256";
                  break;
               case -70 /*BALTIC_CHARSET*/:
                  charSet = "windows-1257";
                  break;
               case -93 /*VIETNAMESE_CHARSET*/:
                  charSet = "windows-1258";
                  break;
               case -34 /*THAI_CHARSET*/:
                  charSet = "Cp874";
                  break;
               case -18 /*EASTEUROPE_CHARSET*/:
                  charSet = "windows-1250";
                  break;
               case -52 /*RUSSIAN_CHARSET*/:
                  charSet = "windows-1251";
                  break;
               case 77 /*MAC_CHARSET*/:
                  charSet = "";
                  break;
               case -1 /*OEM_CHARSET*/:
                  charSet = "Cp437";
                  break;
               default:
                  charSet = "";
                  break;
            }
            //
            // Fall back to Latin-1 if the character set is unknown.
            //
            decoded = charSet != "" ? new String(bytes, 0, bytes.length, charSet) : new String(bytes, "ISO-8859-1");
         } catch (UnsupportedEncodingException unexpected) {
            //
            // The character set is not supported here; fall back to Latin-1.
            //
            decoded = new String(bytes, "ISO-8859-1");
         }
      } catch (UnsupportedEncodingException unexpected) {
         //
         // Use the platform's default encoding.
         //
         decoded = new String(bytes);
      }
      return decoded;
   }

   /**
    Draws an image.

    @param context the drawing target
    @param stream the image
    @param info information about input stream
    */
   public void render(int x, int y, int cx, int cy, RenderSink context, InputStream stream, FloatPredicate info) {
      // Every failure except FlagException is rethrown wrapped in a DescribedException, so a
      // cancel can be told apart from an error.
      try {
         graphics = context;
         originY = y;
         originX = x;
         offsetX = cx;
         offsetY = cy;
         //
         // Create the record reader.
         //
         parser = new WmfHeaderReader();
         // Open the file for reading
         parser.open(stream);
         //
         // Initial window and viewport extents.
         //
         viewport.winExtentX = cx >> 1;
         // The window starts at half the viewport extent on each axis. A cx of 200 gives a window
         // width of 100 against a viewport width of 200.
         viewport.winExtentY = cy >> 1;
         viewport.viewportExtentX = cx;
         viewport.viewportExtentY = cy;
         // The record pass is bracketed by getCount and getSize, the same pair that SAVEDC and
         // RESTOREDC call.
         context.getCount();
         processRecords(info);
         context.getSize();
      } catch (FlagException cancel) {
         //
         // Rethrow unaltered AbortExceptions.
         //
         throw cancel;
      } catch (Throwable fault) {
         //
         // Convert all other exceptions to
         // renderer exceptions.
         //
         throw new DescribedException(fault);
      }
   }

   /**
    {@inheritDoc}
    */
   @Override
   protected float getZoom() {
      // The cast comes before the division, so 500 bytes read of 2000 gives 0.25 rather than the
      // integer 0.
      float result = (float) parser.reader.getPosition() / parser.dataLength;
      // When dataLength is 0, the quotient is infinite and is capped to 1 here. It is NaN if the
      // position is also 0.
      if (result > 1) {
         //
         // Never report more than the whole file.
         //
         result = 1;
      }
      return result;
   }
}
