/*
 * Shows the active cell address at a width fixed to fit a five-character address made of the
 * widest glyphs. attach must run before updateText: it copies the active field's text size, finds
 * the widest digit and letter, and sets the width. updateText restores the base size whenever the
 * text length changes, and shrinks text longer than five characters to fit.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/*
 * Text field used to display the active cell address
 */
public class SheetToGoActivity$CoordinateField extends TextView {

	private SheetToGoActivity$ActiveCellField activeField = null;
	private char widestDigit;
	private char widestLetter;
	private StringBuffer textBuffer = new StringBuffer();
	private float baseTextSize = -1f;
	private int lastLength = -1;

	public SheetToGoActivity$CoordinateField(Context context, AttributeSet attributes) {
		super(context, attributes);
		setTextColor(Color.DKGRAY);
	}

	private int measureWidth() {
		String txt = buildPlaceholder(5);
		// Adds 0.5 before truncating to round the measured width, then adds the right padding.
		return (int) (getPaint().measureText(txt) + 0.5f) + getPaddingRight();
	}

	/**
	 * Measures each digit and capital letter separately with the current paint; on ties, the first
	 * widest character is kept.
	 */
	private void findWidestChars() {
		float maxDigitWidth = 0;
		char[] chunk = new char[1];
		int i = 0;
		Paint textMetrics = getPaint();
		for (; i < "0123456789".length(); i++) {
			chunk[0] = "0123456789".charAt(i);
			float val = textMetrics.measureText(chunk, 0, 1);
			if (val > maxDigitWidth) {
				maxDigitWidth = val;
				widestDigit = "0123456789".charAt(i);
			}
		}
		float maxLetterWidth = 0;
		for (i = 0; i < "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				.length(); i++) {
			chunk[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
			float val = textMetrics.measureText(chunk, 0, 1);
			if (val > maxLetterWidth) {
				maxLetterWidth = val;
				widestLetter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
			}
		}
	}

	private String buildPlaceholder(int length) {
		// Uses at most 3 letters, then digits. Length 5 gives 2 letters and 3 digits; length 8
		// gives 3 letters and 5 digits.
		int errorsNbr = Math.min(3, length / 2);
		textBuffer.setLength(0);
		for (int i = 0; i < errorsNbr; i++) {
			textBuffer.append(widestLetter);
		}
		for (int i = 0, digitsNbr = length - errorsNbr; i < digitsNbr; i++) {
			textBuffer.append(widestDigit);
		}
		return textBuffer.toString();
	}

	void attach(SheetToGoActivity$ActiveCellField activeCellField) {
		this.activeField = activeCellField;
		baseTextSize = activeField.getTextSize();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
		findWidestChars();
		int width = measureWidth();
		setWidth(width);
	}

	private void shrinkTextToFit(int length) {
		int availableWidth = getWidth() - getPaddingRight();
		Paint textMetrics = getPaint();
		String txt = buildPlaceholder(length);
		float renderedWidth = textMetrics.measureText(txt);
		// Shrinks in 0.5 px steps while the placeholder is too wide, stopping before the size
		// would reach 10 px or less, so very long text can still overflow.
		while (renderedWidth > availableWidth) {
			float textSize = getTextSize() - 0.5f;
			if (textSize > 10.0f) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				renderedWidth = textMetrics.measureText(txt);
			} else {
				break;
			}
		}
	}

	public void updateText(StringBuffer result) {
		int length = result.length();
		// Sizes are recomputed only when the length changes, so updates of the same length skip
		// measuring.
		if (length != lastLength) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			if (length > 5) {
				shrinkTextToFit(length);
			}
			lastLength = length;
		}
		setText(result);
	}
}
