package unnamed;

public final class TextEditor3 implements Renderable
{

  private int viewWidth;

  private int height;

  private RenderThread canvas2;

  History cache = new History();

  private TaggedValue lineBuffer = new TaggedValue();

  private IntRange4 cursor = new IntRange4();

  private int depth = -1;

  private DrawArea[] boxes =
    { new DrawArea(), new DrawArea(), new DrawArea() };

  private boolean dirty2 = false;

  ObjectPool pool = null;

  private int cellHeight = 5;

  private boolean changed = false;

  private Panel activeLine = null;

  private int scrollOffset = 0;

  private int scrollX = 0;

  private int anchorIndex = -1;

  private int minCross = 0;

  private int colCount = 0;

  Engine2    document;

  private Dispatcher dispatcher;

  private Canvas3 canvas;

  Canvas3    buffer;

  private Document2 layouter;

  private void shiftView( boolean axisflag, int delta )
  {
    // scrolls the view by delta, vertically when axisflag is set
    DrawArea area = (DrawArea)pool.acquire(12);
    area.setBounds( 0, 0, viewWidth, height );
    if (canvas2 != null && canvas2.getProgress() < 100)
    {
      activeLine.offsetY = document.lineEndOffset(activeLine.type);
    }
    if (axisflag)
    {
      if (scrollOffset + delta + height > activeLine.offsetY) {
       delta = activeLine.offsetY - height - scrollOffset;
      }
      if (scrollOffset + delta < 0) {
       delta = -scrollOffset;
      }
      scrollOffset += delta;
      if (delta > 0)
      {
        // down
        area.top += delta;
        area.height -= delta;
        paintRect( area, 0, -delta );
        area.top = height - delta;
        area.height = delta;
        paintBox( area, scrollOffset + area.top );
      }
      else if (delta < 0)
      {
        // up
        area.height += delta;
        paintRect( area, 0, -delta );
        area.height = -delta;
        paintBox( area, scrollOffset );
      }

      if (scrollX + viewWidth > colCount) {
        area.setBounds( 0, 0, viewWidth, height );
        scrollX = colCount - viewWidth;
        paintBox( area, scrollOffset );
      }
      else if (scrollX < minCross) {
        area.setBounds( 0, 0, viewWidth, height );
        scrollX = minCross;
        paintBox( area, scrollOffset );
      }
    }
    else
    {
      if (scrollX + delta + viewWidth > colCount) {
       delta = colCount - viewWidth - scrollX;
      }
      if (scrollX + delta < minCross) {
       delta = minCross - scrollX;
      }
      scrollX += delta;
      if (delta > 0)
      {
        // right
        area.left += delta;
        area.width -= delta;
        paintRect( area, -delta, 0 );
        area.left = viewWidth - delta;
        area.width = delta;
        paintBox( area, scrollOffset );
      }
      else if (delta < 0)
      {
        // left
        area.width += delta;
        paintRect( area, -delta, 0 );
        area.width = -delta;
        paintBox( area, scrollOffset );
      }
    }

    pool.release(area);
  }

  private boolean collectBoundary( int start, int level, IntRange4 limits,
                                     LineSet buf ) {

    boolean flag = false;

    IntRange4 outer = (IntRange4)pool.acquire(0);
    IntRange4 inner = (IntRange4)pool.acquire(0);

    outer.start = 0;
    outer.end = -1;
    document.getRange(start, level, outer);

    document.getRangeWithLines(start, level + 1, inner, buf);
    if (inner.end != outer.end) {

      document.getRangeWithLines(inner.end, level + 1, inner, buf);
      flag = document.isBreakAt(inner.end - 1, null);

      while (!flag && inner.end < outer.end) {

        inner.start = inner.end;
        document.getRangeWithLines(inner.start, level + 1, inner, buf);
        flag = document.isBreakAt(inner.end - 1, null);
      }

      if (flag) {
        limits.copyFrom(inner);
      }
    }

    pool.release(outer);
    pool.release(inner);

    return flag;
  }

  private boolean adjustLeftBound( int mode, IntRange4 prev, int level,
                                     IntRange4 limits ) {

    boolean keepgoing = (mode & 0x1) != 0;
    IntRange4 caret = this.cursor;

    boolean retval = false;
    boolean stop = false;

    Cell cell = (Cell)pool.acquire(9);
    Anchor anchor = (Anchor)pool.acquire(10);

    int oldstart = caret.start;
    int oldend = caret.end;

    cache.lookup(endIndexOf(caret), cell);

    if (prev == null || cell.sheet != prev.start
          || (mode & 0x4) != 0) {
      if (cell.sheet == activeLine.startRow) {
        if (keepgoing) {
          caret.end = activeLine.startRow;
        } else {
          caret.start = caret.end = activeLine.startRow;
        }
      } else {
        if (cell.sheet <= limits.start
            && (cell.sheet != limits.start || (mode & 0x4) == 0)) {
          stop = true;
        } else {

          boolean first = true;
          do {

            if ((mode & 0x4) == 0 || !first) {
              cache.lookup(cell.sheet - 1, cell);
            }

            anchor.startIndex = cell.sheet;
            anchor.endIndex = limits.end;
            anchor.depth = level;
            anchor.engine = document;
            int start =
                adjustPosition(layouter.getCaretOffset(anchor, false,
                                 anchorIndex), depth, true);

            if (start > limits.start
                || document.isBreakAt(start, null)
                || (prev != null && limits.start == prev.start)
                || limits.start == activeLine.startRow) {
              if (keepgoing) {
                if (caret.start < caret.end) {
                  caret.end = Math.max(start, cell.sheet + 1);
                } else {
                  caret.end = start;
                }
              } else {
                caret.end = start;
                caret.start = start;
              }
            } else {
              stop = true;
            }
            first = false;
          } while (crossesBoundary(caret, limits) && !stop);
        }

        if (stop && limits.start > activeLine.startRow) {

          stop = false;
          IntRange4 outer = (IntRange4)pool.acquire(0);
          IntRange4 inner = (IntRange4)pool.acquire(0);

          if (caret.end >= caret.start && caret.start < limits.start
              && document.isBreakAt(limits.start - 1, null)) {
            if (keepgoing) {
              caret.end = limits.start;
              retval = false;
              stop = false;
            }
          } else
          {

            queryRange(limits.start - 1, depth, prev, outer);
            document.getRangeWithLines(outer.end - 1, depth + 1, inner, null);
            if (!document.isBreakAt(inner.end - 1, null)
                && !advanceRange(inner.start, depth, inner, null)) {
              if (outer.start > 0) {
                caret.end = outer.start - 1;
                queryRange(outer.start - 1, depth, prev, outer);
                stop = true;
                retval =
                    adjustLeftBound(mode | 0x4, prev, level, outer);
              } else {
                stop = true;
                retval = false;
              }
            }

            if (!stop && !keepgoing) {
              while (true) {

                if (selectCut(inner.start, anchorIndex, depth + 1, caret)) {
                  break;
                }
                if (advanceRange(inner.start, depth, inner, null)) {
                  continue;
                }
                if (outer.start > 0) {

                  caret.end = outer.start - 1;
                  queryRange(outer.start - 1, depth, prev, outer);
                  stop = true;
                  retval =
                      adjustLeftBound(mode | 0x4, prev, level,
                        outer);
                } else {
                  stop = true;
                  retval = false;
                }
                break;
              }
              if (!stop) {
                dirty2 = true;
              }
            } else if (!stop) {
              caret.end = inner.start;
            }
          }

          pool.release(outer);
          pool.release(inner);
        }

      }
    }

    retval =
        stop ? retval
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    pool.release(cell);
    pool.release(anchor);

    return retval;
  }

  private boolean adjustRightBound( int mode, IntRange4 prev, IntRange4 limits ) {

    boolean keeptail = (mode & 0x1) != 0;
    boolean keepfield = (mode & 0x2) != 0;
    boolean retry = (mode & 0x4) != 0;

    boolean cont = false;
    boolean retval = false;
    boolean recursed = false;

    IntRange4 caret = this.cursor;
    int oldstart = caret.start;
    int oldend = caret.end;

    int target = 0;
    boolean alive;

    while (true) {
      // find new end offset
      if (retry) {
        target = caret.end;
        retry = false;

      } else if (!keepfield) {

        if (keeptail) {

          target = caret.end + 1;

        } else if (caret.start < caret.end) {

          target = caret.end;

        } else if (caret.end < caret.start) {

          target = caret.start;

        } else {

          target = caret.end + 1;
        }
      }

      // check for end of field
      if (keeptail) {
        alive = target <= limits.end;
      } else {
        alive = target < limits.end;
      }

      if (alive && target < limits.end) {
        target = adjustPosition(target, depth, false);
        alive = target < limits.end;
      }

      if (alive) { // prepare selection
        if (!keeptail) {
          caret.start = target;
        }
        caret.end = target;
      }

      if (alive) { // test for end
        cont = crossesBoundary(caret, limits);
      }

      if (alive && !cont && target < limits.end
          && (mode & 0x4) == 0) {
        // check for chars between the old end and the new position
        cont = hasCharsBetween(oldend, target);
      }

      if (!cont || !alive) {
        break;
      }
    }

    if (alive && oldstart == oldend && mode == 0) {
      if (measureRun(oldstart, caret.start, null) != 0) {
        caret.start = oldstart;
      }
      retval = false;
    }
    else if (!alive) {

      IntRange4 range = (IntRange4)pool.acquire(0);
      IntRange4 inner = (IntRange4)pool.acquire(0);

      if (prev != null && target >= prev.end) {

        if (!keeptail) {
          caret.start = caret.end = Math.min(Math.max(oldstart, oldend), prev.end - 1);
          while (caret.start > prev.start &&
                 !document.readCursorState(caret.start, null)) {
            caret.start = caret.end = caret.start - 1;
          }
        } else {
          caret.start = oldstart;
          caret.end = oldend;
        }
      }
      else if (limits.end < activeLine.startCol) {

        if (caret.end == caret.start - 1) {
          caret.start = caret.end;
        }
        if (caret.end < caret.start) {

          queryRange(limits.end, depth, prev, range);
          caret.end = range.start;
          recursed = true;
          retval = adjustSelection(mode, prev, range);

        } else {

          queryRange(limits.end, depth, prev, range);

          document.getRangeWithLines(limits.end, depth + 1, inner, null);
          if (!document.isBreakAt(inner.end - 1, null)
              && !collectBoundary(inner.start, depth, inner, null)) {

            caret.end = range.end;
            if (!keeptail) {
              caret.start = caret.end;
            }

            queryRange(caret.end, depth, prev, limits);
            recursed = true;
            retval = adjustRightBound(mode | 0x4, prev, limits);
          }

          if (!recursed)
          {
            if (keeptail) {
              caret.end = inner.end;
            } else {
              dirty2 = true;
              document.setRange(inner.start, depth + 1, caret);
            }
          }
        }

      } else if (document.isBreakAt(activeLine.startCol - 1, null)) {
        if (keeptail) {
          caret.end = activeLine.startCol;
        } else {
          caret.start = caret.end = activeLine.startCol - 1;
        }
      } else {

        target = adjustPosition(target, depth, true);

        if (keeptail) {
          caret.end = target;
        } else {
          caret.start = caret.end = target - 1;
        }
        recursed = false;
      }

      pool.release(range);
      pool.release(inner);
    }

    retval =
        recursed ? retval
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    return retval;
  }

  private int measureRun( int start, int limit, IntRange4 region ) {

    CursorState state =
    (CursorState)pool.acquire(14);

    if (start > limit) {
      int savestart = start;
      start = limit;
      limit = savestart;
    }

    int pos = 0;
    int w = 0;
    int link = 0;
    boolean hyperlink = false;
    for (int offset = start; offset < limit; offset = state.end) {

      if (document.readCursorState(offset, state)) {

        if (w == 0 && (state.flags & 2) != 0) {
          link = state.start;
          hyperlink = true;
        }
        pos = Math.max(start, state.start);
        w += Math.min(limit, state.end) - pos;
      }
    }

    int toktype = 0;
    if (w == 1) {
      toktype = layouter.getCharClass(document, pos);
      if (region != null) {
        region.start = pos;
        region.end = pos + 1;
      }
    }

    if (hyperlink && toktype == 0) {
      document.readTagged(link, lineBuffer);
      if (start == lineBuffer.getFirst() && limit == lineBuffer.getSecond()
            && lineBuffer.getKind() != -1) {
        toktype = '\u0006';
        if (region != null) {
          region.start = start;
          region.end = limit;
        }
      }
    }

    pool.release(state);

    return toktype;
  }

  private void refreshVisibleRows( boolean scroll_down ) {

    int amount = this.height * 3 / 4;
    int target;

    Cell cell = (Cell)pool.acquire(9);
    ParagraphState state =
        (ParagraphState)pool.acquire(3);
    LineLocation loc = (LineLocation)pool.acquire(11);

    if (!scroll_down) {

      fetchLineInfo(scrollOffset, loc);

      while (true) {
        int pos = loc.second;

        document.getLineState(loc.first, state);
        int index = cache.lookup(loc.first, cell);

        while (pos < scrollOffset && cell.row <= state.end) {
          pos += cell.col;
          index++;
          if (index < cache.size()) {
            cache.getEntry(index, cell);
          }
        }

        if (cell.col >= height) {
          shiftView(true, -amount);
          pool.release(state);
          pool.release(cell);
          pool.release(loc);
          return;
        }

        if (pos < scrollOffset) {
          fetchLineInfo(pos + 1, loc);
          if (loc.third == 1) {
            shiftView(true, -amount);
            pool.release(state);
            pool.release(cell);
            pool.release(loc);
            return;
          }
        }

        target = pos;

        if (pos >= scrollOffset) {
          break;
        }
      }

      shiftView( true, -(height - cell.col - (target - scrollOffset)) );

      fetchLineInfo(scrollOffset, loc);
      if (loc.third == 1) {
        pool.release(state);
        pool.release(cell);
        pool.release(loc);
        return;
      }

      int original = scrollOffset;
      int pos2 = loc.second;

      document.getLineState(loc.first, state);
      int index2 = cache.lookup(loc.first, cell);

      int offset = 0;

      while (true) {
        if (pos2 >= scrollOffset || cell.row >= state.end) {
          offset = 0;
          break;
        }

        pos2 += cell.col;
        index2++;

        cache.getEntry(index2, cell);

        if (cell.col + pos2 > scrollOffset) {
          offset = cell.col + pos2 - scrollOffset;
          break;
        }
      }

      if (scrollOffset + offset >= original) {
        shiftView(true, pos2 - scrollOffset);

      } else if (offset > 0) {
        shiftView(true, offset);
      }

    } else {

      fetchLineInfo(scrollOffset + height, loc);
      target = loc.second;

      document.getLineState(loc.first, state);
      int index3 = cache.lookup(loc.first, cell);

      if (cell.col + target > scrollOffset + height) {

        fetchLineInfo(loc.second - 1, loc);

        if (loc.third == 1) {
          shiftView(true, amount);
          pool.release(state);
          pool.release(cell);
          pool.release(loc);
          return;
        }

        target = loc.second;

        document.getLineState(loc.first, state);
        index3 = cache.lookup(loc.first, cell);
      }

      while (true) {
        int pos = target;

        if (cell.col + pos >= scrollOffset + height
            || cell.row >= state.end) {
          break;
        }

        pos += cell.col;
        index3 += 1;
        if (index3 < cache.size()) {
          cache.getEntry(index3, cell);
        }
        target = pos;
      }

      if (cell.col + target > scrollOffset + height
          && cell.sheet != loc.first) {
        index3 -= 1;
        cache.getEntry(index3, cell);
        target -= cell.col;
      }

      int offset = target - scrollOffset;
      shiftView(true, offset <= 0 ? amount : offset);
    }

    pool.release(state);
    pool.release(cell);
    pool.release(loc);
  }

  private boolean extendSelection( int mode, IntRange4 prev, int level,
                                     IntRange4 limits ) {

    boolean keepfield = (mode & 0x1) != 0;

    boolean retval = true;

    IntRange4 caret = this.cursor;
    IntRange4 outer = (IntRange4)pool.acquire(0);
    int oldstart = caret.start;
    int oldend = caret.end;

    LineLocation loc =
        (LineLocation)pool.acquire(11);

    document.getRangeWithLines(endIndexOf(caret), depth + 1, outer, null);

    if (outer.end < limits.end) {
      IntRange4 inner = (IntRange4)pool.acquire(0);

      if (collectBoundary(outer.start, depth, inner, null)) {

        retval = false;

        if (keepfield) {
          if (caret.start > caret.end && caret.start >= outer.end) {
            caret.end = outer.end;
            if (caret.end == caret.start && outer.end != limits.end) {
              caret.copyFrom(inner);
            }
          } else {
            caret.start = Math.min(caret.start, outer.start);
            caret.end = inner.end;
          }
        } else {

          while (!selectCut(inner.start, anchorIndex, depth + 1, caret)) {

            if (!collectBoundary(inner.start, depth, inner, null)) {
              retval = true;
              break;
            }
          }

          if (!retval) {

            if (depth == 0) {
              locateLine(inner.start, loc);
              int min = loc.second;

              locateLine(inner.end, loc);
              if (min > scrollOffset + height
                  - Math.min(30, loc.second - min >> 1)) {
                caret.start = oldstart;
                caret.end = oldend;
              }
            }

            dirty2 = true;
          }
        }
      }

      pool.release(inner);
    }

    if (retval && !keepfield && depth == 0) {
      locateLine(outer.end, loc);
      if (loc.second > scrollOffset + height) {
        retval = false;
        dirty2 = true;
      }
    }

    if (retval) {

      if (keepfield && outer.contains(caret.start, false)) {
        caret.start = Math.min(caret.start, outer.start);
      }

      IntRange4 boundsb = (IntRange4)pool.acquire(0);
      caret.end = limits.end + 1;
      queryRange(limits.end, depth, prev, boundsb);
      retval = adjustRightEdge(mode | 0x4, prev, level, boundsb);

      resetAt();

      pool.release(outer);
      pool.release(boundsb);
      pool.release(loc);

    } else {

      pool.release(outer);
      pool.release(loc);

      retval = oldstart != caret.start || oldend != caret.end;
    }

    return retval;
  }

  private boolean checkBounds( int mode, IntRange4 prev, IntRange4 limits ) {

    boolean retval;

    LineSet linebuf = (LineSet)pool.acquire(8);
    document.getRangeWithLines(endIndexOf(cursor), depth + 1, null, linebuf);

    boolean tails =
        (linebuf.flags & 0x2) != 0 && (mode & 0x8) == 0;

    pool.release(linebuf);

    if (!tails) {
      retval = adjustSelection(mode, prev, limits);
    } else {

      if (changed) {
        cursor.swapBounds();
      }
      if (dirty2 && cursor.start < cursor.end
          || (mode & 0x1) == 0 && cursor.start < cursor.end) {
        cursor.swapBounds();
      }

      retval = adjustSelectionBackward(mode, prev, limits);
    }
    return retval;
  }

  private int computeSpan( int index, int start, IntRange4 measure ) {

    LineSet buf = (LineSet)pool.acquire(8);

    int pre = start > 1 ? computeSpan(index, start - 1, null) : -1;

    document.getRangeWithLines(index, start, null, buf);
    adjustPositions(layouter, pre, start, buf);

    int ofs = document.positionInLine(index, start);
    if ((buf.flags & 0x2) != 0) { // reversed field direction
      ofs = buf.count - 1 - ofs; // reverse offset from front
    }

    if (measure != null) {
      document.setRange(index, start, measure);
    }

    int span =
        layouter.toLayoutUnits(buf.offsets[ofs + 1])
            - layouter.toLayoutUnits(buf.offsets[ofs]) - 3;

    pool.release(buf);

    return span;
  }

  private boolean adjustRightEdge( int mode, IntRange4 prev, int level,
                                     IntRange4 limits ) {
    IntRange4 caret = this.cursor;

    boolean keeptail = (mode & 0x1) != 0;

    boolean cont = false;
    boolean stop = false;

    Cell cell = (Cell)pool.acquire(9);
    Anchor anchor = (Anchor)pool.acquire(10);

    int oldstart = caret.start;
    int oldend = caret.end;

    cache.lookup(endIndexOf(caret), cell);

    if (prev == null || cell.row != prev.end || (mode & 0x4) != 0) {
      if (cell.row >= activeLine.startCol) {
        if (keeptail) {
          caret.end = activeLine.startCol;
        } else {
          caret.start = caret.end = activeLine.startCol - 1;
        }
      } else {
        if (cell.row >= limits.end
            && (cell.row != limits.end || (mode & 0x4) == 0)) {
          stop = true;
        } else {

          boolean first = true;
          do {

            if ((mode & 0x4) == 0 || !first) {
              cache.lookup(cell.row, cell);
            }

            anchor.startIndex = cell.sheet;
            anchor.endIndex = limits.end;
            anchor.depth = level;
            anchor.engine = document;
            int index =
                adjustPosition(layouter.getCaretOffset(anchor, true,
                                 anchorIndex), depth, false);

            if (index < limits.end) {
              if (keeptail) {
                if (caret.start <= caret.end) {
                  caret.end = Math.max(index, cell.sheet + 1);
                } else {
                  caret.end = index;
                }
              } else {
                caret.end = index;
                caret.start = index;
              }
            } else if (prev != null && index >= prev.end) {
              caret.start = oldstart;
              caret.end = oldend;
            } else if (index >= activeLine.startCol) {
              index = adjustPosition(index, depth, true);
              if (keeptail) {
                caret.end = index;
              } else {
                caret.start = caret.end = index - 1;
              }
              stop = false;
            } else {
              stop = true;
            }
            first = false;
          } while (crossesBoundary(caret, limits) && !stop);
        }

        if (stop) {

          stop = false;
          IntRange4 outer = (IntRange4)pool.acquire(0);
          IntRange4 inner = (IntRange4)pool.acquire(0);

          queryRange(limits.end, depth, prev, outer);
          document.getRangeWithLines(outer.start, depth + 1, inner, null);

          if (caret.end < caret.start
              && caret.start > limits.end
              && document.isBreakAt(inner.end - 1, null)) {
            if (keeptail) {
              caret.end = limits.end;
              cont = false;
              stop = false;
            }
          } else
          {

            if (!document.isBreakAt(inner.end - 1, null)
                && !collectBoundary(inner.start, depth, inner, null)) {
              caret.end = outer.end + 1;
              queryRange(outer.end, depth, prev, outer);
              stop = true;
              cont = adjustRightEdge(mode | 0x4, prev, level, outer);
            }

            if (!stop)
            {
              if (keeptail) {
                caret.end = inner.end;
              } else {
                selectCut(inner.start, anchorIndex, depth + 1, caret);
                dirty2 = true;
                while (!selectCut(inner.start, anchorIndex, depth + 1,
                  caret)) {
                  if (collectBoundary(inner.start, depth, inner, null)) {
                    continue;
                  }
                  caret.end = outer.start - 1;
                  queryRange(outer.start - 1, depth, prev, outer);
                  stop = true;
                  cont = adjustLeftBound(mode | 0x4, prev, level,
                    outer);
                  break;
                }
                if (!stop) {
                  dirty2 = true;
                }
              }
            }
          }

          pool.release(outer);
          pool.release(inner);
        }

      }

    }

    cont =
        stop ? cont
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    pool.release(anchor);
    pool.release(cell);

    return cont;
  }

}
