/*
 * Edit field for the active cell. setup must run before use: it links the controller state, the
 * coordinate field and the activity, and it installs an ActiveCellFilter as the only input filter.
 * Through CharAccessor and TextOutput, other code reads characters and the selection, and it
 * pushes text that is applied on the UI thread by posted tasks. For formula editing,
 * insertFunction selects the argument area of an inserted call, and the left and right keys use
 * CallScanner to select a reference span. Back, Tab and D-pad centre hand editing back to the
 * activity.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.ActiveCellFilter;
import unnamed.CallScanner;
import unnamed.CellBufferUpdateTask;
import unnamed.ActiveCellTextTask;
import unnamed.CharAccessor;
import unnamed.FeatureGate;
import unnamed.PlaybackController;
import unnamed.TextOutput;

/*
 * Edit field for the active cell's contents
 */
public class SheetToGoActivity$ActiveCellField extends EditText implements CharAccessor,
		TextOutput {

	private PlaybackController cellState;
	private SheetToGoActivity$CoordinateField coordinateField;
	private SheetToGoActivity activity;
	private boolean shiftPressed = false;
	private ActiveCellFilter filter = null;

	public SheetToGoActivity$ActiveCellField(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public static SheetToGoActivity$CoordinateField getCoordinateField(SheetToGoActivity$ActiveCellField field) {
		return field.coordinateField;
	}

	public static SheetToGoActivity getActivity(SheetToGoActivity$ActiveCellField field) {
		return field.activity;
	}

	public static boolean isShiftPressed(SheetToGoActivity$ActiveCellField field) {
		return field.shiftPressed;
	}

	public static PlaybackController getCellState(SheetToGoActivity$ActiveCellField field) {
		return field.cellState;
	}

	public void setFilterEnabled(boolean val) {
		ActiveCellFilter.setAccepting(filter, val);
	}

	void setup(PlaybackController visualState, SheetToGoActivity$CoordinateField coordinateField,
			SheetToGoActivity app) {
		this.cellState = visualState;
		this.coordinateField = coordinateField;
		this.activity = app;
		this.filter = new ActiveCellFilter(this, null);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = filter;
		setFilters(filters);
	}

	@Override
	public void appendItem(StringBuffer sb) {
		// Posted to the UI thread, so these append methods may be called from other threads; the
		// text changes later, not on return.
		activity.runOnUiThread(new ActiveCellTextTask(this, sb));
	}

	@Override
	public void appendHeader(StringBuffer sb) {
		appendTo(sb);
	}

	@Override
	public void appendTo(StringBuffer sb) {
		activity.runOnUiThread(new CellBufferUpdateTask(this, sb));
	}

	@Override
	public void appendFooter(StringBuffer sb) {
		// Reads in the other direction: it replaces the buffer's contents with the field's current
		// text.
		sb.setLength(0);
		sb.append(getText());
	}

	@Override
	public char charAt2(int pos) {
		return getText().charAt(pos);
	}

	@Override
	public int getCount() {
		// Returns the cursor (selection start), not a count of items.
		return getSelectionStart();
	}

	@Override
	public int getLength() {
		return getText().length();
	}

	@Override
	public void setRange(int start, int end) {
		setSelection(start, end);
	}

	@Override
	public void appendRange(StringBuffer sb, int start, int end) {
		replaceRange(sb.toString(), start, end);
	}

	@Override
	public void reset() {
		deleteSelection();
	}

	public void insertText(String data) {
		insertFunction(data);
	}

	/**
	 * Out-of-range bounds are clamped rather than thrown. For example, with "abc",
	 * replaceRange("x", 5, 7) becomes replace(3, 3), and the cursor ends at 4, after the inserted
	 * chunk.
	 */
	public void replaceRange(String newChunk, int start, int end) {
		int length = getText().length();
		if (end > length) {
			end = length;
		}
		if (start > end) {
			start = end;
		}
		Editable txt = getText();
		txt.replace(start, end, newChunk);
		setText(txt);
		int adv = newChunk.length();
		setSelection(start + adv, start + adv);
	}

	char getCharBeforeCursor() {
		char ch = 0;
		// Skips spaces and newlines backwards from the lower selection bound. With "SUM( " and the
		// cursor at 5, this returns '('. It returns 0 when only blanks precede the cursor.
		int pos = Math.min(getSelectionStart(), getSelectionEnd());
		while (pos > 0) {
			ch = charAt2(pos - 1);
			if (ch != ' ' && ch != '\n') {
				break;
			}
			pos--;
		}
		return pos != 0 ? ch : 0;
	}

	public void insertFunction(String name) {
		int bearing = 0;
		deleteSelection();
		Editable txt = getText();
		int cursorPos = getSelectionStart();
		int fieldChunkLength = name.length();
		txt.insert(cursorPos, name);
		setText(txt);
		// bearing becomes the index after the first '(' and stays 0 when there is none.
		for (int i = 0; i < fieldChunkLength; i++) {
			if (name.charAt(i) == '(') {
				bearing = i + 1;
				break;
			}
		}
		if (bearing < fieldChunkLength - 1) {
			int start;
			int end;
			// A name ending in "...)" has its whole argument list selected. For "SUM(number1,...)"
			// (length 16), bearing is 4, and the selection covers cursor+4 to cursor+15, which is
			// "number1,...". Other names get an end found by CallScanner.
			if (bearing < fieldChunkLength - 4
					&& name.substring(fieldChunkLength - 4,
							fieldChunkLength - 1).equals("...")) {
				start = cursorPos + bearing;
				end = cursorPos + fieldChunkLength - 1;
			} else {
				start = cursorPos + bearing;
				end = CallScanner.findCallEnd(this, start - 1, getText()
						.length());
			}
			if (end > start) {
				// The anchor is set at end and the cursor at start, so start can exceed end here.
				// deleteSelection normalises this order.
				setSelection(end, start);
			}
		}
	}

	protected int getDisplayMode() {
		// Mode 1 paints the field plain white. It applies with no controller state, in state 0, or
		// in state 1 when not loading. Every other case draws the text normally.
		int mode = 2;
		if (cellState != null && cellState.getState() != 0) {
			if (cellState.getState() == 1 && !activity.loading) {
				mode = 1;
			}
		} else {
			mode = 1;
		}
		return mode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDisplayMode() == 1) {
			canvas.drawColor(Color.WHITE);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int dir,
			Rect rect) {
		if (focused) {
			if (activity.overlayActive) {
				activity.clearSelection();
			}
		}
		super.onFocusChanged(focused, dir, rect);
	}

	public void deleteSelection() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		Editable txt = getText();
		txt.replace(min, max, "");
		setText(txt);
		setSelection(min, min);
	}

	private boolean moveFormulaReference(int direction) {
		boolean reply = false;
		int length = getText().length();
		if (length > 0) {
			// This applies only to formulas (text starting with '='), with no selection and Shift
			// not held. Right selects from the cursor to the found call end; left selects from the
			// found call start to the cursor. When the scanner finds nothing (pos and end both -1)
			// or pos equals end, the key is not handled here.
			if (getText().charAt(0) == '=') {
				if (!hasSelection() && !shiftPressed) {
					int pos = -1;
					int end = -1;
					int start = getSelectionStart();
					if (direction > 0) {
						pos = CallScanner.findCallEnd(this, start, length);
						if (pos != -1) {
							end = start + 1;
						}
					} else if (direction < 0) {
						pos = CallScanner.findCallStart(this, start, length);
						if (pos != -1) {
							end = start;
						}
					}
					if (pos != end) {
						setSelection(pos, end);
						reply = true;
					}
				}
			}
		}
		return reply;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reply = false;
		try {
			// Recorded on every key press so that moveFormulaReference can see Shift.
			shiftPressed = event.isShiftPressed();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				activity.commitAndFocus();
				InputMethodManager mgr = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(activity.sheetField.getWindowToken(), 0);
				reply = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				reply = moveFormulaReference(KeyEvent.KEYCODE_DPAD_LEFT == keyCode ? -1 : 1);
				break;
			case KeyEvent.KEYCODE_TAB:
				// The cursor moves only when the activity accepts the edit. Shift+Tab passes 2 and
				// Tab passes 3.
				if (SheetToGoActivity.callHandleEdit(activity)) {
					cellState.moveCursor(event.isShiftPressed() ? 2 : 3, 1, 0);
				}
				reply = true;
				break;
			}
			// Every key handled here notifies the activity. Exceptions are printed and the key is
			// reported as handled.
			if (reply) {
				activity.onStartDocument();
			} else {
				reply = super.onKeyDown(keyCode, event);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			reply = true;
		}
		return reply;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean reply = false;
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				InputMethodManager mgr = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
				SheetToGoActivity.callHandleEdit(activity);
				reply = true;
				break;
			}
			if (reply) {
				activity.onStartDocument();
			} else {
				reply = super.onKeyUp(keyCode, event);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			reply = true;
		}
		return reply;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean reply = true;
		try {
			// When the feature gate refuses, the touch is consumed without reaching the EditText.
			if (!FeatureGate.isAllowed(activity.getDocumentType(),
					FeatureGate.FEATURE_1)) {
				return reply;
			}
			if (!hasFocus()
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				if (cellState.isSeeking()) {
					activity.setPlaybackActive();
				} else if (cellState.getState() == 102) {
					SheetToGoActivity.access$6800(activity, true);
				} else {
					SheetToGoActivity.callFocusCellInput(activity);

				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		reply = super.onTouchEvent(event);
		return reply;
	}
}
