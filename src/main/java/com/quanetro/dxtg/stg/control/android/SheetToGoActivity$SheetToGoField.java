/*
 * A spreadsheet view built on EditText that paints the sheet held by a PlaybackController and
 * turns touch, trackball and key input into calls on that controller and on the owning
 * SheetToGoActivity. initialize must run before any input or drawing, because it supplies the
 * controller, the AndroidCanvas viewport, the activity, the handle bitmaps and the zoom limits.
 * Touches pass through onTouchEvent to an optional pinch detector and a GestureDetector, whose
 * callbacks here drag the selection handles, scroll, fling through flinger, zoom and open the
 * context menu. After handled input the code calls activity.onStartDocument(), and onDraw paints
 * everything while holding the controller's lock.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import unnamed.CellFilter;
import unnamed.CellInputFilter;
import unnamed.ContextMenuCreator;
import unnamed.ContextMenuListener;
import unnamed.FeatureGate;
import unnamed.SheetFieldCell;
import unnamed.KeyEventFilter;
import unnamed.AndroidCanvas;
import unnamed.BitmapOverlay;
import unnamed.PlaybackController;
import unnamed.IntPoint;
import unnamed.ProductConfig;
import unnamed.PropertyTracker;
import unnamed.SizedRect;
import unnamed.SheetResourceManager;
import unnamed.SheetFieldRunnable;
import unnamed.SheetToGoMenuItemListener;
import unnamed.TouchTracker;
import unnamed.TwoFingerGestureDetector;
import unnamed.PlaybackException;
import com.sellazo.docstogo.R;

/**
 * Acts as its own gesture, double-tap, pinch and context-menu listener, so one instance holds all
 * touch state: handle hit areas, the held flags, the drag origin and the pinch state.
 */
public class SheetToGoActivity$SheetToGoField extends EditText implements CellFilter, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ContextMenuListener {
	// Minimum zoom used when no zoom levels are configured.
	private static float defaultMinScale = 0.25f;

	// Maximum zoom used when no zoom levels are configured.
	private static float defaultMaxScale = 2.5f;
	private SheetToGoActivity activity;
	private PlaybackController sheet;
	private AndroidCanvas viewport;
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	/**
	 * Updated on every onKeyDown and read by other classes through isShiftPressed.
	 */
	private boolean shiftPressed = false;
	private boolean draggingEnd = false;
	private boolean draggingStart = false;
	private VelocityTracker velocityTracker = null;
	/**
	 * Fling helper created in initialize; each key press and each touch event cancels it before
	 * doing anything else, so a running fling stops at the next input.
	 */
	private SheetFieldCell flinger = null;
	/**
	 * Last down position, written by onDown and shared through getTouchTracker.
	 */
	private IntPoint touchTracker = new IntPoint();

	protected Bitmap handleBitmap = null;
	protected Bitmap handleBitmapSelected = null;
	protected Paint bitmapPaint = null;

	/**
	 * Handle hit areas in view pixels, written by drawContent, tested by selectAt and zeroed by
	 * finishSelection.
	 */
	SizedRect startHandleBounds = new SizedRect(0, 0, 0, 0);
	SizedRect endHandleBounds = new SizedRect(0, 0, 0, 0);

	private boolean startHandleHeld = false;
	private boolean endHandleHeld = false;
	/**
	 * Touch point where a handle drag began; dragSelection adds the finger's travel from here to
	 * handleOffset, the handle's sheet position at that moment.
	 */
	private Point touchOrigin = new Point();
	private Point handleOffset = new Point();

	/**
	 * Scaled handle bitmap size, refreshed on each drawContent pass and used by dragSelection as
	 * the edge margin for auto-scroll.
	 */
	private int handleWidth = 0;

	private int handleHeight = 0;

	/**
	 * Pinch state: getOpacity() holds the stored base zoom and getScale() the temporary factor of
	 * a pinch in progress.
	 */
	private BitmapOverlay zoom;
	/**
	 * Zoom limits as factors of the scale base; matches keeps scale times opacity between them.
	 */
	float minZoom;
	float maxZoom;
	private GestureDetector gestureDetector = null;
	private TwoFingerGestureDetector scaleDetector = null;

	/**
	 * True from the first pinch callback until apply; while set, onDraw scales the canvas and
	 * flings and long presses are ignored.
	 */
	private boolean scaling = false;

	/**
	 * Stays false until set through setLongPressArmed; onKeyUp cancels the pending long-press task
	 * only while it is still false.
	 */
	private boolean longPressArmed = false;

	private SheetFieldRunnable longPressTask = null;

	private Paint measurePaint = null;

	private Paint.FontMetricsInt fontMetrics = null;

	private MenuItem.OnMenuItemClickListener menuClickListener = new SheetToGoMenuItemListener(this);

	/**
	 * Only builds the paints and detectors; the view stays blank until initialize supplies the
	 * controller, since onDraw paints plain white while sheet is null.
	 */
	public SheetToGoActivity$SheetToGoField(Context context, AttributeSet atts) {
        super(context, atts);
        measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        measurePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        fontMetrics = measurePaint.getFontMetricsInt();

        // Set up a gesture detector for use later.
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);

        try {
            // When this stays null, onTouchEvent sends every event straight to gestureDetector.
            scaleDetector = new TwoFingerGestureDetector(context, this);
        } catch (Throwable e) {
            // Continue without a scale detector.
        }
    }

	// Returns 4 to drop the horizontal velocity, 8 to drop the vertical one, 0 to keep both.
	private int computeAxisFlags(float vx, float vy) {
        // Takes absolute velocities and keeps a fling on one axis when one clearly dominates by a
        // ratio of 3.5 or more. Example: vx 700, vy 100 gives vy/vx 0.14 and vx/vy 7, so the
        // result is 8 and the vertical part is dropped; vx 300, vy 200 gives ratios under 3.5 and
        // 0. When vx is 0 the result stays 4 and the vertical motion is kept.
        int axis = 4;
        if (vx != 0) {
            if (vy == 0) {
                axis = 8;
            } else {
                float horizontal = vx / vy;
                float vertical = vy / vx;
                if (!(vertical >= 3.5f)) {
                    axis = horizontal >= 3.5f ? 8 : 0;
                }
            }
        }
        return axis;
    }

	/**
	 * Static accessors that let the helper classes working for this view reach its private state.
	 */
	public static SheetFieldCell getFlinger(SheetToGoActivity$SheetToGoField x0) {
		return x0.flinger;
	}

	private void drawSelectionHandle(Canvas canvas, SizedRect rect3) {
        // Draws a marker for the rect returned by getViewRect: a solid black block when it is one
        // pixel thick on the relevant axis, otherwise a one-pixel black centre line with fading
        // copies on both sides.
        int actualState = sheet.getState();
        if ((actualState == 101 && rect3.width == 1) || (actualState == 100 && rect3.height == 1)) {
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setColor(0xff000000);
            rect.set(rect3.x, rect3.y, rect3.x + rect3.width, rect3.y + rect3.height);
            canvas.drawRect(rect, paint);
        } else {
            // State 101 gives a vertical line across the width, any other state a horizontal line
            // across the height.
            boolean vertical = actualState == 101;
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setColor(0xff000000);
            if (vertical) {
                int position = rect3.x + rect3.width / 2;
                rect.set(position, rect3.y, position + 1, rect3.y + rect3.height);
                canvas.drawRect(rect, paint);

                int opacity = 140;
                // The alpha step spreads 140 over half the rect. Example: width 20 from x 0 puts
                // the centre at 10 and the step at 14, so ten lines per side fade through alphas
                // 140, 126 and so on down to 14.
                int increment = Math.max(1, opacity / (position - rect3.x));
                for (int n = 0; n < 2; ++n) {
                    int delta = (n == 0 ? 1 : -1);
                    int x = position + delta;
                    int a = opacity;
                    while (a > 0) {
                        paint.setAlpha(a);
                        rect.set(x, rect3.y, x + 1, rect3.y + rect3.height);
                        canvas.drawRect(rect, paint);
                        x += delta;
                        a -= increment;
                    }
                }
            } else {
                int position = rect3.y + rect3.height / 2;
                rect.set(rect3.x, position, rect3.x + rect3.width, position + 1);
                canvas.drawRect(rect, paint);

                int opacity = 140;
                int increment = Math.max(1, opacity / (position - rect3.y));
                for (int n = 0; n < 2; ++n) {
                    int delta = (n == 0 ? 1 : -1);
                    int y = position + delta;
                    int a = opacity;
                    while (a > 0) {
                        paint.setAlpha(a);
                        rect.set(rect3.x, y, rect3.x + rect3.width, y + 1);
                        canvas.drawRect(rect, paint);
                        y += delta;
                        a -= increment;
                    }
                }
            }
        }
    }

	private void scheduleLongPress(boolean sendDelayFlag, int row, int column) {
        // Reuses one task object, so a new press only overwrites its row and column; -1 for both
        // is what onKeyDown passes.
        longPressArmed = false;
        if (longPressTask == null) {
            longPressTask = new SheetFieldRunnable(this);
        }
        longPressTask.rowIndex = row;
        longPressTask.columnIndex = column;
        if (sendDelayFlag) {
            // Waiting the platform long-press timeout lets a quick key release in onKeyUp remove
            // the task before it runs.
            postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
        } else {
            post(longPressTask);
        }
    }

	private boolean canDragStart() {
        // Fallback for onDown when no handle was hit; a true result counts the touch as handled
        // and suppresses the pointerPressed call there.
        return activity.handleAction(activity.searchOptions);
    }

	/**
	 * Returns true only for the letter keys that handleKeyAction acts on, so onKeyDown consumes
	 * their key-down and leaves the action to onKeyUp.
	 */
	private boolean isNavigationKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_B:
        case KeyEvent.KEYCODE_C:
        case KeyEvent.KEYCODE_I:
        case KeyEvent.KEYCODE_U:
        case KeyEvent.KEYCODE_V:
        case KeyEvent.KEYCODE_X:
        case KeyEvent.KEYCODE_Y:
        case KeyEvent.KEYCODE_Z:
            return true;
        default:
            return false;
        }
    }

	private boolean continueDrag(MotionEvent event, int x, int y) {
        // Returns false when neither drag flag is set, letting onScroll fall through to
        // applyVideoAdjust.
        boolean handled = true;
        if (draggingStart) {
            if (!isInStartBounds(x, y)) {
                draggingStart = false;
                // Once the finger leaves the glyph, the same event is rewritten as a down and fed
                // back through onTouchEvent, so the gestures start again from this point.
                event.setAction(MotionEvent.ACTION_DOWN);
                onTouchEvent(event);
            }
        } else if (draggingEnd) {
            if (!isInEndBounds(x, y)) {
                draggingEnd = false;
                event.setAction(MotionEvent.ACTION_DOWN);
                onTouchEvent(event);
            }
        } else {
            handled = false;
        }
        return handled;
    }

	static boolean access$4100(SheetToGoActivity$SheetToGoField field, int keyCode, KeyEvent event) {
		return field.isNavigationKey(keyCode, event);
	}

	/**
	 * Returns the value it stores so the caller can use it directly as its own result.
	 */
	public static boolean setLongPressArmed(SheetToGoActivity$SheetToGoField sheetToGoActivity$SheetToGoField, boolean returnValue) {
        sheetToGoActivity$SheetToGoField.longPressArmed = returnValue;
        return returnValue;
    }

	public static IntPoint getTouchTracker(SheetToGoActivity$SheetToGoField x0) {
		return x0.touchTracker;
	}

	private void drawStatusBar(Canvas canvas) {
        // Draws a 15-pixel bar at the bottom of the view only while the activity returns status
        // text: white background, blue fill for the progress fraction and the text centred in
        // black. Example: width 480 and progress 0.5 fill 240 pixels; a progress of 0 or less
        // leaves only the white background.
        int surfaceHeight = getHeight();
        int surfaceWidth = getWidth();
        int barHeight = 15;
        int barTop = surfaceHeight - barHeight;
        int barLeft = 0;
        int barRight = barLeft + surfaceWidth;
        int barBottom = barTop + barHeight;

        int levelWidth = (activity.progress > 0 ? (int) (surfaceWidth * activity.progress) : 0);
        int levelRight = barLeft + levelWidth;
        int levelBottom = barBottom;

        String volume = SheetToGoActivity.getStatusText(activity);
        if (volume != null) {
            labelPaint.setTypeface(Typeface.DEFAULT);
            labelPaint.setTextSize(13);
            int textWidth = (int) labelPaint.measureText(volume);
            int labelLeft = 0 + surfaceWidth / 2 - textWidth / 2;
            // Adding the ascent's magnitude to the bar top places the baseline so the tallest
            // glyphs touch the top of the bar.
            int labelY = (int) (barTop + -labelPaint.ascent());
            labelPaint.setColor(0xffffffff);
            labelPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(barLeft, barTop, barRight, barBottom, labelPaint);
            labelPaint.setColor(0xff0000ff);
            labelPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(barLeft, barTop, levelRight, levelBottom, labelPaint);
            labelPaint.setColor(0xFF000000);
            labelPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(volume, labelLeft, labelY, labelPaint);
        }

    }

	private boolean canDragEnd() {
        // Fallback for onScroll when no handle is being dragged; true ends the scroll chain there.
        return activity.isPrimaryAction(activity.searchOptions);
    }

	private boolean handleKeyAction(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        PropertyTracker propertyTracker = new PropertyTracker();
        sheet.applyNumberFormatToSelection(propertyTracker);

        switch (keyCode) {
        case KeyEvent.KEYCODE_B:
            propertyTracker.setStyleBit1(!propertyTracker.isStyleBit1());
            sheet.applyNumberFormat(propertyTracker);
            activity.onStartDocument();
            break;
        case KeyEvent.KEYCODE_C:
            SheetToGoActivity.callRunActionY(activity);
            break;
        case KeyEvent.KEYCODE_I:
            propertyTracker.setStyleBit2(!propertyTracker.isStyleBit2());
            sheet.applyNumberFormat(propertyTracker);
            activity.onStartDocument();
            break;
        case KeyEvent.KEYCODE_U:
            // U is all or nothing: any bits set are cleared to 0, otherwise 128 is set.
            propertyTracker.setStyleBits(propertyTracker.getStyleBits() > 0 ? 0 : 128);
            sheet.applyNumberFormat(propertyTracker);
            activity.onStartDocument();
            break;
        case KeyEvent.KEYCODE_V:
            SheetToGoActivity.callRunActionAa(activity);
            break;
        case KeyEvent.KEYCODE_X:
            SheetToGoActivity.callRunActionZ(activity);
            break;
        case KeyEvent.KEYCODE_Y:
            activity.runActionAi();
            break;
        case KeyEvent.KEYCODE_Z:
            activity.runActionAh();
            break;
        default:
            isHandled = false;
            break;
        }
        return isHandled;
    }

	static boolean access$4200(SheetToGoActivity$SheetToGoField field, int keyCode, KeyEvent event) {
		return field.handleKeyAction(keyCode, event);
	}

	private boolean canDragBoth() {
        // Checked first in onSingleTapConfirmed; true skips the tap's cell selection and keyboard
        // handling.
        return activity.isSecondaryAction(activity.searchOptions);
    }

	private void startFling() {
        // Velocity comes from this view's own tracker, which onTouchEvent feeds, not from the
        // values GestureDetector passes to onFling.
        velocityTracker.computeCurrentVelocity(1000 /* pixels per second */);
        float velocityX = velocityTracker.getXVelocity();
        float velocityY = velocityTracker.getYVelocity();
        int axis = computeAxisFlags(Math.abs(velocityX), Math.abs(velocityY));
        velocityX = (((axis & 4) != 0) ? 0.0f : velocityX);
        velocityY = (((axis & 8) != 0) ? 0.0f : velocityY);

        float speed = (float) Math.hypot(velocityX, velocityY);
        int threshold = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
        // Flings slower than the platform's scaled minimum fling speed are dropped after the axis
        // filtering. Example: 700 and 100 px/s become 700 and 0, so the speed is 700.
        if (Math.abs(speed) < threshold) {

            return;
        }
        flinger.resizeWithin((int) speed, (int) velocityX, (int) velocityY);
    }

	private boolean isInEndBounds(int x, int y) {
        // Tests the activity's right glyph, with inclusive edges; the cell field's height is added
        // to y before the test because the glyph coordinates are offset from this view by that
        // much. Example: cell field height 40 and touch y 10 are compared as 50. Returns false
        // when the glyph is null.
        boolean isInside = false;

        if (activity.rightGlyph != null) {
            int tmp = activity.cellField.getHeight();

            y += tmp;
            if ((x >= activity.rightGlyphX) && (x <= (activity.rightGlyphX + activity.rightGlyph.getWidth()))) {
                if ((y >= activity.rightGlyphY) && (y <= (activity.rightGlyphY + activity.rightGlyph.getHeight()))) {
                    isInside = true;
                }
            }
        }
        return isInside;
    }

	public static BitmapOverlay getZoom(SheetToGoActivity$SheetToGoField x0) {
		return x0.zoom;
	}

	private ContextMenuCreator findContainer() {
        // Walks exactly three parents up: RelativeLayout, then ViewSwitcher, then a
        // ContextMenuCreator. Any other parent at any level gives null, and onLongPress then falls
        // back to the platform context menu.
        ContextMenuCreator result = null;

        if ((getParent() != null) && (getParent() instanceof RelativeLayout) ) {
            RelativeLayout relativeLayout = (RelativeLayout) getParent();

            if ((relativeLayout.getParent() != null) && (relativeLayout.getParent() instanceof ViewSwitcher)) {
                ViewSwitcher viewSwitcher = (ViewSwitcher) relativeLayout.getParent();

                if ((viewSwitcher.getParent() != null) && (viewSwitcher.getParent() instanceof ContextMenuCreator)) {
                    result = (ContextMenuCreator) viewSwitcher.getParent();
                }
            }
        }
        return result;
    }

	private boolean isInStartBounds(int x, int y) {
        // Same test as isInEndBounds, applied to the left glyph.
        boolean isInside = false;

        if (activity.leftGlyph != null) {
            int tmp = activity.cellField.getHeight();

            y += tmp;
            if ((x >= activity.leftGlyphX) && (x <= activity.leftGlyphX + activity.leftGlyph.getWidth())) {
                if ((y >= activity.leftGlyphY) && (y <= activity.leftGlyphY + activity.leftGlyph.getHeight())) {
                    isInside = true;
                }
            }
        }
        return isInside;
    }

	public static SheetToGoActivity getActivity(SheetToGoActivity$SheetToGoField x0) {
		return x0.activity;
	}

	public static PlaybackController getSheet(SheetToGoActivity$SheetToGoField x0) {
		return x0.sheet;
	}

	public static boolean isShiftPressed(SheetToGoActivity$SheetToGoField x0) {
		return x0.shiftPressed;
	}

	public static ContextMenuCreator getContainer(SheetToGoActivity$SheetToGoField x0) {
		return x0.findContainer();
	}

	protected void drawContent(Canvas canvas2) {
        // Sheet modes A and B get no handles, so the bounds keep whatever earlier values they had.
        if (activity.isSheetModeA() || activity.isSheetModeB()) {
            return;
        }
        int handleLeft;
        int handleTop;
        Matrix matrix = new Matrix();

        // Scaled to the canvas density, which is also the size dragSelection uses for its edge
        // margins.
        handleWidth = handleBitmap.getScaledWidth(canvas2);
        handleHeight = handleBitmap.getScaledHeight(canvas2);
        SizedRect startRect3 = new SizedRect();
        SizedRect endRect3 = new SizedRect();
        // mapCoord fills both rects and returns packed flags: bits 1 and 2 of the upper part hide
        // the start handle, bits 4 and 8 of the low nibble hide the end handle.
        int coords = sheet.mapCoord(startRect3, endRect3);
        int anotherCoord = coords >> 4;
        int coord = coords & 0xF;
        int tmp = handleWidth / 2;
        int startHandleX = startRect3.x;
        int startHandleY = startRect3.y;
        int endHandleX = endRect3.x;
        int endHandleY = endRect3.y + endRect3.height;
        Paint paint = new Paint();

        paint.setColor(0xFFFF0000);
        handleLeft = startHandleX - tmp;
        handleTop = startHandleY;
        Bitmap bitmap = (startHandleHeld ? handleBitmapSelected : handleBitmap);
        if (!((anotherCoord & 2) != 0 || (anotherCoord & 1) != 0)) {
            // The start handle is flipped vertically so it hangs upward from the selection's
            // top-left corner, centred on its x.
            matrix.setTranslate(handleLeft, handleTop);
            matrix.preScale(1, -1);
            canvas2.drawBitmap(bitmap, matrix, bitmapPaint);
            // Hit area is twice the bitmap width and 1.5 times its height, so it is easier to grab
            // than the image. Example: a 20x30 bitmap at start corner (100,200) gives bounds x 80,
            // y 170, width 40, height 45.
            startHandleBounds.set((int) (startHandleX - tmp * 2.0f), handleTop - handleHeight, (int) (handleWidth * 2.0f), (int) (handleHeight * 1.5f));
        }

        int endLeft = endHandleX - tmp;
        int endTop = endHandleY;
        handleLeft = endLeft;
        handleTop = endTop;
        bitmap = (endHandleHeld ? handleBitmapSelected : handleBitmap);
        if (!((coord & 8) != 0 || (coord & 4) != 0)) {
            matrix.reset();
            matrix.setTranslate(handleLeft, handleTop);
            // The end handle is drawn unflipped, hanging below the bottom edge of the end rect.
            matrix.preScale(1, 1);
            canvas2.drawBitmap(bitmap, matrix, bitmapPaint);
            endHandleBounds.set((int) (endHandleX - tmp * 2.0f), endTop, (int) (handleWidth * 2.0f), (int) (handleHeight * 1.5f));
        }
    }

	@Override
	public void onCreateContextMenu2(ContextMenu menu) {
        // Tracks the menu order; every item is added to group 1 with its string resource id as
        // item id, and all share menuClickListener, which tells them apart by that id.
        int menuIndex = 0;

        // When the toggle item takes order 1, the pre-increments below start the remaining items
        // at 2; otherwise they start at 1.
        if (activity.isHardwareKeyboardHidden()) {
            MenuItem zoomItem = menu.add(1, R.string.STR_TOGGLE_KEYBOARD, 1, activity.getMenuLabel(R.string.STR_TOGGLE_KEYBOARD));
            zoomItem.setOnMenuItemClickListener(menuClickListener);
            ++menuIndex;
        }

        if (activity.overlayActive) {
            menu.add(1, R.string.STR_CANCEL_SELECTION, ++menuIndex, activity.getMenuLabel(R.string.STR_CANCEL_SELECTION)).setOnMenuItemClickListener(menuClickListener);
        } else {
            menu.add(1, R.string.STR_SELECTION_MODE, ++menuIndex, activity.getMenuLabel(R.string.STR_SELECTION_MODE)).setOnMenuItemClickListener(menuClickListener);
        }

        menu.add(1, R.string.STR_MENU_ZOOM, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_ZOOM)).setOnMenuItemClickListener(menuClickListener);

        if (activity.overlayActive) {
            if (activity.isSheetModeB()) {
                // Paste appears in each branch only while the controller reports a non-empty
                // clipboard.
                if (!sheet.isClipboardEmpty()) {
                    menu.add(1, R.string.STR_MENU_PASTE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_PASTE)).setOnMenuItemClickListener(menuClickListener);
                }

                menu.add(1, R.string.STR_MENU_AUTOFIT, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_AUTOFIT)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_COLUMN_WIDTH, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_COLUMN_WIDTH)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_CUT_COLUMN, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_CUT_COLUMN)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_COPY_COLUMN, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_COPY_COLUMN)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_DELETE_COLUMN, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_DELETE_COLUMN)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_HIDE_COLUMN, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_HIDE_COLUMN)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_UNHIDE_COLUMN, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_UNHIDE_COLUMN)).setOnMenuItemClickListener(menuClickListener);
            } else if (activity.isSheetModeA()) {
                if (!sheet.isClipboardEmpty()) {
                    menu.add(1, R.string.STR_MENU_PASTE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_PASTE)).setOnMenuItemClickListener(menuClickListener);
                }

                menu.add(1, R.string.STR_MENU_ROW_HEIGHT, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_ROW_HEIGHT)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_CUT_ROW, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_CUT_ROW)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_COPY_ROW, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_COPY_ROW)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_DELETE_ROW, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_DELETE_ROW)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_HIDE_ROW, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_HIDE_ROW)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_UNHIDE_ROW, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_UNHIDE_ROW)).setOnMenuItemClickListener(menuClickListener);
            } else {
                menu.add(1, R.string.STR_MENU_EDIT_CELL, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_EDIT_CELL)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_CUT, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_CUT)).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_COPY, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_COPY)).setOnMenuItemClickListener(menuClickListener);

                if (!sheet.isClipboardEmpty()) {
                    menu.add(1, R.string.STR_MENU_PASTE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_PASTE)).setOnMenuItemClickListener(menuClickListener);
                }

                menu.add(1, R.string.STR_MENU_DELETE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_DELETE)).setOnMenuItemClickListener(menuClickListener);

                menu.add(1, R.string.STR_MENU_SORT, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_SORT)).setOnMenuItemClickListener(menuClickListener);
            }

            menu.add(1, R.string.STR_MENU_FORMAT_CELL, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_FORMAT_CELL)).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_FORMAT_NUMBER, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_FORMAT_NUMBER)).setOnMenuItemClickListener(menuClickListener);
        } else {
            menu.add(1, R.string.STR_MENU_CUT, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_CUT)).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_COPY, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_COPY)).setOnMenuItemClickListener(menuClickListener);
            if (!sheet.isClipboardEmpty()) {
                menu.add(1, R.string.STR_MENU_PASTE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_PASTE)).setOnMenuItemClickListener(menuClickListener);
            }

            menu.add(1, R.string.STR_MENU_EDIT_CELL, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_EDIT_CELL)).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_FORMAT_CELL, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_FORMAT_CELL)).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_FORMAT_NUMBER, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_FORMAT_NUMBER)).setOnMenuItemClickListener(menuClickListener);
            // Save is offered only when the activity's controller is in state 4 and the feature
            // gate allows it for this document type.
            if ((activity.controller.getState() == 4) && FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.resolveTarget(2131034140))) {
                menu.add(1, R.string.STR_MENU_SAVE, ++menuIndex, activity.getMenuLabel(R.string.STR_MENU_SAVE)).setOnMenuItemClickListener(menuClickListener);
            }
        }
    }

	void initialize(PlaybackController controller, AndroidCanvas viewport, SheetToGoActivity activity) {
        // Must run before any touch, key or draw call that reaches these fields; onDraw alone
        // guards against a null sheet.
        this.sheet = controller;
        this.viewport = viewport;
        this.activity = activity;
        this.velocityTracker = VelocityTracker.obtain();
        setText(SheetToGoActivity.getSpaceText());
        setFilters(new InputFilter[]{new CellInputFilter(this, null)});
        this.handleBitmap = BitmapFactory.decodeResource(this.activity.resources, R.drawable.stg_handle);
        this.handleBitmapSelected = BitmapFactory.decodeResource(this.activity.resources, R.drawable.stg_handle_pressed);
        this.bitmapPaint = new Paint();
        this.zoom = new BitmapOverlay();
        // The base zoom is the stored setting divided by the scale base, kept as the overlay's
        // opacity.
        this.zoom.setOpacity(((float) DocsToGoApp.getSettings().getZoom(this.activity.getDocumentType())) / SheetToGoActivity.getScaleBase());
        int[] zoomLevels = DocsToGoApp.getSettings().getZoomLevels(this.activity.getDocumentType());
        // Zoom levels are read as largest first: the last entry gives the minimum, the first gives
        // the maximum. A single level sets only the maximum and leaves the default 0.25 minimum;
        // an empty array keeps both defaults.
        this.minZoom = (zoomLevels.length > 1 ? (float) zoomLevels[zoomLevels.length - 1] / SheetToGoActivity.getScaleBase() : defaultMinScale);
        this.maxZoom = (zoomLevels.length > 0 ? (float) zoomLevels[0] / SheetToGoActivity.getScaleBase() : defaultMaxScale);
        this.flinger = new SheetFieldCell(this, 0, 0, 0);
    }

	protected boolean selectAt(int xPos, int yPos) {
		boolean state = false;
		// Both handles can count as held when their hit areas overlap.
		startHandleHeld = startHandleBounds.contains(xPos, yPos);
		endHandleHeld = endHandleBounds.contains(xPos, yPos);
		if (startHandleHeld || endHandleHeld) {
			touchOrigin.set(xPos, yPos);	
			SizedRect curSel = new SizedRect(0, 0, 0, 0);
			SizedRect vcs = new SizedRect(0, 0, 0, 0);
			sheet.mapCoord(curSel, vcs);
			SizedRect cursor = new SizedRect(0, 0, 0, 0);
			sheet.getCursorRect(cursor);
			SizedRect anchor = new SizedRect(0, 0, 0, 0);
			sheet.getSelectionRect(anchor);
			// If the cursor sits at the far corner of the end rect while the start handle is
			// taken, or at the origin of the start rect while the end handle is taken,
			// shiftSelection is called before the drag starts.
			if ((startHandleHeld && cursor.x + cursor.width == vcs.x && cursor.y + cursor.height == vcs.y + vcs.height)
                || (endHandleHeld && cursor.x == curSel.x && cursor.y == curSel.y)) {
				sheet.shiftSelection();
            }
			// The handle's anchor is the start rect's top-left or the end rect's bottom-right;
			// dragSelection moves it by the finger's travel.
			if (startHandleHeld) {
				handleOffset.x = curSel.x;
				handleOffset.y = curSel.y;
			} else {
				handleOffset.x = vcs.getRight();
				handleOffset.y = vcs.getBottom();
			}
			activity.startSelectionMode();
			state = true;
		}
		return state;
	}

	@Override
	public boolean matches(TwoFingerGestureDetector detector) {
		// Scales the temporary factor by the span ratio and clamps it so that scale times the base
		// zoom stays inside the limits. Example: base 1.0, scale 1.0, ratio 3 gives 3, clamped to
		// 2.5 with the default maximum.
		scaling = true;
        float scale = zoom.getScale();
        float factor = detector.getSpanRatio();
        scale *= factor;
        scale = Math.max(minZoom / zoom.getOpacity(), Math.min(scale, maxZoom / zoom.getOpacity()));
        zoom.setScale(scale);
        activity.onStartDocument();
        return detector.isInProgress();
	}

	protected boolean dragSelection(int xPos, int yPos) {
        // Example: origin (100,200), offset (80,170), finger at (130,260) gives a new handle point
        // of (110,230).
        boolean slect = false;
        if (startHandleHeld || endHandleHeld) {
            int startHandleX = handleOffset.x;
            int startHandleY = handleOffset.y;
            int endHandleX = xPos - touchOrigin.x + startHandleX;
            int endHandleY = yPos - touchOrigin.y + startHandleY;
            SizedRect selection = new SizedRect(0, 0, 0, 0);
            SizedRect visibleGridRect = new SizedRect(0, 0, 0, 0);
            sheet.mapCoord(selection, visibleGridRect);
            boolean checkEndBounds = false;
            // The controller is not moved when the start handle reaches the end rect's x or
            // bottom, or the end handle reaches the start rect's x or y, which keeps the handles
            // from crossing; the scroll step still runs.
            if (startHandleHeld) {
                if ((endHandleX >= visibleGridRect.x) || (endHandleY >= (visibleGridRect.y + visibleGridRect.height))) {
                    checkEndBounds = true;
                }
            } else if (endHandleHeld) {
                if ((endHandleX <= selection.x) || (endHandleY <= selection.y)) {
                    checkEndBounds = true;
                }
            }
            if (!checkEndBounds) {
                sheet.pointerPressed(endHandleX, endHandleY, 2);
            }

            // Scroll the sheet when the handle approaches the edge of the view.
            int coreOffsetY = 0;
            int coreOffsetX = 0;
            int _iconshrink = handleWidth / 2;
            int iconshrink = sheet.getCursorPosition();
            int sheetX = sheet.getScrollX();
            int sheetY = sheet.getScrollY();

            // The edge offsets scroll the sheet once the finger is within half a handle width or
            // one handle height of an edge. Example: scroll x 0, half width 10, finger x 5 gives
            // +5; view width 480, margin 20, finger x 465 gives 465+10-460, so -15.
            if ((xPos - _iconshrink) < sheetX) {
                coreOffsetX = sheetX - (xPos - _iconshrink);

            } else if ((xPos + _iconshrink) > (viewport.getWidth() - iconshrink)) {
                coreOffsetX = (xPos + _iconshrink - (viewport.getWidth() - iconshrink)) * -1;
            }

            if ((yPos - handleHeight) < sheetY) {
                coreOffsetY = sheetY - (yPos - handleHeight);
            } else if ((yPos + handleHeight) > (viewport.getHeight() - iconshrink)) {
                coreOffsetY = (yPos + handleHeight - (viewport.getHeight() - iconshrink)) * -1;
            }
            sheet.setCursorPixels(endHandleX, endHandleY, coreOffsetX, coreOffsetY);

            slect = true;
        }
        return slect;
    }

	@Override
	public boolean canEdit(TwoFingerGestureDetector detector) {
		return true;
	}

	@Override
	public void apply(TwoFingerGestureDetector detector) {
		// The pinch has ended: after zoom.reset(), getOpacity() is taken as the new zoom, saved to
		// the settings in scale-base units and passed to the controller multiplied by 1000.
		zoom.reset();
		sheet.acquireLock();
		SizedRect cursor = new SizedRect();
		sheet.getBounds(cursor);
		// Presses one pixel inside the top-left corner of the rect from getBounds while the lock
		// is held.
		sheet.pointerPressed(cursor.x + 1, cursor.y + 1, 0);
		DocsToGoApp.getSettings().setZoom((int) (zoom.getOpacity() * SheetToGoActivity.getScaleBase()), activity.getDocumentType());
		sheet.setZoom((int) (zoom.getOpacity() * 1000));
		sheet.releaseLock();
		// Returning the scale to 1 and clearing scaling stops onDraw from scaling the canvas;
		// clearing the velocity tracker keeps the pinch motion out of a later fling.
		zoom.setScale(1);
		scaling = false;
		velocityTracker.clear();
		activity.onStartDocument();
		
	}

	protected boolean finishSelection(int xPos, int yPos) {
        boolean state = false;
        // Does work only when no handle is held and the overlay is active: it presses at the
        // point, clears both handle hit areas and refreshes the activity's menu.
        if (!startHandleHeld && !endHandleHeld) {
            if (activity.overlayActive) {
                SizedRect cursor = new SizedRect(0, 0, 0, 0);
                sheet.getCursorRect(cursor);
                sheet.pointerPressed(xPos, yPos, 0);
                startHandleBounds.set(0, 0, 0, 0);
                endHandleBounds.set(0, 0, 0, 0);
                SheetToGoActivity.getMenuManager(activity).updateMenu();
                state = true;
            }
        }
        return state;
    }

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		onCreateContextMenu2(menu);
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
        boolean handled = true;
        int xPos = (int) event.getX();
        int yPos = (int) event.getY();

        // Touches that hit test as 2 or 3 skip the call to startSelectionMode; every double tap
        // then runs the same press, seek and press sequence.
        if (sheet.hitTest(xPos, yPos) == 3 || sheet.hitTest(xPos, yPos) == 2) {
            //do nothing, handled
        } else {
            activity.startSelectionMode();
        }
        sheet.pointerPressed(xPos, yPos, 0);
        sheet.seekRange(xPos, yPos, 0);
        // Only the final press decides whether the tap counts as handled and causes a redraw.
        handled = sheet.pointerPressed(xPos, yPos, 2);
        if (handled) {
            activity.onStartDocument();
        }
        return handled;
    }

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		int xPos = (int) event.getX();
		int yPos = (int) event.getY();
		// Stored before any other check so other classes can read the last down point through
		// getTouchTracker.
		touchTracker.set(xPos, yPos);
		if (!hasFocus()) {
			// A sheet field without focus first lets the activity finish an edit when flag
			// 1073741824 is set, then takes the focus.
			if (sheet.isFlagSet(1073741824)) {
				SheetToGoActivity.callHandleEdit(activity);
			}
			SheetToGoActivity.callFocusSheetField(activity);
		}
		boolean state = selectAt(xPos, yPos);
		if (!state) {
			state = canDragStart();
		}
		if (state) {
			activity.onStartDocument();
		}
		// Row and column modes (states 100 and 101) get no press here, and neither does a touch
		// already taken by a handle or canDragStart.
		if (!(state || sheet.getState() == 100 || sheet.getState() == 101)) {
			sheet.pointerPressed(xPos, yPos, 1);
		}
		
		// Always true so GestureDetector keeps delivering the rest of the gesture to this
		// listener.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        if ((sheet == null) || (sheet.getState() == 0)) {
            canvas.drawColor(0xffffffff);
        } else {
            try {
                // Everything from repaint to the handles runs while the lock is held; a failure
                // inside the inner try releases it before the wrapped rethrow, so the release that
                // follows runs only on the normal path.
                sheet.acquireLock();
                sheet.repaint();
                try {
                    // During a pinch the whole sheet is scaled and clipped to the view minus the
                    // controller's getCursorPosition margin, the same margin dragSelection uses.
                    if (scaling) {
                        canvas.save();
                        canvas.scale(zoom.getScale(), zoom.getScale());
                        canvas.clipRect(0, 0, getWidth() - sheet.getCursorPosition(), getHeight()
                            - sheet.getCursorPosition());
                    }

                    if (sheet.getState() == 1) {
                        canvas.drawColor(0xffffffff);
                    }

                    // Let the core draw the sheet.
                    viewport.drawBitmapTo(canvas);

                    // Draw the status bar.
                    if (activity.loading) {
                        drawStatusBar(canvas);
                    }

                    switch (sheet.getState()) {
                    case 1:
                    case 5: {
                        int surfaceHeight = getHeight();
                        int surfaceWidth = getWidth();
                        // In cell field display mode 1 the overlay height leaves out the cell
                        // field.
                        int statusHeight = (activity.cellField.getDisplayMode() == 1 ? surfaceHeight - activity.cellField.getHeight() : surfaceHeight);
                        activity.drawStatusOverlay(canvas, surfaceWidth, statusHeight);
                        break;
                    }
                    }

                    // Dim the sheet while the overlay is showing or the edit bar has the focus.
                    if (activity.searchOptions.isRunning() || !hasFocus() && activity.cellField.hasFocus()) {
                        // A black fill at one quarter alpha darkens everything drawn so far.
                        canvas.drawColor(0x40000000);
                    }
                    SizedRect boundingRect;

                    // Draw a selection, if one is visibly present.
                    if ((boundingRect = sheet.getViewRect()) != null) {
                        drawSelectionHandle(canvas, boundingRect);
                    }

                    if (activity.overlayActive) {
                        drawContent(canvas);
                    }
                    if (scaling) {
                        canvas.restore();
                    }
                } catch (Throwable e) {
                    sheet.releaseLock();
                    throw new PlaybackException(e);
                }
                sheet.releaseLock();
            } catch (Throwable e) {
                // Drawing failures are ignored.
            }
        }
    }

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		boolean state = false;
		// Blocked during a pinch so lifting the fingers does not also start a fling.
		if (!scaling) {
			startFling();
			state = true;
		}
		return state;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		try {
			boolean redrawAfterEvent = false;
			// Records shift and stops any running fling before every key, whether or not the key
			// is handled.
			shiftPressed = event.isShiftPressed();
			flinger.cancel();
			// Special code 3 runs one of two activity actions depending on shift and skips the
			// switch.
			if (ProductConfig.getSpecialCode(keyCode) == 3) {
				if (event.isShiftPressed()) {
					SheetToGoActivity.callRunActionAa(activity);
				} else {
					SheetToGoActivity.callRunActionY(activity);
				}
				isHandled = true;
			} else {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (activity.searchOptions.isRunning()) {
						activity.onStartCompleted();
						redrawAfterEvent = true;
					}
					// Back undoes the most recent layer first: a running search overlay, then a
					// selection or overlay, then states 102, 101 or 100, each closed with false.
					if (sheet.isSelectionActive() || activity.overlayActive) {
						activity.clearSelection();
						redrawAfterEvent = true;
					} else if (sheet.getState() == 102) {
						SheetToGoActivity.access$6800(activity, false);
						redrawAfterEvent = true;
					} else if (sheet.getState() == 101) {
						sheet.onSwitchDone(false);
						redrawAfterEvent = true;
					} else if (sheet.getState() == 100) {
						sheet.finishRowMode(false);
						redrawAfterEvent = true;
					}

					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (sheet.getState() == 100) {
						sheet.scrollRowMode(-1);
						redrawAfterEvent = true;
					} else {
						// Shift or an active overlay turns the move into an extension; directions
						// 0 to 3 are up, down, left and right, as TAB also shows by using 2 and 3.
						boolean incremental = event.isShiftPressed() || activity.overlayActive;
						sheet.moveCursor(0, 1, incremental ? 1 : 0);
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (sheet.getState() == 100) {
						sheet.scrollRowMode(1);
						redrawAfterEvent = true;
					} else {
						boolean incremental = event.isShiftPressed() || activity.overlayActive;
						sheet.moveCursor(1, 1, incremental ? 1 : 0);
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (sheet.getState() == 101) {
						sheet.scrollColumnMode(-1);
						redrawAfterEvent = true;
					} else {
						boolean incremental = event.isShiftPressed() || activity.overlayActive;
						sheet.moveCursor(2, 1, incremental ? 1 : 0);
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (sheet.getState() == 101) {
						sheet.scrollColumnMode(1);
						redrawAfterEvent = true;
					} else {
						boolean incremental = event.isShiftPressed() || activity.overlayActive;
						sheet.moveCursor(3, 1, incremental ? 1 : 0);
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (sheet.getState() == 102) {
						SheetToGoActivity.access$6800(activity, true);
						redrawAfterEvent = true;
					} else if (sheet.getState() == 101) {
						redrawAfterEvent = true;
					} else if (sheet.getState() == 100) {
						redrawAfterEvent = true;
					} else {
						// Only the first press starts the long-press timer, so key repeats do not
						// reschedule it.
						if (event.getRepeatCount() == 0) {
							scheduleLongPress(true, -1, -1);
						}
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_TAB:
					int track = event.isShiftPressed() ? 2 : 3;
					sheet.moveCursor(track, 1, 0);
					redrawAfterEvent = true;
					break;
				case KeyEvent.KEYCODE_DEL:
					if (FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.EDITING)) {
						if (!sheet.isSeeking()) {
							// Delete runs only when editing is allowed and the controller is not
							// seeking; an empty cell text is applied only when flag 1073741824 is
							// set, otherwise dialog 19 is shown.
							sheet.markEnd();
							activity.clearSelection();
							if (sheet.isFlagSet(1073741824)) {
								SheetToGoActivity.callSetCellText(activity, SheetToGoActivity.getEmptyText());
								SheetToGoActivity.callHandleEdit(activity);
							} else {
								SheetResourceManager.getInstance().showDialog(19);
							}
							redrawAfterEvent = true;
						}
					}
					break;
				case KeyEvent.KEYCODE_MENU:
					if (sheet.getState() == 101 || sheet.getState() == 100) {
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_PAGE_UP:
					sheet.moveCursorBy(0);
					redrawAfterEvent = true;
					break;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					sheet.moveCursorBy(1);
					redrawAfterEvent = true;
					break;
				case KeyEvent.KEYCODE_FORWARD_DEL:
					if (FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.EDITING)) {
						sheet.unmergeSelection();
						redrawAfterEvent = true;
					}
					break;
				case KeyEvent.KEYCODE_MOVE_HOME:
					sheet.moveSelectionPrev(false);
					redrawAfterEvent = true;
					break;
				case KeyEvent.KEYCODE_MOVE_END:
					sheet.moveSelectionNext(false);
					redrawAfterEvent = true;
					break;

				}
				if (redrawAfterEvent) {
					activity.onStartDocument();
					isHandled = true;
				} else {
					// Keys not handled by the switch go to EditText; then, when KeyEventFilter
					// accepts the event, the shortcut letters are consumed so that onKeyUp can run
					// their action.
					isHandled = super.onKeyDown(keyCode, event);
					if (!isHandled) {
						if (KeyEventFilter.dispatchKeyEvent(event)) {
							isHandled = isNavigationKey(keyCode, event);
						}
					}

				}
			}
		} catch (Throwable e) {
			// Any failure is printed and the key is reported as handled.
			e.printStackTrace();
			isHandled = true;
		}
		return isHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			boolean redrawAfterEvent = false;
			// Releasing the centre key completes row or column mode with true.
			if (sheet.getState() == 101) {
				sheet.onSwitchDone(true);
				redrawAfterEvent = true;
			} else if (sheet.getState() == 100) {
				sheet.finishRowMode(true);
				redrawAfterEvent = true;
			}
			// A release before the long press fires removes the pending task, so it never runs.
			if (!longPressArmed && longPressTask != null) {
				removeCallbacks(longPressTask);
				longPressTask = null;
			}
			// If no mode was completed and editing is allowed, the release either marks playback
			// active while seeking or moves focus to the cell input.
			if (!redrawAfterEvent && FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.EDITING)) {
				if (sheet.isSeeking()) {
					activity.setPlaybackActive();

				} else {
					SheetToGoActivity.callFocusCellInput(activity);
				}
			}
			if (redrawAfterEvent) {
				activity.onStartDocument();
			}
			isHandled = true;
		}
		if (!isHandled) {
			isHandled = super.onKeyUp(keyCode, event);
		}
		if (!isHandled) {
			// Special codes 1 and 2 page the cursor by calling moveCursorBy, yet leave isHandled
			// false, so the shortcut check below still runs for those keys.
			if (ProductConfig.getSpecialCode(keyCode) != -1) {
				switch (ProductConfig.getSpecialCode(keyCode)) {
				case 1:
					sheet.moveCursorBy(0);
					activity.onStartDocument();
					break;
				case 2:
					sheet.moveCursorBy(1);
					activity.onStartDocument();
					break;
				}
			}

		}
		// The shortcut letters act on key release; onKeyDown only consumes their key-down.
		if (!isHandled && KeyEventFilter.dispatchKeyEvent(event)) {
			isHandled = handleKeyAction(keyCode, event);
		}
		return isHandled;
	}

	@Override
	public void onLongPress(MotionEvent event) {
        if (!scaling) {
            // findContainer is called twice here, each time walking the parent chain again.
            if (findContainer() != null) {
                findContainer().createMenu(this);
            } else {
                showContextMenu();
            }

        }

    }

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		int xPos = (int) event2.getX();
		int yPos = (int) event2.getY();
		// During an active overlay in sheet mode A or B, a scroll starting on a hit-test 2 or 3
		// area passes mode 2 to applyVideoAdjust instead of 0.
		boolean start = (activity.overlayActive && (activity.isSheetModeA() || activity.isSheetModeB()) && (sheet.hitTest(xPos,
				yPos) == 3 || sheet.hitTest(xPos, yPos) == 2));
		// Each step runs only if the one before declined: handle drag, canDragEnd, glyph drag and
		// then applyVideoAdjust.
		boolean state = dragSelection(xPos, yPos);
		if (!state) {
			state = canDragEnd();
		}
		if (!state) {
			state = continueDrag(event2, xPos, yPos);
		}
		if (!state) {
			state = sheet.applyVideoAdjust(xPos, yPos, start ? 2 : 0);
		}
		if (state) {
			activity.onStartDocument();
		}
		return state;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
        boolean handled = true;
        int xPos = (int) event.getX();
        int yPos = (int) event.getY();
        // The glyph checks below run even when canDragBoth already handled the tap; the left glyph
        // completes the current mode with false and the right glyph with true.
        handled = canDragBoth();
        if (isInStartBounds(xPos, yPos)) {
            if (sheet.getState() == 101) {
                sheet.onSwitchDone(false);
            } else {
                sheet.finishRowMode(false);
            }
        }
        if (isInEndBounds(xPos, yPos)) {
            if (sheet.getState() == 101) {
                sheet.onSwitchDone(true);
            } else {
                sheet.finishRowMode(true);
            }
        }
        // An unhandled tap moves to the cell and seeks its range; a successful seek then starts or
        // clears selection mode, and the keyboard is shown when no overlay is active.
        if (!handled) {
            handled = sheet.pointerPressed(xPos, yPos, 0);
            if (handled) {
                handled = sheet.seekRange(xPos, yPos, 0);
            }
            if (handled) {
                if (handled && sheet.hitTest(xPos, yPos) == 3 || sheet.hitTest(xPos, yPos) == 2) {
                    activity.startSelectionMode();
                } else {
                    activity.clearSelection();
                }
                if (!activity.overlayActive) {
                    activity.showKeyboard(this);
                }
            }
        }

        if (handled) {
            activity.onStartDocument();
        }
        // Clearing the tracker keeps this tap's motion out of the next fling's velocity.
        velocityTracker.clear();
        return handled;

    }

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int xPos = (int) event.getX();
		int yPos = (int) event.getY();
		if (activity.isTouchEnabled()) {
			flinger.cancel();
			velocityTracker.addMovement(event);
			if (scaleDetector != null) {

				// Moves with a touch id of 1 or less skip the pinch detector; whenever no pinch is
				// in progress, the result of gestureDetector replaces the detector's result.
				if (!(event.getAction() == MotionEvent.ACTION_MOVE && TouchTracker.getTouchId(event) <= 1)) {
                    handled = scaleDetector.onTouchEvent(event);

                } else {
                    handled = false;
                }
				if (!scaleDetector.isInProgress()) {
                    handled = gestureDetector.onTouchEvent(event);
                }
			} else {
				handled = gestureDetector.onTouchEvent(event);
			}
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling always drops both held flags, so the next down starts with
				// no handle.
				if (endHandleHeld || startHandleHeld) {
					finishSelection(xPos, yPos);
				}
				endHandleHeld = false;
				startHandleHeld = false;
				break;
			}
		} else {
			handled = false;
		}

		if (handled) {
			activity.onStartDocument();
		}
		return handled;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean state = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (sheet.getState() == 101) {
				// Trackball motion times its precision gives whole steps in row or column mode.
				// Example: x 0.5 with precision 6 scrolls 3 columns; results below 1 truncate to
				// 0.
				float volume = event.getX() * event.getXPrecision();
				sheet.scrollColumnMode((int)volume);
				state = true;
				activity.onStartDocument();
			} else if (sheet.getState() == 100) {
				float seek = event.getY() * event.getYPrecision();
				sheet.scrollRowMode((int)seek);
				state = true;
				activity.onStartDocument();
			}
			break;
		}
		if (!state) {
			// In any other state, and for any other action, the event goes to EditText.
			state = super.onTrackballEvent(event);
		}
		return state;
	}
    }
