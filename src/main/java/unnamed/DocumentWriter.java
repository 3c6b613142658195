package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DocumentWriter implements ContentWriter, FormatEngine, Evaluator, ExportHook {
   private Utf16XmlStreamFactory archive2;
   private int imageIndex;
   private String baseName;
   private DocumentState2 model = new DocumentState2();
   private XmlTokenReader reader = new XmlTokenReader();
   private XmlToken token = new XmlToken();
   private HtmlElement recordWriter = new HtmlElement();
   private DataBuffer buffer = new DataBuffer();
   private ParseState6 constantPool = new ParseState6();

   private void writeSourceTags(OutputStream stream, String path, ParseState4 state) throws IOException {
      SymbolTableAdapter symbols = new SymbolTableAdapter(state.owner, this.baseName);
      CellRef cellRef = new CellRef();
      StringBuffer text = new StringBuffer();
      byte[][] formulaRows = ((DocumentContext)state.owner.sheets[state.start].items.elementAt(state.end)).getModel().formulas;
      // row starts at imageIndex and advances only on rewritten tags, so formulaRows needs an
      // entry for each of them.
      int row = this.imageIndex;
      InputStream input = this.archive2.openStream(path);
      this.reader.setInput(input);

      while(this.reader.readToken(this.token)) {
         if (this.token.hasTag(STYLE_TAG)) {
            int index = this.token.attrIndex(STYLE_ID_ATTR);
            if (index != -1 && this.token.lengths[index] > 0) {
               this.recordWriter.loadFrom(this.token);
               // A null row keeps the original attribute value.
               if (formulaRows[row] != null) {
                  FormulaDecompiler.decompile(symbols, formulaRows[row], cellRef, text);
                  text.deleteCharAt(0);
                  this.recordWriter.putAttr(STYLE_ID_ATTR, XmlBytes.escapeToBytes(text.toString(), true));
               }

               this.buffer.setPosition(0);
               this.recordWriter.writeTo(this.buffer, 0);
               stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.size());
               ++row;
            } else {
               this.writeToken(stream);
            }
         } else {
            this.writeToken(stream);
         }
      }

      input.close();
   }

   /**
    * Maps each attribute to one bit of sheet.depth. ATTR_LOCKED sets its bit when its value is
    * set. Every other attribute sets its bit when its value is not set. Each negative mask is the
    * complement of its bit, e.g. -16385 == ~16384.
    */
   private void applyClassFlags(SheetData sheet) {
      int index1 = this.token.attrIndex(ATTR_LOCKED);
      if (index1 != -1) {
         if (XmlBytes.isSet(this.token, index1)) {
            sheet.depth |= 1;
         } else {
            sheet.depth &= -2;
         }
      } else {
         // An absent ATTR_LOCKED clears bit 1, the same as an explicit false.
         sheet.depth &= -2;
      }

      int index2 = this.token.attrIndex(ATTR_RIGHT);
      if (index2 != -1) {
         if (!XmlBytes.isSet(this.token, index2)) {
            sheet.depth |= 16384;
         } else {
            sheet.depth &= -16385;
         }
      } else {
         // A missing ATTR_RIGHT sets its bit, as a missing ATTR_CENTER, ATTR_VISIBLE or
         // ATTR_ENABLED does. Every other missing attribute clears its bit.
         sheet.depth |= 16384;
      }

      int index3 = this.token.attrIndex(ATTR_CENTER);
      if (index3 != -1) {
         if (!XmlBytes.isSet(this.token, index3)) {
            sheet.depth |= 32768;
         } else {
            sheet.depth &= -32769;
         }
      } else {
         sheet.depth |= 32768;
      }

      int index4 = this.token.attrIndex(ATTR_WRAP);
      if (index4 != -1) {
         if (!XmlBytes.isSet(this.token, index4)) {
            sheet.depth |= 8;
         } else {
            sheet.depth &= -9;
         }
      } else {
         sheet.depth &= -9;
      }

      int index5 = this.token.attrIndex(ATTR_BOLD);
      if (index5 != -1) {
         if (!XmlBytes.isSet(this.token, index5)) {
            sheet.depth |= 16;
         } else {
            sheet.depth &= -17;
         }
      } else {
         sheet.depth &= -17;
      }

      int index6 = this.token.attrIndex(ATTR_ITALIC);
      if (index6 != -1) {
         if (!XmlBytes.isSet(this.token, index6)) {
            sheet.depth |= 32;
         } else {
            sheet.depth &= -33;
         }
      } else {
         sheet.depth &= -33;
      }

      int index7 = this.token.attrIndex(ATTR_UNDERLINE);
      if (index7 != -1) {
         if (!XmlBytes.isSet(this.token, index7)) {
            sheet.depth |= 64;
         } else {
            sheet.depth &= -65;
         }
      } else {
         sheet.depth &= -65;
      }

      int index8 = this.token.attrIndex(ATTR_STRIKE);
      if (index8 != -1) {
         if (!XmlBytes.isSet(this.token, index8)) {
            sheet.depth |= 128;
         } else {
            sheet.depth &= -129;
         }
      } else {
         sheet.depth &= -129;
      }

      int index9 = this.token.attrIndex(ATTR_SHRINK);
      if (index9 != -1) {
         if (!XmlBytes.isSet(this.token, index9)) {
            sheet.depth |= 256;
         } else {
            sheet.depth &= -257;
         }
      } else {
         sheet.depth &= -257;
      }

      int index10 = this.token.attrIndex(ATTR_INDENT);
      if (index10 != -1) {
         if (!XmlBytes.isSet(this.token, index10)) {
            sheet.depth |= 512;
         } else {
            sheet.depth &= -513;
         }
      } else {
         sheet.depth &= -513;
      }

      int index11 = this.token.attrIndex(ATTR_ROTATE);
      if (index11 != -1) {
         if (!XmlBytes.isSet(this.token, index11)) {
            sheet.depth |= 1024;
         } else {
            sheet.depth &= -1025;
         }
      } else {
         sheet.depth &= -1025;
      }

      int index12 = this.token.attrIndex(ATTR_VISIBLE);
      if (index12 != -1) {
         if (!XmlBytes.isSet(this.token, index12)) {
            sheet.depth |= 2;
         } else {
            sheet.depth &= -3;
         }
      } else {
         sheet.depth |= 2;
      }

      int index13 = this.token.attrIndex(ATTR_ENABLED);
      if (index13 != -1) {
         if (!XmlBytes.isSet(this.token, index13)) {
            sheet.depth |= 4;
         } else {
            sheet.depth &= -5;
         }
      } else {
         sheet.depth |= 4;
      }

      int index14 = this.token.attrIndex(ATTR_TOP);
      if (index14 != -1) {
         if (!XmlBytes.isSet(this.token, index14)) {
            sheet.depth |= 2048;
         } else {
            sheet.depth &= -2049;
         }
      } else {
         sheet.depth &= -2049;
      }

      int index15 = this.token.attrIndex(ATTR_BOTTOM);
      if (index15 != -1) {
         if (!XmlBytes.isSet(this.token, index15)) {
            sheet.depth |= 4096;
         } else {
            sheet.depth &= -4097;
         }
      } else {
         sheet.depth &= -4097;
      }

      int index16 = this.token.attrIndex(ATTR_LEFT);
      if (index16 != -1) {
         if (!XmlBytes.isSet(this.token, index16)) {
            sheet.depth |= 8192;
         } else {
            sheet.depth &= -8193;
         }
      } else {
         sheet.depth &= -8193;
      }

   }

   /**
    * Reads the cells of one sheet part, registers each one as a frame with a link reference, and
    * applies it marked dirty. Returns true as soon as progress.advanceTo does, leaving the rest
    * unread.
    */
   private boolean loadFrameBitmap(ProgressTracker progress, WorkbookModel doc, int frame) {
      boolean found = false;
      CellRef cellRef = null;
      CellData2 cell = new CellData2();
      // This is the part's share in percent, e.g. offset 2500 with keyCount 10000 adds 25.
      progress.addStep(this.model.secondOffsets[frame] * 100 / this.model.keyCount);
      progress.setRange(this.model.secondOffsets[frame], 16384);
      if (this.model.textsA[frame] != null) {
         InputStream stream = this.archive2.openStream(this.model.textsA[frame]);
         this.reader.setInput(stream);
         found = false;

         while(this.reader.readToken(this.token)) {
            if (this.token.isStart(TAG_SHEET)) {
               while(this.reader.readToken(this.token)) {
                  if (this.token.isStart(TAG_ROW_ELEM)) {
                     while(this.reader.readToken(this.token)) {
                        if (this.token.isStart(TAG_CELL)) {
                           int index = this.token.attrIndex(ATTR_REF_ID);
                           if (index != -1) {
                              cellRef = this.parseCellAddress(this.token.data, this.token.starts[index], this.token.lengths[index]);
                           }

                           // A cell without a parseable reference aborts the whole load with error
                           // -2022.
                           if (index == -1 || cellRef == null) {
                              throw new ExportException(-2022);
                           }

                           this.constantPool.linkRefs = (IntPair2[])ArrayUtil.append(this.constantPool.linkRefs, new IntPair2(frame, this.token.start), true);
                           IntPair pair = new IntPair();
                           pair.major = cellRef.end;
                           pair.minor = cellRef.line;
                           // The low bits hold the index of the link reference just appended, with
                           // bit 30 (0x40000000) set on top, so index 5 is stored as 0x40000005.
                           pair.leftIndex = this.constantPool.linkRefs.length - 1 | 0x40000000;
                           doc.sheets[frame].frames = (IntPair[])ArrayUtil.append(doc.sheets[frame].frames, pair, true);
                           // cell is reused for every cell, so its type is reset to 0 rather than
                           // keeping the previous cell's type.
                           if (!doc.loadCell(frame, cellRef.end, cellRef.line, cell)) {
                              cell.type = 0;
                           }

                           cell.dirty = true;
                           doc.applyCell(cell);
                           found = progress.advanceTo(this.token.start);
                           if (found) {
                              return found;
                           }
                        } else if (this.token.isEnd(TAG_ROW_ELEM)) {
                           break;
                        }

                        // This is also reached after a cell start, so the rest of that cell
                        // element is skipped rather than parsed.
                        if (this.token.type == 2) {
                           this.reader.skipElement();
                        }
                     }
                  } else if (this.token.isEnd(TAG_SHEET)) {
                     break;
                  }

                  if (this.token.type == 2) {
                     this.reader.skipElement();
                  }
               }
            }
         }
      }

      return found;
   }

   private int[] writeTableEntries(OutputStream stream, WorkbookModel doc) throws IOException {
      int[] changed = new int[doc.styleCount - this.constantPool.firstStyle];
      int total = this.constantPool.firstKey;
      byte[] hex = new byte[8];

      int slot;
      int key;
      // Only styles from firstStyle on are new. The parent walk below ends only if every chain
      // reaches an index below firstStyle.
      for(key = this.constantPool.firstStyle; key < doc.styleCount; ++key) {
         // follow the parent chain back to a style that already existed
         for(slot = key; slot >= this.constantPool.firstStyle; slot = doc.styles[slot].parent) {
         }

         // A new style needs an entry of its own only when its key differs from its pre-existing
         // ancestor's. Each such style adds one to total, which starts at firstKey.
         if (doc.styles[key].key != doc.styles[slot].key) {
            changed[key - this.constantPool.firstStyle] = doc.styles[key].key;
            ++total;
         } else {
            changed[key - this.constantPool.firstStyle] = -1;
         }
      }

      this.buffer.setPosition(0);
      XmlBytes.writeEndTagWithAttr(TAG_SHEET_DATA, ATTR_COUNT, XmlBytes.intToBytes(total), this.buffer, 0);
      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());

      // The original content, from the current token up to the closing sheet-data tag, is copied
      // unchanged before the new rows are added.
      int from = this.token.end;
      while(this.reader.readToken(this.token)) {
         if (this.token.isEnd(TAG_SHEET_DATA)) {
            this.copyRange(this.model.mainIndex, stream, from, this.token.start - from);
            break;
         }
      }

      this.buffer.setPosition(0);
      key = this.constantPool.firstKey;
      slot = 0;

      // Writes one row per counted key. Each pass takes the next changed entry after slot, so rows
      // come out in style order.
      for(; key < total; ++key) {
         for(int i = slot; i < changed.length; ++i) {
            if (changed[i] != -1) {
               // OR-ing with -16777216 (0xFF000000) forces the top byte, so key 0x123456 is
               // written as the eight hex digits FF123456.
               XmlBytes.writeHex(changed[i] | -16777216, hex, 0, 8);
               // The entry is overwritten with the key just written, so the returned array maps
               // each new style (offset by firstStyle) to its output key, or to -1 when its key
               // matches its ancestor's.
               changed[i] = key;
               slot = i + 1;
               break;
            }
         }

         XmlBytes.writeOpenTag(TAG_ROW, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTagWithAttr(TAG_C, ATTR_REF, ATTR_VALUE, this.buffer, this.buffer.getLimit());
         XmlBytes.writeOpenTagWithAttr(TAG_V, ATTR_TYPE, hex, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTag(TAG_C, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTag(TAG_ROW, this.buffer, this.buffer.getLimit());
      }

      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
      this.buffer.setPosition(0);
      XmlBytes.writeEndTag(TAG_SHEET_DATA, this.buffer, 0);
      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
      return changed;
   }

   // writes the cell value as a <v>...</v> element and returns the number of bytes written
   private int writeOperand(CellData2 cell, byte[] out, int start) {
      boolean hasRef = cell.refIndex != -1 && cell.type == 2;
      byte[] refText;
      if (hasRef) {
         refText = XmlBytes.escapeToBytes(this.getStringAt((int)cell.number), false);
      } else {
         refText = null;
      }

      // Nothing checks the space left in out. The caller has to leave room for the tags plus the
      // longest value.
      int p1 = start + 1;
      out[start] = 60;
      int p2 = p1 + 1;
      out[p1] = 118;
      // Only a string value that starts or ends with a byte at or below 32 gets the extra
      // attribute.
      if (hasRef && refText.length > 0 && (refText[0] <= 32 || refText[refText.length - 1] <= 32)) {
         p2 += this.writeClassAttribute(out, p2);
      }

      int p3 = p2 + 1;
      out[p2] = 62;
      switch(cell.type) {
      case 2:
         if (cell.refIndex == -1) {
            byte[] bytes = XmlBytes.intToBytes((int)cell.number);
            System.arraycopy(bytes, 0, out, p3, bytes.length);
            p3 += bytes.length;
         } else {
            System.arraycopy(refText, 0, out, p3, refText.length);
            p3 += refText.length;
         }
         break;
      case 3:
         String text;
         // Whole values in int range print without a fraction: 3.0 becomes "3" and 2.5 stays
         // "2.5". Values outside int range go through Double.toString.
         if (cell.number == (int)cell.number) {
            text = Integer.toString((int)cell.number);
         } else {
            text = Double.toString(cell.number);
         }

         // Number text is ASCII, so text.length() equals the byte count.
         System.arraycopy(text.getBytes(), 0, out, p3, text.length());
         p3 += text.length();
         break;
      case 4:
         // Only the listed codes write text. Any other code leaves the element empty.
         switch((int)cell.number) {
         case 0:
            System.arraycopy(PATTERN_NONE, 0, out, p3, PATTERN_NONE.length);
            p3 += PATTERN_NONE.length;
            break;
         case 7:
            System.arraycopy(PATTERN_SOLID, 0, out, p3, PATTERN_SOLID.length);
            p3 += PATTERN_SOLID.length;
            break;
         case 15:
            System.arraycopy(PATTERN_DARK_GRAY, 0, out, p3, PATTERN_DARK_GRAY.length);
            p3 += PATTERN_DARK_GRAY.length;
            break;
         case 23:
            System.arraycopy(PATTERN_MEDIUM_GRAY, 0, out, p3, PATTERN_MEDIUM_GRAY.length);
            p3 += PATTERN_MEDIUM_GRAY.length;
            break;
         case 29:
            System.arraycopy(PATTERN_LIGHT_GRAY, 0, out, p3, PATTERN_LIGHT_GRAY.length);
            p3 += PATTERN_LIGHT_GRAY.length;
            break;
         case 36:
            System.arraycopy(PATTERN_GRAY_125, 0, out, p3, PATTERN_GRAY_125.length);
            p3 += PATTERN_GRAY_125.length;
            break;
         case 42:
            System.arraycopy(PATTERN_GRAY_0625, 0, out, p3, PATTERN_GRAY_0625.length);
            p3 += PATTERN_GRAY_0625.length;
         }
         break;
      case 5:
         // A boolean is written as '0' for zero and '1' for any other value.
         out[p3++] = (byte)(cell.number == 0.0D ? 48 : 49);
         break;
      default:
         break;
      }

      out[p3++] = 60;
      out[p3++] = 47;
      out[p3++] = 118;
      out[p3++] = 62;
      return p3 - start;
   }

   /**
    * Returns the index of the first byte above 32 in [from, to), or to if there is none.
    */
   private int skipWhitespace(byte[] bytes, int from, int to) {
      int i = from;

      while(i < to) {
         if (bytes[i] <= 32) {
            ++i;
         } else {
            to = i;
            break;
         }
      }

      return to;
   }

   /**
    * Returns null when validateName gives no path.
    */
   private LinkResolver loadReader(String name) throws IOException {
      LinkResolver resolver = null;
      String path = this.validateName(name);
      if (path != null) {
         InputStream stream = this.archive2.openStream(path);
         resolver = new LinkResolver(stream, LinkResolver.folderOf(path), new ByteStreamFile());
         // The stream is closed right after construction, so the resolver cannot read from it
         // later.
         stream.close();
      }

      return resolver;
   }

   private String getStringAt(int index) {
      // The mask clears bit 31, so a flagged index such as 0x80000005 reads entry 5.
      return this.constantPool.stringTable[Integer.MAX_VALUE & index];
   }

   private void readDocumentSettings(WorkbookModel doc) throws IOException {
      InputStream stream = this.archive2.openStream(this.model.title);
      this.reader.setInput(stream);

      while(this.reader.readToken(this.token)) {
         if (this.token.isStart(fieldTable)) {
            while(this.reader.readToken(this.token)) {
               if (this.token.hasTag(tempRange)) {
                  int index = this.token.attrIndex(ATTR_CHANGED);
                  if (index != -1) {
                     doc.changed = XmlBytes.isTruthy(this.token, index);
                  }

                  // The presence of ATTR_PALETTE alone triggers initPalette. Its value is not
                  // read.
                  if (this.token.attrIndex(ATTR_PALETTE) != -1) {
                     this.initPalette();
                  }
               } else if (this.token.hasTag(levelCounts)) {
                  int index = this.token.attrIndex(groupStack);
                  if (index != -1 && XmlBytes.isTruthy(this.token, index)) {
                     doc.cursorRow |= 8;
                  }
               } else if (this.token.isStart(TAG_FRAME_DELAYS)) {
                  this.readFrameDelays(doc);
               } else if (this.token.isStart(TAG_COLUMNS)) {
                  this.readColumnInfo(doc);
               } else if (this.token.isStart(tableStack)) {
                  this.readStringTable(doc);
               } else if (this.token.isStart(attrPool)) {
                  this.readFormulas(doc);
               } else if (this.token.isEnd(fieldTable)) {
                  break;
               }

               if (this.token.type == 2) {
                  this.reader.skipElement();
               }
            }
         } else if (this.token.type == 2) {
            this.reader.skipElement();
         }
      }

      stream.close();
      // The mode set by readFrameDelays is kept only if it names an existing sheet. Otherwise it
      // falls back to 0.
      if (doc.getMode() >= doc.sheets.length) {
         doc.setMode(0);
      }

   }

   private void writeTextRecords(OutputStream stream, ParseState4 state) throws IOException {
      SymbolTableAdapter symbols = new SymbolTableAdapter(state.owner, this.baseName);
      CellRef cellRef = new CellRef();
      StringBuffer text = new StringBuffer();
      // The current token is written out before the records after it are processed.
      this.writeToken(stream);
      int count = 0;

      while(this.reader.readToken(this.token)) {
         int id;
         int slot;
         if (this.token.isStart(bufferPool)) {
            // count indexes the string pool in step with the bufferPool records kept so far.
            id = this.constantPool.stringPool.idAt(count);

            // This is a linear search over the first maxColHint objects. slot == maxColHint means
            // no object has this id.
            for(slot = 0; slot < state.owner.maxColHint && state.owner.objects[slot].id != id; ++slot) {
            }

            if (slot < state.owner.maxColHint) {
               this.recordWriter.loadFrom(this.token);
               if (state.owner.objects[slot].linkIndex == -1) {
                  this.recordWriter.removeAttr(ready);
               } else {
                  this.recordWriter.setAttr(ready, state.owner.links[state.owner.objects[slot].linkIndex].label);
               }

               this.buffer.setPosition(0);
               this.recordWriter.writeTo(this.buffer, 0);
               stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
               FormulaDecompiler.decompile(symbols, state.owner.objects[slot].formula, cellRef, text);
               text.deleteCharAt(0);
               stream.write(XmlBytes.escapeToBytes(text.toString(), false));

               while(this.reader.readToken(this.token)) {
                  if (this.token.isEnd(bufferPool)) {
                     this.writeToken(stream);
                     break;
                  }
               }

               ++count;
            } else {
               this.reader.skipElement();
               // The pool entry has no matching object, so it is dropped. count is not incremented
               // because removeAt moves the next entry into this position.
               this.constantPool.stringPool.removeAt(count);
            }
         } else if (this.token.type == 2) {
            this.skipRecord(stream);
         } else {
            this.writeToken(stream);
         }

         // The closing attrPool token has already gone through writeToken above, so the loop ends
         // after it is written.
         if (this.token.isEnd(attrPool)) {
            break;
         }
      }

   }

   private void writeHeader(SheetData sheet) {
      sheet.widthAttr.writeByte(0);
      sheet.widthAttr.writeByte(WorkbookModel.loadState);
      sheet.widthStream.writeShort(sheet.minWidth);
      sheet.widthStream.writeShort(0);
      sheet.widthStream.writeShort(0);
   }

   private boolean loadSoundSlot(ProgressTracker progress, WorkbookModel doc, int slot) {
      boolean escaped = false;
      IntPair pair = new IntPair();
      FrameInfo frameInfo = new FrameInfo();
      Rect3 area = new Rect3();
      progress.addStep(this.model.thirdOffsets[slot] * 100 / this.model.keyCount);
      progress.setRange(this.model.thirdOffsets[slot], 16384);
      if (this.model.textsB[slot] != null) {
         InputStream stream = this.archive2.openStream(this.model.textsB[slot]);
         this.reader.setInput(stream);

         while(this.reader.readToken(this.token)) {
            if (this.token.isStart(TAG_IMAGE_LIST)) {
               while(this.reader.readToken(this.token)) {
                  if (this.token.isStart(TAG_IMAGE)) {
                     // Progress is checked when an image starts, so a true result leaves that
                     // image unrecorded.
                     escaped = progress.advanceTo(this.token.start);
                     if (escaped) {
                        return escaped;
                     }

                     int sum = 0;
                     boolean visible = true;
                     // pair and area are reused for every image. -1 marks values that stay
                     // unknown.
                     pair.major = -1;
                     pair.minor = -1;
                     area.height = -1;
                     area.width = -1;
                     area.y = -1;
                     area.x = -1;
                     int start = this.token.start;

                     while(this.reader.readToken(this.token)) {
                        if (this.token.isStart(TAG_POINT)) {
                           int index = this.token.attrIndex(ATTR_ANCHOR);
                           if (index != -1 && this.token.matchesAttr(index, VALUE_ON)) {
                              sum = 1;
                           } else {
                              sum = 0;
                           }

                           // An anchored point is hidden by default and an unanchored one is
                           // visible, unless ATTR_SHOW_FLAG overrides it.
                           visible = sum == 0;

                           while(this.reader.readToken(this.token)) {
                              if (this.token.isStart(TAG_COL_WIDTH) && this.parseColumnWidths(frameInfo)) {
                                 CellLayout.computeGridSizes(doc.sheets[slot], frameInfo, area);
                              } else if (this.token.isStart(ATTR_MAJOR_TAG)) {
                                 // Major and minor coordinates count only for anchored points.
                                 // Otherwise their elements are skipped.
                                 if (sum != 0) {
                                    pair.major = this.readIntValue(ATTR_MAJOR_TAG);
                                 } else {
                                    this.reader.skipElement();
                                 }
                              } else if (this.token.isStart(ATTR_MINOR_TAG)) {
                                 if (sum != 0) {
                                    pair.minor = this.readIntValue(ATTR_MINOR_TAG);
                                 } else {
                                    this.reader.skipElement();
                                 }
                              } else if (this.token.hasTag(ATTR_SHOW_FLAG)) {
                                 visible = this.parseBooleanFlag(ATTR_SHOW_FLAG, true, null);
                              } else if (this.token.isEnd(TAG_POINT)) {
                                 break;
                              }
                           }
                        } else if (this.token.isEnd(TAG_IMAGE)) {
                           this.constantPool.pendingRanges = (PendingRange[])ArrayUtil.append(this.constantPool.pendingRanges, new PendingRange(slot, start, area, visible), true);
                           // The new range is counted in the last rangeCounts entry, so
                           // rangeCounts must hold at least one entry.
                           ++this.constantPool.rangeCounts.values()[this.constantPool.rangeCounts.size() - 1];
                           if (sum != 0 && pair.major != -1 && pair.minor != -1) {
                              // The binary search needs frames sorted in the comparator's order. A
                              // hit links that frame to the range just appended.
                              int match = ArrayUtil.binarySearchWithComparator(doc.sheets[slot].frames, pair, pair, 0, doc.sheets[slot].frames.length);
                              if (match >= 0) {
                                 doc.sheets[slot].frames[match].rightIndex = this.constantPool.pendingRanges.length - 1;
                              }
                           }
                           break;
                        }
                     }
                  } else if (this.token.isEnd(TAG_IMAGE_LIST)) {
                     break;
                  }

                  if (this.token.type == 2) {
                     this.reader.skipElement();
                  }
               }
            }
         }
      }

      return escaped;
   }

   /**
    * Returns the index of the first byte at or below 32 in [from, to), or to if there is none.
    */
   private int findWhitespace(byte[] bytes, int from, int to) {
      int i = from;

      while(i < to) {
         if (bytes[i] > 32) {
            ++i;
         } else {
            to = i;
            break;
         }
      }

      return to;
   }

   private String getPoolString(int index) {
      // this.reader is pointed at secondaryFont, replacing whatever stream it was reading.
      this.model.secondaryFont.seek(index);
      this.reader.setInput(this.model.secondaryFont);
      return this.readTextBlock(SHARED_TEXT_TAG);
   }

   // writes a number given in exponent notation with its digits spelled out
   private String expandExponent(String s) {
      try {
         // Only an uppercase 'E' is recognised, the form Double.toString produces.
         int indexOf = s.indexOf(69);
         if (indexOf != -1) {
            int parseInt = Integer.parseInt(s.substring(indexOf + 1, s.length()));
            // Negative exponents and exponents above Double.MAX_EXPONENT leave s unchanged. So
            // does any parse failure, since the catch below returns s as it was.
            if (parseInt >= 0 && parseInt <= Double.MAX_EXPONENT) {
               StringBuffer builder = new StringBuffer(s);
               int dot = s.indexOf(46);
               // For example, "1.5E3" becomes "15", has no room for the point, and is padded to
               // "1500". "1.2345E2" becomes "123.45" with no padding.
               builder.setLength(indexOf);
               if (dot != -1) {
                  builder.deleteCharAt(dot);
                  if (dot + parseInt < builder.length()) {
                     builder.insert(dot + parseInt, '.');
                  }

                  // What remains of the exponent after the digits that followed the point is the
                  // number of zeros to append.
                  parseInt -= builder.length() - dot;
               }

               for(int k = 0; k < parseInt; ++k) {
                  builder.append('0');
               }

               s = builder.toString();
            }
         }
      } catch (Throwable e) {
      }

      return s;
   }

   /**
    * Each lastWord entry increments count and overwrites the mode, so the last one wins. A missing
    * or negative value becomes 0.
    */
   private void readFrameDelays(WorkbookModel doc) {
      while(this.reader.readToken(this.token)) {
         if (this.token.hasTag(lastWord)) {
            ++this.constantPool.count;
            int index = this.token.attrIndex(ATTR_DELAY);
            int delay;
            if (index != -1) {
               delay = XmlBytes.getFieldInt(this.token, index);
            } else {
               delay = 0;
            }

            if (delay < 0) {
               delay = 0;
            }

            doc.setMode(delay);
         } else if (this.token.isEnd(TAG_FRAME_DELAYS)) {
            return;
         }

         if (this.token.type == 2) {
            this.reader.skipElement();
         }
      }

   }
}
