/*
 * Tracks a two-pointer touch gesture and reports it to a CellFilter listener. A second pointer
 * going down starts a gesture unless a pointer lies within the edge slop of the screen; in that
 * case moves are watched until both pointers are clear. Then canEdit decides whether the gesture
 * becomes active. While active, each move recomputes focus, span and pressure against the stored
 * down event, which matches may rebase. Pointer up or cancel ends the gesture with apply and
 * reset. Span values are computed lazily and cached until the next update.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TwoFingerGestureDetector {
    private final Context context;
    private final CellFilter listener;
    /**
     * Scaled edge slop in pixels from ViewConfiguration; a pointer closer than this to any screen
     * side counts as at the edge.
     */
    private final float edgeSlop;
    private MotionEvent prevEvent;
    /**
     * Copy of the event the gesture is measured from; the initial span and pressure come from it,
     * and it can be replaced mid-gesture.
     */
    private MotionEvent down;
    /**
     * Screen size minus edgeSlop, set on each second-pointer down; width 1080 with slop 24 gives
     * 1056.
     */
    private float maxX;
    private float maxY;
    private boolean startedAtEdge;
    private boolean active;
    private float focusX;
    private float focusY;
    private float spanX;
    private float spanY;
    private float spanVectorX;
    private float spanVectorY;
    private long timeDelta;
    private float pressureCurr;
    private float pressurePrev;
    /**
     * -1 marks a cached span value as not yet computed; updateFromEvent resets all three.
     */
    private float cachedSpan;
    private float cachedInitialSpan;
    private float cachedSpanRatio;

    public TwoFingerGestureDetector(Context context, CellFilter listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        this.edgeSlop = configuration.getScaledEdgeSlop();
    }

    // 第 pointerIndex 个触点在屏幕上的 X 坐标
    private static float adjustedX(MotionEvent event, int pointerIndex) {
        // For example, rawX 300 with local X 100 gives a view offset of 200, so a pointer at local
        // 50 lies at screen 250.
        return event.getRawX() - event.getX() + event.getX(pointerIndex);
    }

    // 第 pointerIndex 个触点在屏幕上的 Y 坐标
    private static float adjustedY(MotionEvent event, int pointerIndex) {
        return event.getRawY() - event.getY() + event.getY(pointerIndex);
    }

    private void updateFromEvent(MotionEvent event) {
        // MotionEvent.obtain returns a copy that must be recycled, so the previous copy is
        // released before it is replaced.
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
        }

        this.prevEvent = MotionEvent.obtain(event);
        this.cachedSpan = -1.0F;
        this.cachedInitialSpan = -1.0F;
        this.cachedSpanRatio = -1.0F;
        // Both down and event must carry at least two pointers, since pointer 1 is read from each.
        MotionEvent down = this.down;
        float downX0 = down.getX(0);
        float downY0 = down.getY(0);
        float downX1 = down.getX(1);
        float downY1 = down.getY(1);
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float vectorX = x1 - x0;
        float vectorY = y1 - y0;
        // spanX and spanY hold the pointer vector at down, while spanVectorX and spanVectorY hold
        // the current one.
        this.spanX = downX1 - downX0;
        this.spanY = downY1 - downY0;
        this.spanVectorX = vectorX;
        this.spanVectorY = vectorY;
        // Focus is the midpoint, so pointers at x 100 and 300 give focusX 200.
        this.focusX = vectorX * 0.5F + x0;
        this.focusY = vectorY * 0.5F + y0;
        this.timeDelta = event.getEventTime() - down.getEventTime();
        this.pressureCurr = event.getPressure(0) + event.getPressure(1);
        float downPressure = down.getPressure(0);
        this.pressurePrev = down.getPressure(1) + downPressure;
    }

    private void reset() {
        if (this.down != null) {
            this.down.recycle();
            this.down = null;
        }

        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }

        this.startedAtEdge = false;
        this.active = false;
    }

    public boolean isInProgress() {
        return this.active;
    }

    // 任一触点靠近屏幕边缘时暂不开始手势
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = 0;
        // The low byte is the action: 2 is ACTION_MOVE, 3 ACTION_CANCEL, 5 ACTION_POINTER_DOWN and
        // 6 ACTION_POINTER_UP; other actions are ignored.
        int action = event.getAction();
        if (!this.active) {
            switch (action & 0xff) {
                // While waiting at an edge, each move rechecks both pointers; focus follows a
                // pointer not at the edge, or is -1 when both are, and once both are clear canEdit
                // decides.
                case 2:
                    if (this.startedAtEdge) {
                        float edgeSlop = this.edgeSlop;
                        float maxX = this.maxX;
                        float maxY = this.maxY;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        float secondX = adjustedX(event, 1);
                        float secondY = adjustedY(event, 1);
                        // A point is at the edge when it is within edgeSlop of the left or top, or
                        // beyond maxX or maxY.
                        boolean firstAtEdge = rawX < edgeSlop || rawY < edgeSlop || rawX > maxX || rawY > maxY;
                        boolean secondAtEdge = secondX < edgeSlop || secondY < edgeSlop || secondX > maxX || secondY > maxY;

                        if (firstAtEdge && secondAtEdge) {
                            this.focusX = -1.0F;
                            this.focusY = -1.0F;
                        } else if (firstAtEdge) {
                            this.focusX = event.getX(1);
                            this.focusY = event.getY(1);
                        } else if (secondAtEdge) {
                            this.focusX = event.getX(0);
                            this.focusY = event.getY(0);
                        } else {
                            this.startedAtEdge = false;
                            this.active = this.listener.canEdit(this);
                        }
                    }
                    break;
                case 5: {
                    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                    this.maxX = displayMetrics.widthPixels - this.edgeSlop;
                    this.maxY = displayMetrics.heightPixels - this.edgeSlop;
                    // reset recycles older copies before the new down copy is taken;
                    // updateFromEvent reads down, so it must follow the obtain.
                    this.reset();
                    this.down = MotionEvent.obtain(event);
                    this.timeDelta = 0L;
                    this.updateFromEvent(event);
                    float edgeSlop = this.edgeSlop;
                    float maxX = this.maxX;
                    float maxY = this.maxY;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float secondX = adjustedX(event, 1);
                    float secondY = adjustedY(event, 1);
                    boolean firstAtEdge = rawX < edgeSlop || rawY < edgeSlop || rawX > maxX || rawY > maxY;
                    boolean secondAtEdge = secondX < edgeSlop || secondY < edgeSlop || secondX > maxX || secondY > maxY;

                    if (firstAtEdge && secondAtEdge) {
                        this.focusX = -1.0F;
                        this.focusY = -1.0F;
                        this.startedAtEdge = true;
                    } else if (firstAtEdge) {
                        this.focusX = event.getX(1);
                        this.focusY = event.getY(1);
                        this.startedAtEdge = true;
                    } else if (secondAtEdge) {
                        this.focusX = event.getX(0);
                        this.focusY = event.getY(0);
                        this.startedAtEdge = true;
                    } else {
                        this.active = this.listener.canEdit(this);
                    }
                    break;
                }
                case 6:
                    if (this.startedAtEdge) {
                        // Bits 8 to 15 give the lifting pointer's index; if pointer 0 lifts, focus
                        // moves to pointer 1, otherwise to pointer 0.
                        if ((action & 0xff00) >> 8 == 0) {
                            pointerIndex = 1;
                        }

                        this.focusX = event.getX(pointerIndex);
                        this.focusY = event.getY(pointerIndex);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (action & 0xff) {
                case 2:
                    this.updateFromEvent(event);
                    // When the summed pressure stays above 0.67 of the down pressure and matches
                    // accepts, the current event becomes the new down, so later spans are measured
                    // from here; 1.0 at down and 0.8 now gives 0.8.
                    if (this.pressureCurr / this.pressurePrev > 0.67F && this.listener.matches(this)) {
                        this.down.recycle();
                        this.down = MotionEvent.obtain(event);
                    }
                    break;
                case 3:
                    // A cancel reports through apply unless the gesture started at the edge, then
                    // clears all state.
                    if (!this.startedAtEdge) {
                        this.listener.apply(this);
                    }

                    this.reset();
                    break;
                // Lifting either pointer ends the gesture after focus moves to the pointer that
                // remains.
                case 6:
                    this.updateFromEvent(event);
                    if ((action & 0xff00) >> 8 == 0) {
                        pointerIndex = 1;
                    }

                    this.focusX = event.getX(pointerIndex);
                    this.focusY = event.getY(pointerIndex);
                    if (!this.startedAtEdge) {
                        this.listener.apply(this);
                    }

                    this.reset();
                    break;
                default:
                    break;
            }
        }

        // Every event is reported as handled.
        return true;
    }

    public float getCurrentSpan() {
        if (this.cachedSpan == -1.0F) {
            float vectorX = this.spanVectorX;
            float vectorY = this.spanVectorY;
            // For example, a current vector of 3 by 4 gives span 5.
            this.cachedSpan = FloatMath.sqrt(vectorX * vectorX + vectorY * vectorY);
        }

        return this.cachedSpan;
    }

    public float getInitialSpan() {
        if (this.cachedInitialSpan == -1.0F) {
            float spanX = this.spanX;
            float spanY = this.spanY;
            this.cachedInitialSpan = FloatMath.sqrt(spanX * spanX + spanY * spanY);
        }

        return this.cachedInitialSpan;
    }

    public float getSpanRatio() {
        if (this.cachedSpanRatio == -1.0F) {
            // Ratio of current to initial span; 150 over 100 gives 1.5.
            this.cachedSpanRatio = this.getCurrentSpan() / this.getInitialSpan();
        }

        return this.cachedSpanRatio;
    }
}
