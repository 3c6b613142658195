package unnamed;

final class LineNumberRuler extends DrawingTextLayout {
   protected static String romanSample = "XVIII";
   protected static String wideSample = "WW";
   protected static String twoDigitSample = "99";
   protected static String wideCharSample = "W";
   protected IntArrayHolder holder = null;
   protected boolean marked = false;
   protected String threeDigitSample = "888 ";
   protected int fontSize = 10;
   protected String fontName = "Times New Roman";
   protected Object numberFont = null;
   protected int fontHeight = 0;
   protected String singleDigitSample = "8";
   protected int secondFontSize = 7;
   protected String secondFontName = "Times New Roman";
   protected Object secondFont = null;
   protected boolean hasExtraLine = false;
   protected ObjectTypeCodec rowPool;

   public LineNumberRuler(ObjectTypeCodec rowPool, Painter painter) {
      super(painter);
      this.rowPool = rowPool;
   }

   private void drawBadge(LineLayoutRequest session, int number, int x, int y) {
      String text = String.valueOf(number);
      this.graphics.setBackgroundColor(-16777216);
      this.graphics.drawImage(this.numberFont);
      String sample = number <= 99 ? "88" : "888";
      int width = Math.max(this.graphics.stringWidth(text), this.graphics.stringWidth(sample)) + 6;
      int height = this.allocBuffer();
      int arcWidth = Math.max(1, width / 3);
      int arcHeight = Math.max(1, height / 2);
      if(this.rightToLeft) {
         x = session.zoomLevel - width;
      }

      this.graphics.drawArc(x, y, width, height, arcWidth, arcHeight);
      this.graphics.drawString(text, x + (width - this.graphics.stringWidth(text)) / 2, y + 1);
   }

   private void canBreakAfter(int x, int y) {
      if(!this.rightToLeft) {
         x += this.source.zoomLevel - this.rightInset;
      }

      this.graphics.drawPixels(this.holder.values, this.holder.start, x, y, this.holder.start, this.holder.end);
   }

   private void drawNumberBox(int number, int x, int y) {
      String text = String.valueOf(number);
      this.graphics.drawImage(this.secondFont);
      int width = this.graphics.stringWidth(this.singleDigitSample) + 4;
      int height = this.graphics.getFontHeight() + 2;
      int left = this.rightToLeft?this.source.zoomLevel - this.rightInset + 2:this.leftInset - width - 2;
      this.graphics.setBackgroundColor(-16777216);
      this.graphics.fillRect(left, y, width, height);
      this.graphics.drawString(text, left + (width - this.graphics.stringWidth(text)) / 2, y + 1);
   }

   private int allocBuffer() {
      return this.fontHeight + 2;
   }

   @Override
   protected void relayout() {
      this.resetState();
      this.wrapLine();
      if(this.textBuffer.length > 0) {
         this.breakLineAt();
      } else {
         this.textBuffer.end = this.source.lastPage;
      }

      this.computeMetrics();
   }

   @Override
   protected void layoutChar(char c) {
      this.source.document.setCellStyle(this.textBuffer.end, this.runRange, this.paraStyle, this.source.flags);
      this.rightToLeft = (this.paraStyle.y & 512) != 0;
      if(this.textBuffer.start <= this.runRange.from) {
         this.startReached = true;
      }

      if(this.startReached && c != '\f') {
         this.endReached = true;
      } else if(this.textBuffer.start == this.runRange.from + 1) {
         char[] chars = new char[2];
         this.source.document.readChars(this.runRange.from, 1, chars, 0, this.source.flags);
         if(chars[0] == '\f') {
            this.endReached = true;
         }
      }

      if(this.hasNumbering()) {
         this.prepareMarker(this.textBuffer.end);
      }

      if(!this.rightToLeft) {
         this.startSpace = this.getStartPadding();
         if(this.hasNumbering()) {
            this.anchorOffset = this.startSpace;
         }

         if(!this.endReached) {
            this.startSpace = this.getEndPadding();
         }

         this.endSpace = this.getTrailing();
      } else {
         this.endSpace = this.getStartPadding();
         if(this.hasNumbering()) {
            this.anchorOffset = this.source.zoomLevel - this.endSpace - this.markerWidth;
         }

         if(!this.endReached) {
            this.endSpace = this.getEndPadding();
         }

         this.startSpace = this.getTrailing();
      }

   }

   @Override
   protected void prepareMarker(int position) {
      this.source.document.setFill(position, this.markerStyle, this.source.flags);
      this.markerStyle.scale = 1.0F;
      this.markerStyle.fontSize &= -12401;
      this.markerStyle.size = this.markerStyle.size * this.graphics.getDelay() / 1000;
      this.applyStyle(this.markerStyle);
      this.markerWidth = 0;
      int width;
      if((this.paraStyle.y & 1048576) > 0) {
         String sample;
         switch(this.paraStyle.flags) {
         case 0:
            sample = CaseConverter.toLower(wideSample) + ".";
            break;
         case 1:
            sample = wideSample + ".";
            break;
         case 2:
            sample = twoDigitSample + ")";
            break;
         case 3:
            sample = twoDigitSample + ".";
            break;
         case 4:
            sample = CaseConverter.toLower(romanSample) + "()";
            break;
         case 5:
            sample = CaseConverter.toLower(romanSample) + ")";
            break;
         case 6:
            sample = CaseConverter.toLower(romanSample) + ".";
            break;
         case 7:
            sample = romanSample + ".";
            break;
         case 8:
            sample = CaseConverter.toLower(wideSample) + "()";
            break;
         case 9:
            sample = CaseConverter.toLower(wideSample) + ")";
            break;
         case 10:
            sample = wideSample + "()";
            break;
         case 11:
            sample = wideSample + ")";
            break;
         case 12:
            sample = twoDigitSample + "()";
            break;
         case 13:
            sample = twoDigitSample;
            break;
         case 14:
            sample = romanSample + "()";
            break;
         case 15:
            sample = romanSample + ")";
            break;
         default:
            sample = twoDigitSample;
         }

         this.markerText = this.source.document.getText(position, this.source.flags);
         if(this.rightToLeft) {
            // move the trailing punctuation to the front for right-to-left text
            StringBuffer buffer = new StringBuffer(this.markerText);
            char last = buffer.charAt(buffer.length() - 1);
            if(last == '.' || last == ')' && buffer.charAt(0) != '(') {
               buffer.deleteCharAt(buffer.length() - 1);
               buffer.insert(0, last != ')'?last:'(');
               this.markerText = buffer.toString();
            }
         }

         int textWidth = this.graphics.stringWidth(this.markerText);

         for(width = this.graphics.stringWidth(sample); textWidth > width; width += 5) {
            ;
         }
      } else {
         width = this.graphics.stringWidth(wideCharSample);
      }

      this.markerWidth = width + this.markerWidth;
   }

   @Override
   public void applyStyle(HalfSizeMetrics style) {
      int fontStyle = 0;
      Object baseFont = this.fontObjects[style.wrap];
      if((style.fontSize & 1) != 0) {
         fontStyle = 1;
      }

      if((style.fontSize & 2) != 0) {
         fontStyle |= 2;
      }

      if((style.fontSize & 4096) != 0) {
         fontStyle |= 16;
      }

      if((style.fontSize & 8192) != 0) {
         fontStyle |= 32;
      }

      if((style.fontSize & 32) != 0) {
         fontStyle |= 64;
      }

      if((style.fontSize & 16) != 0) {
         fontStyle |= 8;
      }

      int size = (style.size >> 1) + 4;
      if((style.fontSize & 3072) != 0) {
         size = size * 2 / 3;
      }

      if(size < this.graphics.getLineGap()) {
         size = this.graphics.getLineGap();
      }

      if(size > this.graphics.getLineHeight()) {
         size = this.graphics.getLineHeight();
      }

      Object font = this.fontCache.get(style.wrap, size, fontStyle, style.scale);
      if(font == null) {
         if(style.scale == 1.0F) {
            font = this.graphics.getSubImage(baseFont, size, fontStyle);
         } else {
            font = this.graphics.scaleImage(baseFont, size, fontStyle, style.scale);
         }

         this.fontCache.put(size, fontStyle, style.scale, font, style.wrap);
      }

      this.graphics.drawImage(font);
      style.lineSpacing = this.graphics.getFontLeading();
      style.offset = this.graphics.getFontAscent() + this.graphics.getFontDescent();
   }

   @Override
   protected void applyRangeStyle(Interval range, GlyphRun segment, int glyphBase, HalfSizeMetrics style, int originX, int baseline, int ascent, boolean grouped) {
      int from = Math.max(range.from, segment.start);
      int to = Math.min(range.to, segment.end);
      int firstGlyph = from - (segment.start - glyphBase);
      int lastGlyph = to - (segment.start - glyphBase);
      this.scratchRun = this.textBuffer.cells[firstGlyph];
      int firstLeft = this.scratchRun.x;
      int firstX = ((this.scratchRun.flags & 8) != 0?this.scratchRun.width:0) + firstLeft;
      this.scratchRun = this.textBuffer.cells[lastGlyph - 1];
      int lastLeft = this.scratchRun.x;
      int lastX = ((this.scratchRun.flags & 8) == 0?this.scratchRun.width:0) + lastLeft;
      int left;
      if(firstX > lastX) {
         left = lastX;
      } else {
         left = firstX;
         firstX = lastX;
      }

      int width = firstX - left;
      int savedColor = style.fontColor;
      int savedDecoration = style.alignment;
      if(style.alignment != 0 && (style.fontColor & 16777215) == 0) {
         style.fontColor = -65536;
      } else {
         style.fontColor = -16777216;
      }

      style.alignment = 4;
      this.drawDecorations(style, originX, left, width, baseline, ascent, grouped, firstGlyph, lastGlyph - firstGlyph);
      style.fontColor = savedColor;
      style.alignment = savedDecoration;
   }

   public void initHit(LineLayoutRequest session, Interval range, SizedRect rect) {
      rect.x = this.measureCaret(session, range.from, true, false);
      rect.width = 1;
      rect.y = this.topPadding;
      rect.height = this.lineAscent + this.lineDescent;
   }

   @Override
   public void render(LineLayoutRequest session, SizedRect bounds, LineExtent clip) {
      super.render(session, bounds, clip);
      if(bounds != null && this.source.flags == 0) {
         int lineNumber = ((GridModel)session.document).lastIndexOf(this.textBuffer.start, this.source.flags);
         if(this.marked) {
            ++lineNumber;
            this.drawBadge(session, lineNumber, bounds.x, bounds.y);
         }

         int boxNumber = ((GridModel)session.document).getOffset3(this.textBuffer.start);
         if(boxNumber > 0) {
            this.drawNumberBox(boxNumber, bounds.x, bounds.y);
         }

         if(this.hasExtraLine) {
            this.canBreakAfter(bounds.x, bounds.y + this.topPadding);
         }
      }

   }

   @Override
   protected void drawLine(SizedRect bounds) {
      int selectedTextColor = this.graphics.getLightColor();
      int selectionColor = this.graphics.getDimColor();
      Interval selection = this.selection;
      this.source.document.setRange(selection, this.source.flags);
      selection.ensureOrdered();
      boolean highlightCaret = false;
      if(this.graphics.isEnabled() && selection.to == selection.from && this.textBuffer.start <= selection.from && this.textBuffer.end > selection.from) {
         this.clampRange(selection);
         selectionColor = this.graphics.getAccentColor();
         highlightCaret = true;
      }

      if(this.textBuffer.chars[0] == '\f') {
         this.drawLineBox(bounds, this.topPadding + 0);
      } else {
         int startSelPos = 0;
         int endSelPos = 0;
         if(this.segmentCount > 0) {
            startSelPos = selection.from < this.segments[0].start?this.segments[0].offset:0;
            endSelPos = selection.to > this.segments[this.segmentCount - 1].end?this.segments[this.segmentCount - 1].end - this.segments[this.segmentCount - 1].start + this.segments[this.segmentCount - 1].offset:0;

            for(int index = 0; index < this.segmentCount; ++index) {
               GlyphRun segment = this.segments[index];
               if(selection.from >= segment.start && selection.from < segment.end) {
                  startSelPos = selection.from - segment.start + segment.offset;
               }

               if(selection.to >= segment.start && selection.to <= segment.end) {
                  endSelPos = selection.to - segment.start + segment.offset;
               }
            }
         }

         int ascent;
         int drop;
         int rise;
         if(this.segmentCount > 0 && this.endReached && this.hasNumbering()) {
            int markerX;
            if(this.rightToLeft) {
               markerX = this.anchorOffset - this.rightInset;
               int markerEnd = this.anchorOffset - this.rightInset + this.markerWidth;
            } else {
               markerX = this.anchorOffset + this.leftInset;
               int markerEnd = this.anchorOffset + this.leftInset + this.markerWidth;
            }

            HalfSizeMetrics style = this.markerStyle;
            this.applyStyle(style);
            if(this.markerText == null) {
               this.markerText = this.source.document.getText(this.segments[0].start, this.source.flags);
               this.applyStyle(this.markerStyle);
            }

            if((this.paraStyle.y & 1048576) != 0 && (this.paraStyle.y & 65536) == 0) {
               this.markerFullWidth = this.graphics.stringWidth(this.markerText);
               if(this.rightToLeft) {
                  markerX += this.markerWidth - this.markerFullWidth;
               }
            }

            int color = style.fontColor;
            int background;
            if(style.borderWidth == -1) {
               background = style.fillColor;
            } else {
               background = style.borderWidth;
            }

            if(!this.source.dirty) {
               background = 16777215;
               color = 0;
            }

            ascent = style.offset;
            rise = style.getHalfStart();
            drop = style.getHalfEnd();
            int textX = bounds.x + markerX;
            int baseline = bounds.y + this.topPadding + this.lineAscent - ascent + drop - rise;
            if(background != 16777215) {
               this.graphics.setBackgroundColor(background);
               this.graphics.drawLine(textX, bounds.y + this.topPadding, this.markerFullWidth, this.lineAscent + this.lineDescent);
            }

            this.graphics.setBackgroundColor(color);
            if(this.runRange.to - this.runRange.from != 1 || this.selection.from == this.runRange.from) {
               if((this.paraStyle.y & 1048576) == 0 && (this.paraStyle.y & 65536) > 0) {
                  int bulletSize = (this.graphics.getFontAscent() + this.graphics.getFontDescent()) / 3;
                  if(this.rightToLeft) {
                     textX += this.markerWidth - bulletSize;
                  }

                  int bulletY = baseline + (this.graphics.getFontAscent() + this.graphics.getFontDescent()) / 2;
                  switch(this.paraStyle.x) {
                  case 0:
                  case 2:
                     this.graphics.fillArc(textX, bulletY, bulletSize, bulletSize, bulletSize, bulletSize);
                     break;
                  case 1:
                  case 3:
                     this.graphics.drawString("-", textX, baseline);
                     break;
                  default:
                     this.graphics.drawString(">", textX, baseline);
                  }
               } else {
                  this.graphics.drawString(this.markerText, textX, baseline);
               }

               this.drawDecorations(style, bounds.x, markerX, this.markerFullWidth, baseline, ascent, false, -1, -1);
            }
         } else {
            drop = 0;
            rise = 0;
            ascent = 0;
         }

         int glyphIndex = 0;
         int selEndX = 0;
         int selStartX = 0;

         for(int index = 0; index < this.segmentCount; ++index) {
            GlyphRun segment = this.segments[index];
            this.scratchRun = this.textBuffer.cells[glyphIndex];
            int firstLeft = this.scratchRun.x;
            int firstX = ((this.scratchRun.flags & 8) != 0?this.scratchRun.width:0) + firstLeft;
            this.scratchRun = this.textBuffer.cells[segment.getLength() + glyphIndex - 1];
            int lastLeft = this.scratchRun.x;
            int left = ((this.scratchRun.flags & 8) == 0?this.scratchRun.width:0) + lastLeft;
            int right;
            if(firstX > left) {
               right = firstX;
            } else {
               right = left;
               left = firstX;
            }

            int visibleWidth;
            if(this.trimmedEnd < segment.offset + segment.getLength()) {
               if(segment.reversed) {
                  visibleWidth = right - (this.textBuffer.cells[this.trimmedEnd].x + this.textBuffer.cells[this.trimmedEnd].width);
               } else {
                  visibleWidth = this.textBuffer.cells[this.trimmedEnd].x - left;
               }
            } else {
               visibleWidth = right - left;
            }

            int hidden = this.textBuffer.cells[glyphIndex].icon;
            HalfSizeMetrics style = this.runStyles[segment.styleIndex];
            this.applyStyle(style);
            if(this.textBuffer.chars[glyphIndex] != '\u0001' && hidden == 0) {
               ascent = style.offset;
               rise = style.getHalfStart();
               drop = style.getHalfEnd();
            }

            int color = style.fontColor;
            int background;
            if(style.borderWidth == -1) {
               background = style.fillColor;
            } else {
               background = style.borderWidth;
            }

            switch(this.textBuffer.chars[glyphIndex]) {
            case '\u0002':
            case '\u0003':
               color = 255;
               break;
            case '\u0004':
               background = 16776960;
               break;
            default:
               break;
            }

            if(!this.source.dirty) {
               background = 16777215;
               color = 0;
            }

            int textX = bounds.x + left;
            int baseline = bounds.y + this.topPadding + this.lineAscent - ascent + drop - rise;
            if(background != 16777215 && visibleWidth > 0) {
               this.graphics.setBackgroundColor(background);
               this.graphics.drawLine(textX, bounds.y + this.topPadding, visibleWidth, this.lineAscent + this.lineDescent);
            }

            int selFirst;
            int selLast;
            int selWidth;
            if(selection.overlaps(segment.start, segment.end)) {
               int from = Math.max(selection.from, segment.start);
               int to = Math.min(selection.to, segment.end);
               selFirst = from - segment.start + glyphIndex;
               selLast = to - segment.start + glyphIndex;
               if(selFirst == selLast) {
                  selStartX = this.textBuffer.cells[selFirst].x;
                  selEndX = this.textBuffer.cells[selLast].x;
               } else if(!segment.reversed) {
                  selStartX = this.textBuffer.cells[selFirst].x;
                  selEndX = this.textBuffer.cells[selLast - 1].x + this.textBuffer.cells[selLast - 1].width;
               } else {
                  this.scratchRun = this.textBuffer.cells[selFirst];
                  if(this.scratchRun.cluster < 0) {
                     int clusterSize = this.textBuffer.cells[this.scratchRun.cluster + selFirst].cluster + 1;
                     selEndX = this.textBuffer.cells[this.scratchRun.cluster + selFirst].width * (this.scratchRun.cluster + clusterSize) / clusterSize + this.textBuffer.cells[this.scratchRun.cluster + selFirst].x;
                  } else {
                     selEndX = this.scratchRun.x + this.scratchRun.width;
                  }

                  this.scratchRun = this.textBuffer.cells[selLast - 1];
                  if(this.scratchRun.cluster < 0) {
                     int clusterSize = this.textBuffer.cells[selLast - 1 + this.scratchRun.cluster].cluster + 1;
                     selStartX = this.textBuffer.cells[selLast - 1 + this.scratchRun.cluster].width * (this.scratchRun.cluster + clusterSize - 1) / clusterSize + this.textBuffer.cells[selLast - 1 + this.scratchRun.cluster].x;
                  } else if(this.scratchRun.cluster > 0) {
                     selStartX = this.scratchRun.width * this.scratchRun.cluster / (this.scratchRun.cluster + 1) + this.scratchRun.x;
                  } else {
                     selStartX = this.textBuffer.cells[selLast - 1].x;
                  }
               }

               selWidth = selEndX - selStartX;
               if(selWidth == 0) {
                  selWidth = 1;
               }

               if(selection.from != selection.to) {
                  this.graphics.setBackgroundColor(selectionColor);
                  this.graphics.drawLine(bounds.x + selStartX, bounds.y + this.topPadding, selWidth, this.lineAscent + this.lineDescent);
               }
            } else {
               selWidth = 0;
               selLast = glyphIndex;
               selFirst = glyphIndex;
            }

            if(hidden == 0 && (this.textBuffer.chars[glyphIndex] != '\u0001' && (this.textBuffer.chars[glyphIndex] != '\t' && this.textBuffer.chars[glyphIndex] != '\u000e' && (this.textBuffer.cells[glyphIndex].flags & 1) == 0))) {
               if(color == background && color == 16777215 && (style.fontSize & 12288) != 0) {
                  color = 0;
               }

               this.graphics.setBackgroundColor(color);
               if(this.textBuffer.chars[glyphIndex] == '\b') {
                  int offsetX = 0;
                  int lineWidth = bounds.width;
                  if(selection.contains(segment.start, false)) {
                     this.graphics.setBackgroundColor(selectedTextColor);
                  }

                  for(int dot = 0; dot < 3; ++dot) {
                     this.graphics.drawChar('.', textX + offsetX, baseline);
                     offsetX += this.graphics.charWidth('.');
                  }
               } else if(this.textBuffer.chars[glyphIndex] != '\u0002' && this.textBuffer.chars[glyphIndex] != '\u0003' && this.textBuffer.chars[glyphIndex] != '\u0004') {
                  if(this.textBuffer.chars[glyphIndex] == '\u0013') {
                     String text = this.getStringAt(segment.start);
                     int lineWidth = bounds.width;
                     if(selection.contains(segment.start, false)) {
                        this.graphics.setBackgroundColor(selectedTextColor);
                     }

                     this.graphics.setBold(true);
                     this.graphics.drawString(text, textX, baseline);
                     this.graphics.setBold(false);
                  } else {
                     int segmentEnd = glyphIndex + segment.getLength();
                     this.graphics.setBackgroundColor(color);

                     for(int k = glyphIndex; k < selFirst; ++k) {
                        this.scratchRun = this.textBuffer.cells[k];
                        if((this.scratchRun.flags & 64) == 0) {
                           if((this.scratchRun.flags & 128) != 0) {
                              this.graphics.setBold(true);
                              this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                              this.graphics.setBold(false);
                           } else {
                              this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                           }
                        }
                     }

                     this.graphics.setBackgroundColor(selectedTextColor);

                     for(int k = selFirst; k < selLast; ++k) {
                        this.scratchRun = this.textBuffer.cells[k];
                        if(this.scratchRun.cluster == 0) {
                           if((this.scratchRun.flags & 64) == 0) {
                              if((this.scratchRun.flags & 128) != 0) {
                                 this.graphics.setBold(true);
                                 this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                                 this.graphics.setBold(false);
                              } else {
                                 this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                              }
                           }
                        } else if(this.scratchRun.cluster > 0 && endSelPos <= this.scratchRun.cluster + k) {
                           // cluster extends past the selection end: draw it unselected
                           this.graphics.setBackgroundColor(color);
                           int clusterEnd = this.scratchRun.cluster + k;

                           for(; k < clusterEnd; ++k) {
                              this.scratchRun = this.textBuffer.cells[k];
                              if((this.scratchRun.flags & 64) == 0) {
                                 if((this.scratchRun.flags & 128) != 0) {
                                    this.graphics.setBold(true);
                                    this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                                    this.graphics.setBold(false);
                                 } else {
                                    this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                                 }
                              }
                           }

                           --k;
                           this.graphics.setBackgroundColor(selectedTextColor);
                        } else if(this.scratchRun.cluster < 0 && this.scratchRun.cluster + k < startSelPos) {
                           // cluster starts before the selection start: draw it unselected
                           this.graphics.setBackgroundColor(color);
                           int clusterEnd = this.scratchRun.cluster + k + this.textBuffer.cells[this.scratchRun.cluster + k].cluster + 1;

                           for(; k < clusterEnd; ++k) {
                              this.scratchRun = this.textBuffer.cells[k];
                              if((this.scratchRun.flags & 64) == 0) {
                                 if((this.scratchRun.flags & 128) != 0) {
                                    this.graphics.setBold(true);
                                    this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                                    this.graphics.setBold(false);
                                 } else {
                                    this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                                 }
                              }
                           }

                           --k;
                           this.graphics.setBackgroundColor(selectedTextColor);
                        } else if((this.scratchRun.flags & 64) == 0) {
                           if((this.scratchRun.flags & 128) != 0) {
                              this.graphics.setBold(true);
                              this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                              this.graphics.setBold(false);
                           } else {
                              this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                           }
                        }
                     }

                     this.graphics.setBackgroundColor(color);

                     for(int k = selLast; k < segmentEnd; ++k) {
                        this.scratchRun = this.textBuffer.cells[k];
                        if((this.scratchRun.flags & 64) == 0) {
                           if((this.scratchRun.flags & 128) != 0) {
                              this.graphics.setBold(true);
                              this.graphics.drawStringBuffer(this.stringBuffers[this.scratchRun.link], this.scratchRun.x + bounds.x, baseline);
                              this.graphics.setBold(false);
                           } else {
                              this.graphics.drawChar(this.textBuffer.chars[k], this.scratchRun.x + bounds.x, baseline);
                           }
                        }
                     }
                  }
               } else {
                  String text = this.getSymbolText(this.segments[index].start, this.textBuffer.chars[glyphIndex]);
                  int offsetX = 0;
                  int lineWidth = bounds.width;
                  if(selection.contains(this.segments[index].start, false)) {
                     this.graphics.setBackgroundColor(selectedTextColor);
                  }

                  for(int k = 0; k < text.length(); ++k) {
                     char ch = text.charAt(k);
                     this.graphics.drawChar(ch, textX + offsetX, baseline);
                     offsetX += this.graphics.charWidth(ch);
                  }
               }
            }

            if(visibleWidth > 0) {
               if(selWidth > 0) {
                  if(segment.reversed) {
                     int from = Math.max(selEndX, right - visibleWidth);
                     this.drawDecorations(style, bounds.x, from, right - from, baseline, ascent, this.isPartOfGroup(index), glyphIndex, selFirst - glyphIndex + 1);
                     if(right - selEndX < visibleWidth) {
                        style.fontColor = selectedTextColor;
                        int selFrom = Math.max(selStartX, right - visibleWidth);
                        this.drawDecorations(style, bounds.x, selFrom, selEndX - selFrom, baseline, ascent, this.isPartOfGroup(index), selFirst, selLast - selFirst);
                        style.fontColor = color;
                     }

                     this.drawDecorations(style, bounds.x, right - visibleWidth, selStartX - (right - visibleWidth), baseline, ascent, this.isPartOfGroup(index), selLast, segment.getLength() - (selLast - glyphIndex));
                  } else {
                     this.drawDecorations(style, bounds.x, left, Math.min(visibleWidth, selStartX - left), baseline, ascent, this.isPartOfGroup(index), glyphIndex, selFirst - glyphIndex + 1);
                     if(selStartX - left < visibleWidth) {
                        style.fontColor = selectedTextColor;
                        this.drawDecorations(style, bounds.x, selStartX, Math.min(selWidth, visibleWidth - (selStartX - left)), baseline, ascent, this.isPartOfGroup(index), selFirst, selLast - selFirst);
                        style.fontColor = color;
                     }

                     this.drawDecorations(style, bounds.x, selEndX, visibleWidth - (selEndX - left), baseline, ascent, this.isPartOfGroup(index), selLast, segment.getLength() - (selLast - glyphIndex));
                  }
               } else if(segment.reversed) {
                  this.drawDecorations(style, bounds.x, right - visibleWidth, visibleWidth, baseline, ascent, this.isPartOfGroup(index), glyphIndex, segment.getLength());
               } else {
                  this.drawDecorations(style, bounds.x, left, visibleWidth, baseline, ascent, this.isPartOfGroup(index), glyphIndex, segment.getLength());
               }
            }

            if(highlightCaret) {
               ((GridModel)this.source.document).removeItem(this.spareRange);
               if(this.spareRange.from != this.spareRange.to && this.spareRange.overlaps(segment.start, segment.end)) {
                  this.applyRangeStyle(this.spareRange, segment, glyphIndex, style, bounds.x, baseline, ascent, this.isPartOfGroup(index));
               }
            }

            if(segment != null) {
               glyphIndex += segment.getLength();
            }
         }
      }

   }

   public boolean containsLine(LineLayoutRequest session, int x) {
      boolean result = true;
      this.source = session;
      if(this.source.pageIndex != this.textBuffer.start) {
         this.relayout();
      }

      return (!this.rightToLeft?this.hasExtraLine && x >= this.source.zoomLevel - this.rightInset && x < this.source.zoomLevel:this.hasExtraLine && x >= 0 && x < this.leftInset)?result:false;
   }

   @Override
   protected int getPaddingAt(int x) {
      int padding;
      if(this.endReached && x < this.leftInset + this.paraStyle.startY) {
         padding = this.leftInset + this.paraStyle.startY - x;
      } else {
         padding = this.graphics.getMaxWidth() - x % this.graphics.getMaxWidth();
      }

      return padding;
   }

   @Override
   protected void resetIndents() {
      super.resetIndents();
      if(this.source.flags == 0 && ((GridModel)this.source.document).isLocked(this.source.pageIndex)) {
         Interval range = (Interval)this.rowPool.acquire(0);
         ((GridModel)this.source.document).moveItem(0, range, 0);
         this.marked = true;
         if(this.source.pageIndex + 1 < range.to) {
            this.hasExtraLine = ((GridModel)this.source.document).isHidden(this.source.pageIndex);
         } else {
            this.hasExtraLine = false;
         }

         if(this.holder == null) {
            this.holder = SlideResourceManager.getInstance().getIconPixels(3);
         }

         this.rowPool.release(range);
         if(this.hasExtraLine && this.holder != null) {
            this.rightInset = this.holder.start;
         }
      }

      if(this.source.flags == 0) {
         Object baseFont = this.graphics.loadImage(this.fontName, 0, 0);
         this.numberFont = this.graphics.getSubImage(baseFont, Math.max(6, this.fontSize * this.graphics.getDelay() / 1000), 0);
         Object secondBaseFont = this.graphics.loadImage(this.secondFontName, 0, 0);
         this.secondFont = this.graphics.getSubImage(secondBaseFont, Math.max(6, this.secondFontSize * this.graphics.getDelay() / 1000), 0);
         this.graphics.drawImage(this.numberFont);
         this.leftInset = this.graphics.stringWidth(this.threeDigitSample);
         this.fontHeight = this.graphics.getFontHeight();
      }

      if(this.rightToLeft) {
         int inset = this.rightInset;
         this.rightInset = this.leftInset;
         this.leftInset = inset;
      }

   }

   @Override
   public boolean applyFontFor(HalfSizeMetrics style) {
      int fontStyle = 1;
      FontFaceEntry info = new FontFaceEntry();
      this.source.document.setFormat(style.wrap, info);
      int weight;
      switch(info.startRow) {
      case 1:
         weight = 1;
         break;
      case 2:
         weight = 2;
         break;
      default:
         weight = 0;
      }

      Object font = this.graphics.renderText(info.name, weight, 0, true);
      boolean substituted;
      if(font == null) {
         if((this.paraStyle.y & 1048576) == 0 && (this.paraStyle.y & 65536) > 0) {
            font = this.graphics.loadImage("Arial", 1, 0);
            substituted = true;
         } else {
            font = this.graphics.loadImage(info.name, weight, 0);
            substituted = false;
         }
      } else {
         substituted = false;
      }

      if((style.fontSize & 1) == 0) {
         fontStyle = 0;
      }

      if((style.fontSize & 2) != 0) {
         fontStyle |= 2;
      }

      if((style.fontSize & 4096) != 0) {
         fontStyle |= 16;
      }

      if((style.fontSize & 8192) != 0) {
         fontStyle |= 32;
      }

      if((style.fontSize & 32) != 0) {
         fontStyle |= 64;
      }

      if((style.fontSize & 16) != 0) {
         fontStyle |= 8;
      }

      int size = (style.size >> 1) + 4;
      if((style.fontSize & 3072) != 0) {
         size = size * 2 / 3;
      }

      if(size < this.graphics.getLineGap()) {
         size = this.graphics.getLineGap();
      }

      int clamped = size > this.graphics.getLineHeight()?this.graphics.getLineHeight():size;
      Object scaled = this.graphics.scaleImage(font, clamped, fontStyle, style.scale);
      this.graphics.drawImage(scaled);
      style.lineSpacing = this.graphics.getFontLeading();
      style.offset = this.graphics.getFontAscent() + this.graphics.getFontDescent();
      return substituted;
   }

   @Override
   protected void resetState() {
      super.resetState();
      this.marked = false;
      this.hasExtraLine = false;
   }

   @Override
   protected int getLeadingSpace() {
      return this.paraStyle.x >= 1?this.paraStyle.x * 500:0;
   }

   @Override
   protected int getTop() {
      int top = this.leftInset + this.startSpace;
      if(this.hasNumbering() && !this.rightToLeft) {
         if(this.endReached) {
            top = this.anchorOffset + this.markerWidth + 3;
         }

         top = Math.max(this.leftInset + this.getEndPadding(), top);
      }

      return top;
   }

   @Override
   protected void computeMetrics() {
      int glyphIndex = 0;
      int spacedHeight = -1;
      this.lineAscent = 0;
      this.lineDescent = 0;
      if(this.segmentCount == 0) {
         this.lineAscent = this.graphics.getColumns() - this.lineDescent;
      } else {
         spacedHeight = -1;
         HalfSizeMetrics style = null;
         int ascent = 0;
         int descent = 0;

         for(int index = 0; index <= this.segmentCount; ++index) {
            boolean measure = false;
            if(index == this.segmentCount) {
               if(this.endReached && this.hasNumbering()) {
                  style = this.markerStyle;
                  measure = true;
               }
            } else if((this.textBuffer.cells[glyphIndex].flags & 4) != 0) {
               int rows = this.graphics.getRows();
               descent = rows >> 1;
               ascent = rows - descent;
            } else if(this.textBuffer.chars[glyphIndex] != '\u0001' && this.textBuffer.cells[glyphIndex].icon == 0) {
               style = this.runStyles[this.segments[index].styleIndex];
               measure = true;
            }

            if(measure) {
               ascent = style.offset + style.getHalfStart();
               int leading = style.lineSpacing;
               descent = style.getHalfEnd() + leading;
               if(style.alignment != 0 && glyphIndex < this.trimmedEnd) {
                  this.updateMaxExtent(style);
               }

               if(index < this.segmentCount) {
                  GlyphRun segment = this.segments[index];
                  if(segment.lineSpacing) {
                     spacedHeight = Math.max(spacedHeight, (int)((ascent + descent) * this.graphics.getDensity() + 0.5));
                  }

                  if(segment.measureGlyphs) {
                     style = this.runStyles[segment.styleIndex];
                     this.applyStyle(style);
                     int end = segment.offset + segment.end - segment.start;

                     for(int k = segment.offset; k < end; ++k) {
                        this.scratchRun = this.textBuffer.cells[k];
                        this.measureHolder.reset();
                        if((this.scratchRun.flags & 128) != 0) {
                           StringBuffer buffer = this.stringBuffers[this.scratchRun.link];
                           this.graphics.drawStyledText(buffer, this.measureHolder);
                        } else {
                           this.scratchBuffer.setLength(0);
                           this.scratchBuffer.append(this.textBuffer.chars[k]);
                           this.graphics.drawStyledText(this.scratchBuffer, this.measureHolder);
                        }

                        if(this.measureHolder.offset > descent) {
                           descent = this.measureHolder.offset;
                        }

                        if(this.measureHolder.height > ascent) {
                           ascent = this.measureHolder.height;
                        }
                     }
                  }
               }
            }

            if(descent > this.lineDescent) {
               this.lineDescent = descent;
            }

            if(ascent > this.lineAscent) {
               this.lineAscent = ascent;
            }

            glyphIndex = index < this.segmentCount?this.segments[index].getLength() + glyphIndex:glyphIndex;
         }
      }

      if(this.hasExtraLine) {
         int imageAscent = this.holder.end * 2 / 3;
         this.lineAscent = Math.max(this.lineAscent, imageAscent);
         this.lineDescent = Math.max(this.lineDescent, this.holder.end - imageAscent);
      }

      int extra = 0;
      if(spacedHeight != -1 && spacedHeight > this.lineAscent + this.lineDescent) {
         extra = spacedHeight - (this.lineAscent + this.lineDescent);
      }

      this.topPadding = this.getListIndent(this.lineAscent + this.lineDescent);
      this.bottomPadding = this.getCenterIndent(this.lineAscent + this.lineDescent);
      if(this.marked) {
         int overflow = this.allocBuffer() - this.getHeight();
         if(overflow > 0) {
            this.bottomPadding = overflow + this.bottomPadding;
         }
      }

      this.lineAscent = extra + this.lineAscent;
   }

   @Override
   public void alignLine() {
      int available = this.getAvailableWidth();
      if(this.rightToLeft && this.textBuffer.length > 0) {
         int shift = available - this.textBuffer.cells[this.textBuffer.length].x;
         if(shift != 0) {
            for(int i = 0; i < this.textBuffer.length; ++i) {
               this.textBuffer.cells[i].x += shift;
            }
         }
      }

      this.layoutDone = true;
   }
}
