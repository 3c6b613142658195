/*
 * Root layout of the sheet screen. It draws over its children: a fading locked-content message
 * while the fade task is visible, and accept and cancel glyphs in controller states 100 and 101.
 * It also runs the post-layout work chosen by pendingAction. It shows context menus for a
 * ContextMenuListener: createMenu stores the listener and calls showContextMenu, and
 * onCreateContextMenu consumes that listener once. attachActivity must run before drawing or
 * layout, because every path reads the activity.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.LinearLayout;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import unnamed.ContextMenuCreator;
import unnamed.ContextMenuListener;
import unnamed.FadeOutTask;
import com.sellazo.docstogo.R;

/*
 * Main screen layout
 */
public class SheetToGoActivity$ScreenLayout extends LinearLayout implements ContextMenuCreator {

	private int pendingAction = 0;
	ContextMenuListener pendingContextMenu = null;
	private SheetToGoActivity activity;

	public SheetToGoActivity$ScreenLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	/**
	 * Draws the fading message while its task runs, and the overlay glyphs
	 * in modes 100 and 101
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the message and glyphs appear on top of them.
		super.dispatchDraw(canvas);

		if (SheetToGoActivity.getFadeTask(activity) != null
				&& SheetToGoActivity.getFadeTask(activity).isVisible()) {
			activity.drawLabel(activity.resources.getString(R.string.STR_LOCKED_CONTENT_MESSAGE),
					canvas, SheetToGoActivity.getFadeTask(activity).getAlpha(),
					activity.sheetField.getBottom(), getWidth());
		} else {
			// Once the fade is no longer visible, the task is dropped, and later frames skip the
			// message until a new task is set.
			SheetToGoActivity.setFadeTask(activity, (FadeOutTask) null);// clears the fade task
		}

		int mode = activity.controller.getState();
		if (mode == 101 || mode == 100) {
			drawOverlays(canvas);
		}
	}

	private void drawOverlays(Canvas canvas) {
		if ((activity.controller != null ? activity.controller.getState() : 1) != 1) {
			// Decoded only on first use, then cached on the activity.
			if (activity.rightGlyph == null) {
				activity.rightGlyph = BitmapFactory.decodeResource(
						DocsToGoApp.getAppResources(),
						R.drawable.stg_accept);
			}
			if (activity.leftGlyph == null) {
				activity.leftGlyph = BitmapFactory.decodeResource(
						DocsToGoApp.getAppResources(),
						R.drawable.stg_cancel);
			}

			int leftGlyphWidth = activity.leftGlyph.getWidth();
			int leftGlyphHeight = activity.leftGlyph.getHeight();
			int rightGlyphWidth = activity.rightGlyph.getWidth();
			int rightGlyphHeight = activity.rightGlyph.getHeight();

			// The right glyph sits at the bottom-right corner, inset by the margin and lifted
			// above the tab layout; the left glyph sits one margin to its left. For example, a
			// width of 480, 48 px glyphs and a margin of 8 give x = 424 and x = 368. Positions are
			// stored on the activity.
			activity.rightGlyphX = getWidth() - rightGlyphWidth - activity.glyphMargin;
			activity.rightGlyphY = getHeight() - rightGlyphHeight - activity.glyphMargin
					- SheetToGoActivity.getTabLayout(activity).getHeight();

			activity.leftGlyphX = activity.rightGlyphX - leftGlyphWidth - activity.glyphMargin;
			activity.leftGlyphY = getHeight() - leftGlyphHeight - activity.glyphMargin
					- SheetToGoActivity.getTabLayout(activity).getHeight();

			canvas.drawBitmap(activity.rightGlyph,
					activity.rightGlyphX, activity.rightGlyphY, activity.glyphPaint);
			canvas.drawBitmap(activity.leftGlyph,
					activity.leftGlyphX, activity.leftGlyphY, activity.glyphPaint);
		}
	}

	int getPendingAction() {
		return pendingAction;
	}

	void setPendingAction(int code) {
		pendingAction = code;
	}

	/**
	 * pendingAction chooses the post-layout work: 1 sets up rendering once the sheet has its size,
	 * 3 gives the sheet the space the find bar leaves, anything else resizes it to the new layout.
	 * It is reset even after an error, so each request affects only one layout pass.

	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		try {
			switch (pendingAction) {
			case 1:
				activity.initRenderer();
				break;
			case 3:
				activity.showAbout();
				break;
			default:
				activity.openBrowser(changed);
				break;
			}
		} catch (Throwable error) {
			error.printStackTrace();
			// Errors are printed and handed to the activity rather than thrown out of the layout
			// pass.
			activity.handleThrowable(error);

		}
		pendingAction = 0;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		if (pendingContextMenu != null) {
			// The stored listener builds only this one menu; later menus fall back to the default.
			pendingContextMenu.onCreateContextMenu2(menu);
			pendingContextMenu = null;
		} else {
			super.onCreateContextMenu(menu);
		}
	}

	void attachActivity(SheetToGoActivity activity) {
		this.activity = activity;
		this.activity.initScreenLayout();
	}

	@Override
	public void createMenu(ContextMenuListener menuCreator) {
		pendingContextMenu = menuCreator;
		showContextMenu();
	}
}
