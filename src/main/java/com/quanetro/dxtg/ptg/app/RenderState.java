/*
 * Holds a document's mutable view state in public fields that other classes read and write
 * directly: source location, load and page flags, platform feature switches, zoom and reading
 * levels, rotation, scroll and the PDF renderer objects. The constructor stores the feature
 * switches and sets defaults.
 */
package com.quanetro.dxtg.ptg.app;

import android.net.Uri;

import com.quanetro.dxtg.ptg.blocker.Location;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;
import com.quanetro.dxtg.ptg.render.RenderContext;
import com.quanetro.dxtg.ptg.render.RgxFontDict;
import com.quanetro.dxtg.ptg.render.XYPoint;

import java.io.File;

public class RenderState {

	public Uri uri;
	public String docTitle;
	public String pathName;
	public boolean pageOptimized;
	public boolean pageFinished;
	public boolean pageLinkified;
	public boolean docLoaded;
	public boolean docError;
	public boolean docCancelled;
	// Is a doc scheduled to load?
	public boolean docPending;
	public int pageNum;
	public boolean pageBlocked;
	public Location location = new Location();

	public boolean horzScroll;
	public boolean vertScroll;

	public int layout;
	public boolean supportsIndeterminateProgress;
	public boolean supportsCustomTitle;
	public boolean supportsProgressBar;
	public boolean supportsProtectedDocuments;
	public boolean supportsRecentDocuments;
	public boolean supportsTTS;
	public boolean supportsResizableSelections;
	public boolean supportsLongPressSelections;

	public int[] zoomLevels;

	private static final int REFLOW_LEVEL_50 = 5000;
	private static final int REFLOW_LEVEL_100 = 10000;
	private static final int REFLOW_LEVEL_150 = 15000;
	private static final int REFLOW_LEVEL_200 = 20000;

	// PDF-specific members
	public CpdfRender pdfRender;
	public RenderContext rc;
	public PDFHandler ph;

	public int[] readingLevels;

	public int readingLevel;
	public boolean readMode;
	public XYPoint scroll;
	public int rotation;
	public int zoomLevel;
	public RgxFontDict rgxFontDict;

	public File tempFile;


	public RenderState(int layout,
			boolean supportsCustomTitle,
			boolean supportsIndeterminateProgress,
			boolean supportsProgressBar,
			boolean supportsProtectedDocuments,
			boolean supportsRecentDocuments) {

		this.layout = layout;
		this.supportsCustomTitle = supportsCustomTitle;
		this.supportsIndeterminateProgress = supportsIndeterminateProgress;
		this.supportsProgressBar = supportsProgressBar;
		this.supportsProtectedDocuments = supportsProtectedDocuments;
		this.supportsRecentDocuments = supportsRecentDocuments;

		zoomLevel = 0;
		readMode = false;

		scroll = new XYPoint();
		rotation = 0;

		// These arrays are replaced below, so the values kept are readingLevels {5000, 10000,
		// 15000} and zoomLevels {0, 2500, 5000, 7500, 10000, 15000, 20000}.
		readingLevels = new int[] {
				2500, 3300, 4000, 5000, 6600, 7500, 9000,
				10000, 12500, 15000, 20000, 30000, 40000
		};

		zoomLevels = new int[] {
				0, 2500, 3300, 4000, 5000, 6600, 7500, 9000,
				10000, 12500, 15000, 20000, 30000, 40000
		};

		readingLevels = new int[] {
				REFLOW_LEVEL_50, REFLOW_LEVEL_100, REFLOW_LEVEL_150
		};

		zoomLevels = new int[] {
				0, 2500, REFLOW_LEVEL_50, 7500, REFLOW_LEVEL_100,
				REFLOW_LEVEL_150, REFLOW_LEVEL_200
		};

		// Picks the middle entry: (3 - 1) / 2 = 1, giving 10000.
		readingLevel = readingLevels[(readingLevels.length-1)/2];

		rgxFontDict = new RgxFontDict();
	}

	public int getNumPages() {
		// Reports 0 pages until a renderer is attached.
		return pdfRender != null ? pdfRender.getCachedNumPages() : 0;
	}
}
