/*
 * Renders one page of a GridModel onto a RenderSink and reports progress to an optional
 * OnValueChangeFilter, which can stop the work. startLayout prepares the model and the bitmap
 * cache, then goToPage renders one row through renderPage. Styles chain through parentId.
 * Depending on flags 0x1 and 0x4, a page first draws its ancestors' entries, and that ancestor
 * part can be snapshotted into a size-limited cache of pixel buffers and replayed on later pages.
 * layoutRun walks entries with a running processed counter that serves both as progress and as the
 * skip point for partial replays.
 */
package unnamed;

import java.util.Vector;

public class GridRenderer extends BaseShapeRenderer {
    /**
     * Progress callback; when its answer through flushFrame is false, rendering stops early.
     */
    private OnValueChangeFilter filter = null;
    private DocumentInfo docInfo = null;
    /**
     * Style whose entries are being drawn. layoutText and readAdjustValue pass it to the model, so
     * it must be set before any entry is rendered.
     */
    protected TextStyleInfo rootStyle = null;
    private boolean showGrid = false;
    /**
     * Step between grid marks, in the same units as the page size shifted left by 16 bits.
     */
    private int gridStep = 0x2400000;


    /**
     * processed counts the entries walked so far, and total is set per page to the entry count
     * plus one; both feed progressPercent.
     */
    private int processed = 0;
    private int total = -1;

    /**
     * Cached pixel snapshots, most recently used first. cacheBudget is the number of bytes still
     * free for them, at four bytes per pixel.
     */
    private Vector bufferCache = new Vector();
    private int cacheBudget = 1228800;
    private Interval range = new Interval();

    private char[] charBuf = new char[32];


    protected GridModel model;

    public GridRenderer(GridModel model, RenderSink canvas, Painter
                        painter, Codec codec, OnValueChangeFilter filter_, DocumentInfo docInfo, boolean flipImages) {

        super(model, model, canvas,
              new DrawingTextLayout(painter), codec, flipImages);

        this.model = model;
        this.filter = filter_;
        
        this.docInfo = docInfo;    
    }

 

    /**
     * Draws only the last target entries of the style's chain: the epoch given to layoutRun skips
     * the first countChars minus target entries. Example: 10 entries and target 3 give epoch 7, so
     * entries 7, 8 and 9 are drawn.
     */
    private boolean advanceTo(TextStyleInfo style, int target) {
        int i1 = countChars(style)-target;
        this.processed = 0;
        return this.layoutRun(style, i1, true, false, null);
    }

    /**
     * An entry is hidden only when all three hold: rangeEnd is 1, rangeStart has bit 0x20, and the
     * style id has its top bit set.
     */
    private boolean isVisibleRun(TextStyleInfo style, BitTable entry) {
        return entry.rangeEnd != 1
            || (entry.rangeStart & 0x20) == 0
            || (style.id & 0x80000000) == 0;
    }

    /**
     * Copies the canvas area of the current scaled page size into a new buffer at the front of the
     * cache. The request needs width times height times four bytes; for example, 100 by 50 takes
     * 20000. Entries are evicted from the tail until it fits, and nothing is stored if even an
     * empty cache cannot hold it. The arguments are kept in end, count and offset, and the width
     * in start.
     */
    private void cacheBitmap(int nChars, int attributes, int paragraphLen) {
        int capacity = this.scaledWidth();
        int h = this.scaledHeight();
        int reqSize = capacity*h*4;
        // drop the least recently used buffers until the new one fits
        while(reqSize > this.cacheBudget) {
            if(this.bufferCache.size() <= 0)
                break;
            IntBuffer buf2 = (IntBuffer)this.bufferCache.elementAt(this.bufferCache.size()-1);
            this.bufferCache.removeElementAt(this.bufferCache.size()-1);
            this.cacheBudget += buf2.values.length*4;
        }
        if(reqSize <= this.cacheBudget) {
            IntBuffer buf1 = new IntBuffer();
            buf1.end = nChars;
            buf1.values = new int[capacity*h];
            buf1.count = attributes;
            buf1.offset = paragraphLen;
            buf1.start = capacity;
            int offset = 0;
            for(int y = 0; y < h; ++y) {
                this.canvas.writeIntArray(0, y, capacity, buf1.values, offset);
                offset += capacity;
            }
            this.bufferCache.insertElementAt(buf1, 0);
            this.cacheBudget -= reqSize;
        }
    }

    private boolean hasMatchingChar(TextStyleInfo style, BitTable entry) {
        boolean match = false;
        if(this.isVisibleRun(style, entry) && ((entry.rangeStart & 0x40) != 0 || (entry.rangeStart & 0x20) != 0)) {
            int outDepth = this.layoutText(entry, this.range);
            int bufLen = this.range.to-this.range.from;
            if(bufLen > this.charBuf.length)
                this.charBuf = new char[bufLen];
            int nChars = this.model.readChars(this.range.from, bufLen, this.charBuf, 0, outDepth);
            for(int i = 0; i < nChars; ++i) {
                if(this.charBuf[i] != '\u0013')
                    continue;
                switch(this.model.insertText(this.range.from+i, entry, outDepth, this.rowLimit)) {
                case 0: 
                case 1: 
                case 3: 
                case 4: 
                case 5: {
                    return true;
                }
                default: {
                }
                }
            }
        }
        return match;
    }

    /**
     * Counts entries, not characters: the style's own entries plus, while flag 0x1 links it to a
     * parent, the parent's count, recursively. This matches the number of entries layoutRun walks
     * with checkMark set.
     */
    private int countChars(TextStyleInfo style) {
        int count = 0;
        if(style.parentId != 0 && (style.flags & 0x1) != 0)
            count += this.countChars(this.model.getRowAt(style.parentId));
        count += style.entries.size();
        return count;
    }

    /**
     * Finds a snapshot whose end and count equal the two arguments and whose width and height
     * match the current scaled size; renderPage passes the parent id and the style flags. A hit
     * moves to the front, so eviction in cacheBitmap drops the least recently used first.
     */
    private IntBuffer findCached(int attributes, int nChars) {
        int size = this.bufferCache.size();
        int w = this.scaledWidth();
        int h = this.scaledHeight();
        for(int i = 0; i < size; ++i) {
            IntBuffer buf = (IntBuffer)this.bufferCache.elementAt(i);
            if(buf.end != attributes || buf.count != nChars || buf.start != w || buf.values.length/w != h)
                continue;
            // move the hit to the front of the cache
            this.bufferCache.removeElementAt(i);
            this.bufferCache.insertElementAt(buf, 0);
            return buf;
        }
        return null;
    }

    /**
     * Integer percentage of entries done; with processed 4 and total 9 it gives 5*100/10 = 50.
     */
    private int progressPercent() {
        return (this.processed+1)*100/(this.total+1);
    }

    @Override
    protected int getHeight() {
        return this.model.getDepth();
    }

    @Override
    protected int readAdjustValue(BitTable entry, int lo, int hi) {
        return this.model.insertRange(this.rootStyle, entry, lo, hi);
    }

    /**
     * Picks a depth from the rangeStart bits: 2 for 0x20, which wins over 3 for 0x40, otherwise 4.
     * The model then fills the interval for the entry under rootStyle, and the end is pulled in by
     * one when the range spans more than one position, so 5 to 9 becomes 5 to 8.
     */
    @Override
    protected int layoutText(BitTable entry, Interval interval) {
        int depth = 4;
        if((entry.rangeStart & 0x20) != 0) {
            depth = 2;
        } else if((entry.rangeStart & 0x40) != 0) {
            depth = 3;
        }
        this.model.insertItem(this.rootStyle.id, entry, interval);
        if(interval.to > interval.from+1)
            --interval.to;
        return depth;
    }

    /**
     * Fills the whole page, from 0,0 to the model's total and depth, with each 0x400 entry of the
     * nearest ancestor of rootStyle that lacks flag 4, or of the topmost ancestor.
     */
    @Override
    protected void setFillColor(int bgColor) {
        TextStyleInfo root;
        // climb to the first ancestor without flag 4
        for(root = this.rootStyle; (root.flags & 4) != 0 && root.parentId != 0; root = this.model.getRowAt(root.parentId)) {
		}

        for(int i = 0; i < root.entries.size(); ++i) {
            BitTable entry = (BitTable)root.entries.elementAt(i);
            if((entry.maxDepth & 0x400) == 0)
                continue;
            InclusiveRect bounds = new InclusiveRect();
            bounds.set(0, 0, this.model.getTotal(), this.model.getDepth());
            this.drawShapeFill(entry, bounds, bgColor);
        }
    }

  	/**
  	 * rowLimit holds the index while the page renders, where hasMatchingChar passes it to the
  	 * model. Afterwards it is reset to -1, together with the back buffer and rootStyle.
  	 * startLayout must have run first, to set the font model and the cache budget.
  	 */
  	public void goToPage(int index, int scaleIdx, int subIdx) {
        this.rowLimit = index;
        this.renderPage(this.model.getCellAt(this.rowLimit));
        this.backBuffer = null;
        this.rootStyle = null;
        this.rowLimit = -1;
    }

    public void setListener(OnValueChangeFilter filter) {
        this.filter = filter;
    }

    /**
     * Flag 0x4 selects the path that takes the parent chain's drawing from the cache, or renders
     * and caches it, and then draws only this style's own entries. Without that flag, the style's
     * first 0x400 entry is drawn and layoutRun walks the chain. Any false from drawing or progress
     * returns early and leaves the page partial.
     */
    protected void renderPage(TextStyleInfo style) {
        boolean hasParagraph = (style.flags & 0x4) != 0;
        boolean hasRepeatedChar = (style.flags & 0x1) != 0;
        // Grows the canvas when the scaled page is larger in either direction, keeping the larger
        // of each size.
        if(this.scaledWidth() > this.canvas.getWidth() || this.scaledHeight() > this.canvas.getLimit()) {
            RenderSink renderSink = this.canvas;
            synchronized (renderSink) {
                int w2 = Math.max(this.scaledWidth(),  this.canvas.getWidth());
                int h2 = Math.max(this.scaledHeight(), this.canvas.getLimit());
                this.canvas.skipPair(w2,  h2);
            }
        }
        RenderSink renderSink = this.canvas;
        synchronized (renderSink) {
            // Saves the capacity value, flushes with it set to -1, then restores it.
            int saved = this.canvas.getCapacity();
            this.canvas.skipInt(-1);
            this.canvas.flush();
            this.canvas.skipInt(saved);
        }
        // One more than the entry count, matching the single step added after prepareRun or after
        // a cache replay.
        this.total = this.countChars(style)+1;
        this.processed = 0;
        this.flushFrame(true);
        if(hasParagraph) {
            IntBuffer buf = this.findCached(style.parentId, style.flags);
            if(buf == null) {
                TextStyleInfo parent = this.model.getRowAt(style.parentId);
                if(this.prepareRun(parent)) {
                    int nChars = 0;
                    if(hasRepeatedChar) {
                        if(!this.layoutRun(parent, 0, true, true, new ScanState()))
                            return;
                        nChars = this.countChars(parent)-this.processed;
                    }
                    this.cacheBitmap(parent.id, style.flags, nChars);
                    if(nChars != 0 && !this.advanceTo(parent, nChars))
                        return;
                }
            } else {
                TextStyleInfo parent = this.model.getRowAt(style.parentId);
                int offset = 0;
                // Replay: copy the snapshot back as n rows of buf.start values and redraw its
                // trailing buf.offset entries. processed is then set to the number of non-0x400
                // entries along the whole parent chain plus one, so progress continues from there.
                int n = buf.values.length/buf.start;
                for(int i = 0; i < n; ++i, offset += buf.start)
                    this.canvas.skipIntArray(0, i, buf.start, buf.values, offset);
                if(buf.offset != 0 && !this.advanceTo(parent, buf.offset))
                    return;
                this.processed = 0;
                int k = 0;
                while(parent != null) {
                    int size = parent.entries.size();
                    for(int j = 0; j < size; ++j) {
                        BitTable entry = (BitTable)parent.entries.elementAt(j);
                        if((entry.maxDepth & 0x400) != 0) continue;
                        ++k;
                    }
                    if(parent.parentId != 0) {
                        parent = this.model.getRowAt(parent.parentId);
                        continue;
                    }
                    parent = null;
                }
                this.processed += k+1;
                if(!this.flushFrame(false))
                    return;
            }
            // checkMark false keeps layoutRun from walking the parent chain again, so only this
            // style's entries are drawn.
            this.layoutRun(style, 0, false, false, null);
        } else {
            this.prepareRun(style);
            ++this.processed;
            if(!this.flushFrame(false))
                return;
            // Here layoutRun itself draws the parent entries first whenever flag 0x1 links them.
            this.layoutRun(style, 0, true, false, null);
        }
        if(this.showGrid) {
            // marks drawn symmetrically around the page centre
            synchronized (this.canvas) {
                // The origin is the page centre: each size shifted by 15 is half of the same size
                // shifted by 16. Each marked grid point gets a horizontal and a vertical stroke
                // reaching gridStep/8 to either side, mirrored into all four quadrants.
                int origin_x = this.model.getTotal() << 15;
                int origin_y = this.model.getDepth() << 15;
                int right  = this.model.getTotal() << 16;
                int bottom = this.model.getDepth() << 16;
                int gapLine_w_units = this.gridStep/8;
                this.canvas.getCount();
                this.canvas.setPair2(this.pixelScale, this.pixelScale);
                this.canvas.setMark(-7829368);
                this.canvas.setX(65536);
                this.canvas.setLimit(128);
                this.canvas.setDepth(0);
                for(int i = 0; origin_x+i < right; i += this.gridStep) {
                    for(int j = 0; origin_y+j < bottom; j += this.gridStep) {
                        
                        // A point is marked only when i or j is a multiple of 0x2400000.
                        if(i%0x2400000 != 0 && j%0x2400000 != 0) continue;
                        this.canvas.skipQuad(origin_x+i-gapLine_w_units, origin_y+j, origin_x+i+gapLine_w_units, origin_y+j);
                        this.canvas.skipQuad(origin_x+i, origin_y+j-gapLine_w_units, origin_x+i, origin_y+j+gapLine_w_units);
                        this.canvas.skipQuad(origin_x-i-gapLine_w_units, origin_y-j, origin_x-i+gapLine_w_units, origin_y-j);
                        this.canvas.skipQuad(origin_x-i, origin_y-j-gapLine_w_units, origin_x-i, origin_y-j+gapLine_w_units);
                        this.canvas.skipQuad(origin_x+i-gapLine_w_units, origin_y-j, origin_x+i+gapLine_w_units, origin_y-j);
                        this.canvas.skipQuad(origin_x+i, origin_y-j-gapLine_w_units, origin_x+i, origin_y-j+gapLine_w_units);
                        this.canvas.skipQuad(origin_x-i-gapLine_w_units, origin_y+j, origin_x-i+gapLine_w_units, origin_y+j);
                        this.canvas.skipQuad(origin_x-i, origin_y+j-gapLine_w_units, origin_x-i, origin_y+j+gapLine_w_units);
                    }
                }
                this.canvas.getSize();
            }
        }
    }

    /**
     * Returns true only when a filter is set and rejects the progress percent plus a share of one
     * step scaled by fraction. With no filter, or when the filter accepts, it returns false. The
     * share computes 100/total in integers first, so total 10 and fraction 0.5 give 5.
     */
    @Override
    public boolean accept(float fraction) {
        boolean b = true;
        if(this.filter != null) {
        	int percent = this.progressPercent();
        	int offset  = (int)((100/this.total)*fraction);
        	if(this.filter.accept(percent + offset, true))
        	    b = false;
        } else
            b = false;
        return b;
    }

    /**
     * Walks the style's entries, first recursing into the parent when checkMark is set and flag
     * 0x1 links one, so ancestors are drawn before descendants. Each walked entry increments
     * processed. Entries at or after epoch are drawn unless hidden or flagged 0x400, and each is
     * followed by a progress check. With checkMatch, the walk stops at the first entry
     * hasMatchingChar accepts, before counting it, and layoutProbe must then be non-null. Returns
     * false as soon as drawing or the progress check fails.
     */
    protected boolean layoutRun(TextStyleInfo style, int epoch, boolean checkMark, boolean checkMatch,
			ScanState layoutProbe) {
		boolean v = true;
		int entryCount = style.entries.size();
		if (!checkMatch || !layoutProbe.found) {
			if (!checkMark || style.parentId == 0 || (style.flags & 0x1) == 0
					|| this.layoutRun(this.model.getRowAt(style.parentId), epoch, true, checkMatch, layoutProbe)) {
				// Set after the parent recursion, so layoutText and readAdjustValue see the style
				// whose entries follow.
				this.rootStyle = style;
				int i = 0;
				while (i < entryCount) {
					BitTable shape = (BitTable) style.entries.elementAt(i);
					if (checkMatch) {
						layoutProbe.found = layoutProbe.found || this.hasMatchingChar(style, shape);
						if (layoutProbe.found) {
							return v;
						}
					}
					if (this.processed++ >= epoch) {
						if (this.isVisibleRun(style, shape)) {
							if ((shape.maxDepth & 0x400) == 0) {
								if (!this.renderObject(shape)) {
									return false;
								}
							}
						}
						if (!this.flushFrame(false)) {
							return false;
						}
					}
					++i;
				}
			} else {
				v = false;
			}
		}
		return v;
	}

    /**
     * Reports progress to the filter and returns its answer, or true when there is no filter;
     * false tells the callers to stop rendering.
     */
    @Override
    protected boolean flushFrame(boolean canCache) {
        return this.filter != null ? this.filter.accept(this.progressPercent(), canCache) : true;
    }

    @Override
  	protected int getWidth() {
        return this.model.getTotal();
    }

    /**
     * Follows flag 0x4 up to the first ancestor without it, or the topmost one, and makes that
     * style rootStyle. It draws only that style's first 0x400 entry and returns the draw result,
     * or true when there is no such entry.
     */
    protected boolean prepareRun(TextStyleInfo style) {
        int entryCount = style.entries.size();
        if(style.parentId != 0 && (style.flags & 0x4) != 0) {
            return this.prepareRun(this.model.getRowAt(style.parentId));
        }
        this.rootStyle = style;
        int i = 0;
        while(i < entryCount) {
            BitTable entry = (BitTable)style.entries.elementAt(i);
            if((entry.maxDepth & 0x400) != 0) {
                return this.renderObject(entry);
            }
            ++i;
        }
        return true;
    }

    public void clearCache() {
        this.bufferCache.removeAllElements();
    }

    /**
     * Must run before goToPage: it hands the model to the font renderer, clears the cache and sets
     * its byte budget from the document info for the shape handler's type. Version 10 models
     * switch on compatMode.
     */
    public void startLayout() {
        this.fontRenderer.setModel(model);
        this.rowLimit = 0;
        this.compatMode = this.model.getVersion() == 10;
        System.gc();
        this.clearCache();
        this.cacheBudget = this.docInfo.getBufferSize(this.shapeHandler.getType());
    }

    /**
     * Model width times zoom, read as 16.16 fixed point, divided by 1000. For example, width 20000
     * at zoom 3276800 (50.0) gives 1000.
     */
    public int scaledWidth() {
        return (int)((float)(this.model.getTotal()*(this.zoom/65536.0f))/1000.0f);
    }

    /**
     * The same scaling, applied to the model depth.
     */
    public int scaledHeight() {
        return (int)((float)(this.model.getDepth()*(this.zoom/65536.0f))/1000.0f);
    }
}
