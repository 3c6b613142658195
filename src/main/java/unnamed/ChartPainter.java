/*
 * Draws a chart described by a ViewSettings onto the inherited canvas, using measured text boxes
 * for titles, legends, axis labels and data labels. paint builds a painter, and paintElement sends
 * bar, line, area and scatter charts to paintChart and pie and doughnut charts to drawPieChart.
 * Both first lay out a list of LayoutRegion records and shrink the plot rectangle around the
 * non-overlay ones. They then draw those regions, then the plot contents, then the overlay regions
 * on top. Text goes through drawText, which empties graphicsStack and styleStack, so callers push
 * their style layers right before each drawText call. graphics2, textBuffer, paint and stroke are
 * shared scratch objects that the methods reset before use.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * The overrides here report bounds2 as the drawing size, return adjust values unchanged, lay out
 * the whole text model, ignore fill colour requests and route flushFrame through the legend
 * filter.
 */
public class ChartPainter extends BaseShapeRenderer
{
	/**
	 * Text model that drawText fills through setContent just before each layoutTextBox call;
	 * layoutText reports its whole length as the range to lay out.
	 */
	protected CharSequenceModel model = null;
	/**
	 * Outer chart rectangle. getWidth and getHeight report it, titles, legend and plot area are
	 * placed inside it, and drawDataLabel clips labels to it.
	 */
	protected InclusiveRect bounds2 = null;
	/**
	 * Filter that flushFrame asks whether to accept seriesIndex; when it is null, flushFrame
	 * returns true.
	 */
	protected SelectionFilter legend = null;
	protected int seriesIndex = 0;
	/**
	 * Shared buffer for formatted numbers and label text. Each user sets its length to 0 before
	 * writing, so any text read from it must be copied with toString before the next use.
	 */
	protected StringBuffer textBuffer = new StringBuffer ();
	/**
	 * Scratch style reused for axis labels, bars, slices, markers and legend keys. Each user calls
	 * reset and then mergeFrom with its own layers before drawing, so nothing carries over from
	 * one use to the next.
	 */
	protected BitTable graphics2 = new BitTable ();
	/**
	 * Run style layers for the next drawText call. drawText pops and merges all of them, so a push
	 * applies to exactly one text draw, and the last layer pushed is merged first.
	 */
	protected Stack graphicsStack = new Stack<> ();
	/**
	 * Paragraph style layers for the next drawText call, consumed the same way as graphicsStack.
	 */
	protected Stack styleStack = new Stack<> ();
	/**
	 * Run style that drawText rebuilds from graphicsStack on every call and hands to the model
	 * with the text.
	 */
	protected RunStyle paint = new RunStyle ();
	/**
	 * Paragraph style that drawText rebuilds from styleStack on every call.
	 */
	protected MarkedParagraphProps stroke = new MarkedParagraphProps ();

	/**
	 * Passes false as the last base argument and stores dirty and mode in the inherited compatMode
	 * and pixelScale. It keeps bounds for layout and selection for flushFrame. pixelScale is the
	 * factor given to canvas.scale before lines, arcs, paths and text are drawn.
	 */
	protected ChartPainter (CharSequenceModel model, boolean dirty, DataSource worksheet, RenderSink context, int mode,
							DrawingTextLayout view, Codec cursor, InclusiveRect bounds, SelectionFilter selection)
	{
		super (model, worksheet, context, view, cursor, false);
		compatMode = dirty;
		pixelScale = mode;
		this.model = model;
		bounds2 = bounds;
		legend = selection;
	}

	/**
	 * Wraps section.sheetList in a fresh CharSequenceModel, copies the request's fields into a new
	 * painter and paints the section with it. Because every call builds its own painter, the
	 * scratch fields are never shared between requests.
	 */
	public static void paint (ChartPaintRequest state, ViewSettings section)
	{
		ChartPainter chart =
			new ChartPainter (new CharSequenceModel (section.sheetList), state.dirty, state.page, state.document,
							  state.mode, state.view, state.cursor, state.bounds, state.filter);
		chart.paintElement (section);
	}

	// Remainder that takes the sign of the divisor.
	protected double positiveRemainder (double n, double m)
	{
		// Works on absolute values and then adjusts the sign. For n = -7, m = 3 the raw remainder
		// 1 becomes 3 - 1 = 2; for n = 7, m = -3 it becomes 2 and then -2; exact multiples give 0.
		// buildTickLabels uses it to test whether a scale end already sits on a step.
		double divisor = Math.abs (m);
		double rest = Math.abs (n) % divisor;
		// A zero remainder skips both adjustments, so an exact multiple is not turned into the
		// full divisor.
		if (rest > 0)
		{
			if ((n < 0) != (m < 0))
				rest = divisor - rest;
			if (m < 0)
				rest = -rest;
		}
		return (rest);
	}

	@Override
	protected int getHeight ()
	{
		// Reports the chart rectangle's height.
		return (bounds2.height ());
	}

	@Override
	protected int readAdjustValue (BitTable arg, int value, int width)
	{
		// Returns value unchanged; arg and width play no part.
		return (value);
	}

	@Override
	protected int layoutText (BitTable arg, Interval range)
	{
		// Makes the range cover the whole model, from 0 to model.size(), and returns 0.
		range.from = 0;
		range.to = model.size ();
		return (0);
	}

	/**
	 * Lays out and draws both axes inside area and writes the remaining plot rectangle into
	 * bounds. left is the axis along the bottom with the horizontal scale leftScale; right is the
	 * axis whose labels sit in a side strip, with the vertical scale rightScale. Labels are
	 * measured first to size the side strip (leftRect) and the bottom strip (bottomRect), and
	 * steps double until labels fit. Gridlines, axis lines, tick marks and labels follow.
	 * Afterwards each scale holds perUnit, a pixel origin and originValue for the chart drawers.
	 * Returns 0.
	 */
	protected int layoutAxes (ViewSettings section, LayoutRegion area, DocumentView left, DocumentView right,
							  AxisScale leftScale, AxisScale rightScale, InclusiveRect bounds)
	{
		ExpressionRecord chart = section.filterInfo;
		InclusiveRect leftRect = new InclusiveRect ();
		InclusiveRect bottomRect = new InclusiveRect ();
		InclusiveRect textRect = new InclusiveRect ();
		Vector rightLabels = new Vector<> ();
		Vector leftLabels = new Vector<> ();
		boolean include = true;
		// Level 1 on the bottom axis mirrors the layout: the side strip moves to the right edge
		// and horizontal positions run from right to left.
		boolean inverse = left.level == 1;

		if (right != null)
		{
			// Provisional side strip used only for measuring: the full area height and the area
			// width minus 72.
			leftRect.set (0, 0, area.width () - 72, area.height ());
			// A value axis (neither StreamOptions nor ConfigState) gets a computed scale and
			// numeric labels, but only when it is a ChartOptions. A category axis gets a scale
			// from 0 to getMaxLength with step 1 and labels taken from the first series' tagA.
			if (!(right instanceof StreamOptions) && !(right instanceof ConfigState))
			{
				if (right instanceof ChartOptions)
				{
					computeScale (right, chart, chart.kind, rightScale);
					buildTickLabels (section, (ChartOptions) right, rightScale, rightLabels);
				}
				include = true;
			}
			else
			{
				Object data = ((ElementGroup) chart.entries.elementAt (0)).tagA;

				rightScale.min = 0.0;
				rightScale.max = chart.getMaxLength ();
				rightScale.step = 1.0;
				rightScale.minorStep = 0.5;
				// When the bottom axis is a ChartOptions with enabled false, the category scale
				// loses one unit and include becomes false, so category labels are later centred
				// on their ticks instead of filling the gap between two ticks. With 4 categories
				// the scale runs from 0 to 3 instead of 0 to 4.
				if (!((ChartOptions) left).enabled)
				{
					rightScale.max -= 1.0;
					include = false;
				}

				collectLabels (section, right, data, rightLabels);
			}

			// The same reset, merge and property 36 setting runs before each label pass, so
			// measuring and drawing use one style.
			graphics2.reset ();
			graphics2.mergeFrom (right);
			graphics2.setIntValue (36, 2, 0);

			int labelsHeight = 0;
			int labelsWidth = 0;
			// Measures each side label. The four layers are pushed again for every label because
			// drawText empties both stacks. The widest label sets the strip width, and the heights
			// are summed for the fit test below.
			for (int n = 0; n < rightLabels.size (); n++)
			{
				graphicsStack.push (section.selection);
				graphicsStack.push (right.settings);
				styleStack.push (section.styles);
				styleStack.push (right.history);
				drawText (rightLabels.elementAt (n), graphics2, true, false, leftRect, textRect);
				labelsWidth = Math.max (textRect.width (), labelsWidth);
				labelsHeight += textRect.height ();
			}
			// The strip is the widest label plus 72, but never more than half the area width.
			leftRect.right = Math.min (area.width () / 2, labelsWidth + 72);

			// While the stacked labels are taller than the strip, step and minorStep double and
			// the height estimate halves. Example: 20 labels totalling 3000 in a strip 1000 high
			// double twice, to four times the step, with an estimate of 750. Numeric labels are
			// rebuilt for the new step; category labels are kept and later thinned by drawing
			// every step-th one.
			while (labelsHeight > leftRect.height () && rightLabels.size () > 1)
			{
				rightScale.step *= 2.0;
				rightScale.minorStep *= 2.0;
				labelsHeight /= 2;
				if (right instanceof ChartOptions)
					buildTickLabels (section, (ChartOptions) right, rightScale, rightLabels);
			}

			// A dirty side axis keeps its scale but gets a zero-width strip; its axis line and
			// labels are skipped below.
			if (right.dirty)
				leftRect.right = leftRect.left;
		}

		int labelHeight;
		int angle;
		int labelSpan;
		if (left != null)
		{
			labelHeight = 0;
			int labelWidth = 0;
			// Provisional bottom strip for measuring: the width left beside the side strip and
			// half the area height minus 72.
			bottomRect.set (0, 0, area.width () - leftRect.width (), area.height () / 2 - 72);
			if (!(left instanceof StreamOptions) && !(left instanceof ConfigState))
			{
				if (left instanceof ChartOptions)
				{
					computeScale (left, chart, chart.kind, leftScale);
					buildTickLabels (section, (ChartOptions) left, leftScale, leftLabels);
				}
			}
			else
			{
				Object data = ((ElementGroup) chart.entries.elementAt (0)).tagA;

				leftScale.min = 0.0;
				leftScale.max = chart.getMaxLength ();
				leftScale.step = 1.0;
				leftScale.minorStep = 0.5;
				if (!((ChartOptions) right).enabled)
				{
					leftScale.max -= 1.0;
					include = false;
				}

				collectLabels (section, left, data, leftLabels);
			}

			graphics2.reset ();
			graphics2.mergeFrom (left);
			graphics2.setIntValue (36, 2, 0);

			// Measures each bottom label, tracking the widest and the tallest; the stacks are
			// refilled for every label as above.
			for (int n = 0; n < leftLabels.size (); n++)
			{
				graphicsStack.push (section.selection);
				graphicsStack.push (left.settings);
				styleStack.push (section.styles);
				styleStack.push (left.history);
				drawText (leftLabels.elementAt (n), graphics2, true, false, bottomRect, textRect);
				labelWidth = Math.max (textRect.width (), labelWidth);
				labelHeight = Math.max (textRect.height (), labelHeight);
			}

			// Room per label is the strip width divided by the number of labels shown, count /
			// step. Example: width 4000 with 10 labels gives 400 at step 1 and 800 at step 2.
			labelSpan = (int) (bottomRect.width () / (leftLabels.size () / leftScale.step));

			// Angles are 16.16 fixed point degrees: 5898240 is 90, 2949120 is 45.
			rotate:
			{
				// Category labels that are too wide are first tried at 45 degrees. If the label
				// height times cos 45 fits the span, labels tilt 45 degrees and the span becomes
				// the strip height over sin 45, capped at the label width. Otherwise a label
				// height that fits gives 90 degrees, and one that does not doubles the step and
				// the test repeats. Example: width 600, height 200, span 400: 141 fits, so 45
				// degrees.
				if (left instanceof StreamOptions || left instanceof ConfigState)
				{
					labelSpan = (int) (bottomRect.width () / (leftLabels.size () / leftScale.step));
					while (labelWidth > labelSpan)
					{
						if ((int) (Math.cos (Math.PI / 4) * labelHeight) > labelSpan)
						{
							if (labelHeight > labelSpan)
							{
								leftScale.step *= 2.0;
								leftScale.minorStep *= 2.0;
								labelSpan = (int) (bottomRect.width () / (leftLabels.size () / leftScale.step));
								continue;
							}
							angle = 5898240;
							labelSpan = labelHeight;
							break rotate;
						}
						labelSpan = Math.min ((int) (bottomRect.height () / Math.sin (Math.PI / 4)), labelWidth);
						angle = 2949120;
						break rotate;
					}
				}
				else if (left instanceof ChartOptions)
				{
					// Numeric labels are never rotated. The step doubles and the labels are
					// rebuilt until they fit, but only while more than one label remains and a
					// doubled step stays below the scale maximum.
					for (labelSpan = (int) ((double) bottomRect.width () / leftLabels.size ());
						 labelWidth > labelSpan && leftLabels.size () > 1 && leftScale.step * 2.0 < leftScale.max;
						 labelSpan = (int) ((double) bottomRect.width () / leftLabels.size ()))
					{
						leftScale.step *= 2.0;
						leftScale.minorStep *= 2.0;
						buildTickLabels (section, (ChartOptions) left, leftScale, leftLabels);
					}
				}
				// Reached only when no rotation was chosen, since the labelled breaks above jump
				// past it.
				angle = 0;
			}

			// A dirty bottom axis gets a zero-height strip at the area bottom. For rotated labels
			// the strip height comes from the canvas seekCursor results for the span at the label
			// angle and the label height at the angle minus 90 degrees, in 16.16 fixed point
			// shifted back down. Unrotated labels use the tallest label, capped at the provisional
			// strip height.
			if (left.dirty)
				bottomRect.top = bottomRect.bottom = area.bottom;
			else if (angle > 0)
				bottomRect.bottom =
					(canvas.seekCursor (canvas.setIndex (angle), labelSpan << 16) +
					 Math.abs (canvas.seekCursor (canvas.setIndex (angle - 5898240), labelHeight << 16))) >> 16;
			else
				bottomRect.bottom = Math.min (bottomRect.bottom, labelHeight);
		}
		else
		{
			labelHeight = 0;
			labelSpan = 0;
			angle = 0;
		}

		// Places the strips against the area edges and leaves bounds as the rectangle between
		// them. Example, not mirrored: area 0,0 to 10000,8000 with a side strip 1500 wide and a
		// bottom strip 600 high gives leftRect 0,0 to 1500,7400, bottomRect 1500,7400 to
		// 10000,8000 and bounds 1500,0 to 10000,7400.
		int width = leftRect.width ();
		int height = bottomRect.height ();
		if (inverse)
		{
			leftRect.set (area.right - width, area.top, area.right, area.bottom - height);
			bottomRect.set (area.left, leftRect.bottom, leftRect.left, area.bottom);
			bounds.set (bottomRect.left, leftRect.top, leftRect.left, bottomRect.top);
		}
		else
		{
			leftRect.set (area.left, area.top, width + area.left, area.bottom - height);
			bottomRect.set (leftRect.right, leftRect.bottom, area.right, area.bottom);
			bounds.set (leftRect.right, leftRect.top, bottomRect.right, bottomRect.top);
		}
		// The plot area's shape is drawn now so that the gridlines and axes drawn afterwards lie
		// on top of it.
		drawShapeWithTransform (section.parent3, bounds);

		// Pixels per unit for each scale, taken over the strip length less one. Example: a side
		// strip 7401 high over a range of -20 to 80 gives 74 per unit.
		rightScale.perUnit = (leftRect.height () - 1) / (rightScale.max - rightScale.min);
		leftScale.perUnit = (bottomRect.width () - 1) / (leftScale.max - leftScale.min);

		// Picks where the horizontal axis line crosses the vertical scale: leftScale.origin
		// becomes its y pixel and leftScale.originValue the vertical value there. Case 0 follows
		// the data: all negative puts it at the top, a range spanning zero puts it at 0, otherwise
		// at the bottom. Example: range -20 to 80, perUnit 70 and bounds.top 0 give 80 * 70 =
		// 5600. Cases 1 and 2 force the top and the bottom; any other value uses left.zoom when it
		// is a number.
		switch (left.flags2)
		{
		case 0:
			if ((rightScale.min < 0) && (rightScale.max < 0))
			{
				leftScale.originValue = rightScale.max;
				leftScale.origin = bounds.top;
			}
			else if (rightScale.min < 0)
			{
				leftScale.originValue = 0;
				leftScale.origin = bounds.top + rightScale.max * rightScale.perUnit;
			}
			else if (rightScale.min >= 0)
			{
				leftScale.originValue = rightScale.min;
				leftScale.origin = bounds.bottom;
			}
			break;

		case 1:
			leftScale.originValue = rightScale.max;
			leftScale.origin = bounds.top;
			break;

		case 2:
			leftScale.originValue = rightScale.min;
			leftScale.origin = bounds.bottom;
			break;

		default:
			if (!Double.isNaN (left.zoom))
			{
				leftScale.originValue = left.zoom;
				leftScale.origin = bounds.top + (rightScale.max - left.zoom) * rightScale.perUnit;
			}
			else
			{
				leftScale.originValue = rightScale.min;
				leftScale.origin = bounds.bottom;
			}
			break;
		}

		// Mirror image for the vertical axis line: rightScale.origin becomes its x pixel and
		// rightScale.originValue the horizontal value there, measured from the right edge when
		// mirrored. Example: range -5 to 15, perUnit 100 and bounds.left 1000 give 1000 + 5 * 100
		// = 1500, or bounds.right - 500 when mirrored. Cases 1 and 2 put it at the maximum and
		// minimum end; other values use right.zoom when set.
		switch (right.flags2)
		{
		case 0:
			if ((leftScale.min < 0) && (leftScale.max < 0))
			{
				rightScale.originValue = leftScale.max;
				if (inverse)
					rightScale.origin = bounds.right;
				else
					rightScale.origin = bounds.left;
			}
			else if (leftScale.min < 0)
			{
				rightScale.originValue = 0;
				if (inverse)
					rightScale.origin = bounds.right + leftScale.min * leftScale.perUnit;
				else
					rightScale.origin = bounds.left + (-leftScale.min) * leftScale.perUnit;
			}
			else if (leftScale.min >= 0)
			{
				rightScale.originValue = leftScale.min;
				if (inverse)
					rightScale.origin = bounds.right;
				else
					rightScale.origin = bounds.left;
			}
			break;

		case 1:
			rightScale.originValue = leftScale.max;
			if (inverse)
				rightScale.origin = bounds.left;
			else
				rightScale.origin = bounds.right;
			break;

		case 2:
			rightScale.originValue = leftScale.min;
			if (inverse)
				rightScale.origin = bounds.right;
			else
				rightScale.origin = bounds.left;
			break;

		default:
			if (!Double.isNaN (right.zoom))
			{
				rightScale.originValue = right.zoom;
				if (inverse)
					rightScale.origin =
						bounds.right - (rightScale.originValue - leftScale.min) * leftScale.perUnit;
				else
					rightScale.origin = bounds.left + (rightScale.originValue - leftScale.min) * leftScale.perUnit;
			}
			else
			{
				rightScale.originValue = leftScale.min;
				if (inverse)
					rightScale.origin = bounds.right;
				else
					rightScale.origin = bounds.left;
			}
			break;
		}

		InclusiveRect labelRect = new InclusiveRect ();

		// Horizontal gridlines: minor ones with the axis's reader style, then major ones with its
		// owner style. The zero-step checks keep these loops from running forever.
		if (right != null)
		{
			int x1 = bounds.left;
			int x2 = bounds.right;
			// y of the horizontal axis line, used to skip the major gridline that would lie under
			// it.
			int axisY = bounds.top + (int) ((rightScale.max - leftScale.originValue) * rightScale.perUnit);

			for (double value = rightScale.max; rightScale.minorStep != 0.0 && value >= rightScale.min;
				 value -= rightScale.minorStep)
			{
				int lineY = bounds.top + (int) ((rightScale.max - value) * rightScale.perUnit);
				drawLine (right.reader, true, x1, lineY, x2, lineY);
			}

			for (double value = rightScale.max; rightScale.step != 0.0 && value >= rightScale.min;
				 value -= rightScale.step)
			{
				int lineY = bounds.top + (int) ((rightScale.max - value) * rightScale.perUnit);
				if (lineY != axisY)
					drawLine (right.owner, true, x1, lineY, x2, lineY);
			}

			// Vertical axis line at the x chosen above, unless the side axis is dirty.
			if (!right.dirty)
			{
				int axisX = (int) rightScale.origin;
				drawLine (right, true, axisX, bounds.top, axisX, bounds.bottom);
			}
		}

		// Vertical gridlines for the horizontal scale, measured from bounds.left; the major line
		// lying on the vertical axis line is skipped.
		if (left != null)
		{
			int y1 = bounds.bottom;
			int y2 = bounds.top;
			int axisX = (int) rightScale.origin;

			for (double value = leftScale.min; leftScale.minorStep != 0.0 && value <= leftScale.max; value += leftScale.minorStep)
			{
				int lineX = bounds.left + (int) ((value - leftScale.min) * leftScale.perUnit);
				drawLine (left.reader, true, lineX, y1, lineX, y2);
			}

			for (double value = leftScale.min; value <= leftScale.max; value += leftScale.step)
			{
				int lineX = bounds.left + (int) ((value - leftScale.min) * leftScale.perUnit);
				if (lineX != axisX)
					drawLine (left.owner, true, lineX, y1, lineX, y2);
			}

			// Horizontal axis line at the y chosen above, unless the bottom axis is dirty.
			if (!left.dirty)
			{
				int x1 = bounds.left;
				int x2 = bounds.right;
				int axisY = (int) leftScale.origin;
				drawLine (left, true, x1, axisY, x2, axisY);
			}
		}

		// Minor tick marks on the vertical axis. State 0 draws none, 1 crosses the axis, and 2 and
		// 3 draw a 24-long mark on one side, swapping sides when mirrored. StreamOptions axes tick
		// every half unit.
		if (!right.dirty && (right.state != 0))
		{
			double step = (right instanceof StreamOptions) ? 0.5 : rightScale.minorStep;
			int position = (int) rightScale.origin;
			int x1;
			int x2;

			if ((right.state == 1) || ((right.state == 3) && !inverse) || ((right.state == 2) && inverse))
				x1 = position - 24;
			else
				x1 = position;

			if ((right.state == 1) || ((right.state == 2) && !inverse) || ((right.state == 3) && inverse))
				x2 = position + 24;
			else
				x2 = position;

			for (double value = rightScale.max; step != 0.0 && value >= rightScale.min; value -= step)
			{
				int tickY = bounds.top + (int) ((rightScale.max - value) * rightScale.perUnit);
				drawLine (right, false, x1, tickY, x2, tickY);
			}
		}

		// Major tick marks and side labels. A category axis draws a tick for every unit but a
		// label only on every step-th one: after two doublings step is 4, so labels go to ticks 0,
		// 4, 8 and so on. Numeric axes label every tick.
		if (!right.dirty)
		{
			double interval = rightScale.step;
			int spacing;

			if (!(right instanceof StreamOptions) && !(right instanceof ConfigState))
				spacing = 1;
			else
			{
				spacing = (int) rightScale.step;
				interval = 1.0;
			}

			int position = (int) rightScale.origin;

			labelRect.left = leftRect.left;
			labelRect.right = leftRect.right;

			int x1;
			int x2;
			// version2 picks the sides for major ticks the same way state does for minor ones,
			// with 36 per side.
			if ((right.version2 == 1) || ((right.version2 == 3) && !inverse) || ((right.version2 == 2) && inverse))
				x1 = position - 36;
			else
				x1 = position;

			if ((right.version2 == 1) || ((right.version2 == 2) && !inverse) || ((right.version2 == 3) && inverse))
				x2 = position + 36;
			else
				x2 = position;

			// Label style: the axis format plus fixed property settings, shared by every side
			// label.
			graphics2.reset ();
			graphics2.mergeFrom (right);
			graphics2.setIntValue (36, 2, 0);
			graphics2.setIntValue (35, 1, 0);
			graphics2.setIntValue (27, -524297, 0);

			MarkedParagraphProps marks = new MarkedParagraphProps ();
			marks.y |= 1;
			marks.flagsLow |= 7;

			double origin = leftScale.origin;
			// Starts at the y of rightScale.min. leftScale.origin is the y of the vertical value
			// leftScale.originValue, and larger values lie higher. Example: origin 5600 at value
			// 0, min -20 and perUnit 70 give 5600 + 1400 = 7000. Each pass then moves up by one
			// interval.
			double tickY = (leftScale.originValue - rightScale.min) * rightScale.perUnit + origin;
			double tickStep;
			double labelStep = tickStep = interval * rightScale.perUnit;
			// One interval in pixels, used as the height of each label box.
			int labelSize = (int) tickStep;
			double value = rightScale.min;
			int nextLabel = 0;
			int n = 0;
			while (value <= rightScale.max)
			{
				int lineY = (int) tickY;

				drawLine (right, false, x1, lineY, x2, lineY);

				// nextLabel advances by spacing after each drawn label, so with spacing 4 only
				// ticks 0, 4, 8 and so on are labelled, and ticks beyond the label list get none.
				if ((n == nextLabel) && (n < rightLabels.size ()))
				{
					// Numeric labels are centred on their tick; category labels with include fill
					// the interval above their tick, between it and the next one.
					if (!(right instanceof StreamOptions) && !(right instanceof ConfigState))
					{
						labelRect.top = lineY - (labelSize >> 1);
						labelRect.bottom = labelRect.top + labelSize;
					}
					else
					{
						if (include)
							labelRect.top = lineY - labelSize;
						else
							labelRect.top = lineY - (labelSize >> 1);
						labelRect.bottom = labelRect.top + labelSize;
					}

					graphicsStack.push (section.selection);
					graphicsStack.push (right.settings);
					styleStack.push (section.styles);
					styleStack.push (marks);
					styleStack.push (right.history);

					// Draws the label's box with the label style before its text.
					drawShapeWithTransform (graphics2, labelRect);

					drawText (rightLabels.elementAt (n), graphics2, false, true, labelRect, null);

					nextLabel += spacing;
				}
				value += interval;
				tickY -= labelStep;
				n++;
			}
		}

		// Minor tick marks on the horizontal axis: 1 crosses it, 2 draws the 24-long mark above
		// and 3 below. Unlike the vertical axis, these do not swap sides when mirrored.
		if (!left.dirty && (left.state != 0))
		{
			int position = (int) leftScale.origin;
			int y1;
			int y2;

			if ((left.state == 1) || (left.state == 2))
				y1 = position - 24;
			else
				y1 = position;

			if ((left.state == 1) || (left.state == 3))
				y2 = position + 24;
			else
				y2 = position;

			for (double value = leftScale.min; leftScale.minorStep != 0.0 && value <= leftScale.max; value = leftScale.minorStep + value)
			{
				int tickX = bounds.left + (int) ((value - leftScale.min) * leftScale.perUnit);
				drawLine (left, false, tickX, y1, tickX, y2);
			}
		}

		// Bottom labels, drawn like the side labels and with the same every step-th rule for
		// category axes.
		if (!left.dirty)
		{
			double interval = leftScale.step;
			int spacing;

			if (!(left instanceof StreamOptions) && !(left instanceof ConfigState))
				spacing = 1;
			else
			{
				spacing = (int) leftScale.step;
				interval = 1.0;
			}

			int position = (int) leftScale.origin;
			int y1;
			int y2;
			if ((left.version2 == 1) || (left.version2 == 2))
				y1 = position - 36;
			else
				y1 = position;
			if ((left.version2 == 1) || (left.version2 == 3))
				y2 = position + 36;
			else
				y2 = position;

			graphics2.reset ();
			graphics2.mergeFrom (left);
			graphics2.setIntValue (36, 2, 0);
			graphics2.setIntValue (27, -524297, 0);

			if (left instanceof ChartOptions)
				graphics2.setIntValue (35, 1, 0);

			MarkedParagraphProps marks = new MarkedParagraphProps ();
			// marks.y gets 2 for rotated labels and 1 otherwise, or'd into its current value.
			marks.y = (angle == 0 ? 1 : 2) | marks.y;
			marks.flagsLow |= 7;

			// Unrotated labels start at the strip top; rotated ones start above the strip bottom
			// by the canvas-projected label height.
			if (angle == 0)
				labelRect.top = bottomRect.top;
			else
				labelRect.top =
					bottomRect.bottom - Math.abs (canvas.seekCursor (canvas.setIndex (angle - 5898240), labelHeight << 16) >> 16);
			labelRect.bottom = labelRect.top + labelHeight;

			// Starts at the x of leftScale.min. rightScale.origin is the x of the horizontal value
			// rightScale.originValue, and the difference moves it left or right. Example: origin
			// 1500 at value 0, min -5 and perUnit 100 give 1000, or 2000 when mirrored. Each pass
			// moves one interval in the drawing direction.
			double tickX = rightScale.origin + (leftScale.min - rightScale.originValue) * leftScale.perUnit * (inverse ? -1 : 1);
			double tickStep = interval * leftScale.perUnit;
			int labelSize = (int) tickStep;
			double value = leftScale.min;
			int nextLabel = 0;
			int n = 0;
			while (value <= leftScale.max)
			{
				int lineX = (int) tickX;

				drawLine (left, false, lineX, y1, lineX, y2);

				if ((n == nextLabel) && (n < leftLabels.size ()))
				{
					// Category labels with include fill the interval after their tick, which lies
					// to the left when mirrored.
					if (inverse && include && !(left instanceof ChartOptions))
					{
						labelRect.left = lineX - labelSize;
						labelRect.right = lineX;
					}
					else
					{
						labelRect.left = lineX;
						labelRect.right = lineX + labelSize;
					}

					// The right edge of a rotated label is pulled back from the tick by half an
					// interval with include, or by a whole one without. The left edge then steps
					// back by the canvas projection of labelSpan at the reverse angle, and the box
					// keeps a width of labelSpan.
					if (angle != 0)
					{
						if (include)
						{
							labelRect.right -= labelSize >> 1;
							labelRect.left = labelRect.right - (canvas.seekCursor (labelSpan << 16, canvas.setOffset (-angle)) >> 16);
						}
						else
						{
							labelRect.right -= labelSize;
							labelRect.left = labelRect.right - (canvas.seekCursor (labelSpan << 16, canvas.setOffset (-angle)) >> 16);
						}
						labelRect.right = labelRect.left + labelSpan;
					}
					else if (!include || (left instanceof ChartOptions))
					{
						labelRect.left -= labelSpan >> 1;
						labelRect.right = labelRect.left + labelSpan;
					}

					// Each label rotates about its own top-left corner inside a save and restore
					// pair, so rotations never build up from one label to the next.
					canvas.save ();
					canvas.rotate (-angle, labelRect.left << 16, labelRect.top << 16);

					graphicsStack.push (section.selection);
					graphicsStack.push (left.settings);
					styleStack.push (section.styles);
					styleStack.push (marks);
					styleStack.push (left.history);

					drawShapeWithTransform (graphics2, labelRect);

					drawText (leftLabels.elementAt (n), graphics2, false, angle != 0, labelRect, null);

					nextLabel += spacing;

					canvas.restore ();
				}
				value += interval;
				tickX = inverse ? tickX - tickStep : tickX + tickStep;
				n++;
			}
		}

		return (0);
	}

	/**
	 * Builds a TextStyle by copying set fields from up to six layers in order: arg1, arg1's child
	 * at arg4, arg2, arg2's child at arg4, arg3, and arg3's child at arg5. Later layers overwrite
	 * earlier ones, so the most specific layer wins. Example: arg1 sets indentLevel 1 and arg3's
	 * child at arg5 sets 0, giving 0. Null collections and out-of-range indexes are skipped.
	 */
	protected TextStyle mergeStyles (ChildCollection arg1, ChildCollection arg2, ChildCollection arg3, int arg4, int arg5)
	{
		TextStyle format = new TextStyle ();

		if (arg1 != null)
		{
			copyStyle (format, arg1);
			if ((arg4 > -1) && (arg4 < arg1.children.size ()))
				copyStyle (format, arg1.isSpecialAt (arg4));
		}

		if (arg2 != null)
		{
			copyStyle (format, arg2);
			if ((arg4 > -1) && (arg4 < arg2.children.size ()))
				copyStyle (format, arg2.isSpecialAt (arg4));
		}

		if (arg3 != null)
		{
			copyStyle (format, arg3);
			if ((arg5 > -1) && (arg5 < arg3.children.size ()))
				copyStyle (format, arg3.isSpecialAt (arg5));
		}

		return (format);
	}

	/**
	 * Ignores the requested colour; nothing is stored or drawn.
	 */
	@Override
	protected void setFillColor (int argb)
	{
	}

	/**
	 * Copies each of the six fields from src to dst unless src holds -1, which marks a field as
	 * unset.
	 */
	protected void copyStyle (TextStyle dst, TextStyle src)
	{
		if (src.indentLevel != -1)
			dst.indentLevel = src.indentLevel;
		if (src.outlineLevel != -1)
			dst.outlineLevel = src.outlineLevel;
		if (src.keepNext != -1)
			dst.keepNext = src.keepNext;
		if (src.spaceBefore != -1)
			dst.spaceBefore = src.spaceBefore;
		if (src.spaceAfter != -1)
			dst.spaceAfter = src.spaceAfter;
		if (src.pageBreakBefore != -1)
			dst.pageBreakBefore = src.pageBreakBefore;
	}

	/**
	 * Draws a line in 16.16 canvas coordinates under pixelScale, inside a save and restore pair; a
	 * null format draws nothing. With gradient true, drawGradientFill then runs at each end: at
	 * the start with the line's direction and at the end with that direction plus 180.
	 */
	protected void drawLine (BitTable format, boolean gradient, int x1, int y1, int x2, int y2)
	{
		if (format != null)
		{
			canvas.save ();
			canvas.scale (pixelScale, pixelScale);
			canvas.setLineMode (0);

			applyLineStyle (format);
			canvas.drawLine (x1 << 16, y1 << 16, x2 << 16, y2 << 16);

			canvas.restore ();

			if (gradient)
			{
				double angle;
				// Axis-aligned lines get exact angles; other lines use atan2 on the deltas, in
				// degrees. Example: 0,0 to 0,100 gives 90 at the start and 270 at the end.
				if (x1 == x2)
				{
					if (y1 < y2)
						angle = 90;
					else
						angle = 270;
				}
				else if (y1 == y2)
				{
					if (x1 < x2)
						angle = 0;
					else
						angle = 180;
				}
				else
					angle = ArcTangentMath.atan2 (y2 - y1, x2 - x1) * 180 / Math.PI;

				// The angle is truncated to whole degrees before the shift. In the second call the
				// addition binds before the shift, so 90 becomes 270 << 16.
				drawGradientFill (format, bounds, true, x1 << 16, y1 << 16, (int) angle << 16);
				drawGradientFill (format, bounds, false, x2 << 16, y2 << 16, (int) angle + 180 << 16);
			}
		}
	}

	/**
	 * Resolves the pushed style layers, loads text into the model and lays it out in bounds with
	 * the given flags under pixelScale. Callers that need the measured size pass a non-null extent
	 * and read its width and height afterwards.
	 */
	protected void drawText (Object text, BitTable format, boolean nowrap, boolean fill, InclusiveRect bounds, InclusiveRect extent)
	{
		paint.reset ();
		stroke.reset ();

		RunStyle resolved;
		// Empties graphicsStack into paint, skipping null layers; a layer left on the stack would
		// leak into the next text.
		while (!graphicsStack.empty ())
		{
			resolved = (RunStyle) graphicsStack.pop ();
			if (resolved != null)
				paint.mergeAndMark (resolved, true);
		}

		MarkedParagraphProps border;
		while (!styleStack.empty ())
		{
			border = (MarkedParagraphProps) styleStack.pop ();
			if (border != null)
				stroke.mergeAndMark (border, true);
		}

		// A StringIntPair carries a colour from the number formatter. Its second value becomes the
		// run colour, the lowest bit of flagsSecondary is set, and its first value becomes the
		// text.
		if (text instanceof StringIntPair)
		{
			paint.color = ((StringIntPair) text).second;
			paint.flagsSecondary |= 1;
			text = ((StringIntPair) text).first;
		}

		model.setContent (text, paint, stroke);

		canvas.save ();
		canvas.scale (pixelScale, pixelScale);

		layoutTextBox (format, bounds, nowrap, fill, extent);

		canvas.restore ();
	}

	/**
	 * Any other type of filterInfo draws nothing.
	 */
	protected void paintElement (ViewSettings section)
	{
		if ((section.filterInfo instanceof TitleShape) || (section.filterInfo instanceof SlotDefinition) ||
			(section.filterInfo instanceof BaseElement) || (section.filterInfo instanceof TypedExpressionRecord))
			paintChart (section);
		else if (section.filterInfo instanceof ZeroMetricItem)
			drawPieChart (section);
	}

	/**
	 * Draws the data label for one point beside anchor. The style lookup stops at the first hit:
	 * the point's entry in the series' labelStyles, then the series' entry in the chart's
	 * seriesStyles, then its entry in section.axis. If there is no style, or it is deleted,
	 * nothing is drawn.
	 */
	protected void drawDataLabel (ViewSettings section, int series, int point, Vector categories, int maxWidth,
								  int maxHeight, boolean vertical, boolean positive, InclusiveRect anchor)
	{
		InclusiveRect labelRect = new InclusiveRect ();
		InclusiveRect extent = new InclusiveRect ();
		ElementGroup group = (ElementGroup) section.filterInfo.entries.elementAt (series);
		// Paragraph marks shared by the measuring pass and the drawing pass below, with the same
		// bits as the axis labels.
		MarkedParagraphProps marks = new MarkedParagraphProps ();
		marks.y |= 1;
		marks.flagsLow |= 7;
		ChildCollection source;
		TextStyle label;
		if (group.layout != null)
		{
			label = group.layout.isSpecialAt (point);
			source = group.layout;
		}
		else
		{
			source = null;
			label = null;
		}
		if (label == null && section.filterInfo.attributes != null)
		{
			label = section.filterInfo.attributes.isSpecialAt (series);
			source = section.filterInfo.attributes;
		}
		if (label == null && section.axis != null)
		{
			label = section.axis.isSpecialAt (series);
			source = section.axis;
		}
		if (label != null && !label.enabled)
		{
			byte position = label.alignment;
			// Position -1 picks a default: 2 for stacked bar charts (kind 1 or 2), 6 for other bar
			// charts, 8 for SlotDefinition and BaseElement, and 2 for everything else.
			byte placement = position == -1
				? section.filterInfo instanceof TitleShape
					? section.filterInfo.kind != 1 && section.filterInfo.kind != 2 ? (byte) 6 : (byte) 2
					: !(section.filterInfo instanceof SlotDefinition) && !(section.filterInfo instanceof BaseElement) ? (byte) 2 : (byte) 8
				: position;
			// The merged flags pick what goes into the text: outlineLevel 1 adds the series name,
			// spaceBefore 1 the category, indentLevel 1 the value and keepNext 1 the percentage,
			// while pageBreakBefore 1 reserves a 144-square legend key. Example: series Sales,
			// category Q1, value 12 and separator ", " give "Sales, Q1, " followed by the
			// formatted 12.
			TextStyle merged = mergeStyles (section.axis, section.filterInfo.attributes, group.layout, series, point);
			int keySize;
			if (merged.pageBreakBefore == 1)
				keySize = 144;
			else
				keySize = 0;
			// The first box, at the origin, only measures the text against the given maximum size.
			labelRect.set (0, 0, maxWidth, maxHeight);
			// Layers for the measuring drawText. They are pushed again before the final draw
			// because drawText empties the stacks.
			graphicsStack.push (section.selection);
			graphicsStack.push (source.shading);
			graphicsStack.push (label.shading);
			styleStack.push (marks);
			styleStack.push (section.styles);
			styleStack.push (source.borders);
			styleStack.push (label.borders);
			Object text;
			// A label tag is drawn as it is; otherwise the text is assembled from the chart data.
			if (label.tag == null)
			{
				EditState result = new EditState ();
				result.reset ();
				char[] pattern;
				double value;
				// A point beyond the series' data gets NaN, which leaves out the value and
				// percentage parts. The number pattern comes from the point's paramNames entry,
				// then the data's label, and later from the label's fontName, the source's
				// fontName or the default.
				if (((FunctionSpec) group.tagB).defaults.length > point)
				{
					FunctionSpec data = (FunctionSpec) group.tagB;
					value = data.defaults[point];
					if (data.paramNames != null && data.paramNames[point] != null)
						pattern = data.paramNames[point].toCharArray ();
					else
						pattern = null;
					if (pattern == null && data.label != null)
						pattern = data.label.toCharArray ();
				}
				else
				{
					pattern = null;
					value = Double.NaN;
				}
				textBuffer.setLength (0);
				if (merged.outlineLevel == 1)
				{
					// The series name is either a plain String or the first item of an ItemList.
					if (group.data instanceof String)
						textBuffer.append (group.data);
					else
						textBuffer.append (((ItemList) group.data).items.elementAt (0));
				}
				if (merged.spaceBefore == 1)
				{
					// The separator goes only between parts, never before the first one.
					if (textBuffer.length () > 0)
						textBuffer.append (label.separator);
					textBuffer.append (categories.elementAt (point));
				}
				if (merged.indentLevel == 1 && !Double.isNaN (value))
				{
					StringBuffer buffer = new StringBuffer ();
					char[] valuePattern = pattern == null
						? label.fontName != null ? label.fontName.toCharArray ()
							: source.fontName != null ? source.fontName.toCharArray () : NumberFormatter.DEFAULT_PATTERN
						: pattern;
					if (textBuffer.length () > 0)
						textBuffer.append (label.separator);
					NumberFormatter.format (value, valuePattern, buffer, result, -1, null);
					textBuffer.append (buffer.toString ());
				}
				// For finished charts the percentage is the point's share of its own series'
				// absolute total; otherwise it is its share of the absolute total of all series at
				// this category. Example: values 10, 30 and -20 at one category give 30 / 60 =
				// 0.5, formatted with the pattern 0.00%.
				if (merged.keepNext == 1 && !Double.isNaN (value))
				{
					StringBuffer buffer = new StringBuffer ();
					double total = 0.0;
					double fraction;
					if (section.filterInfo.finished)
					{
						FunctionSpec data = (FunctionSpec) ((ElementGroup) section.filterInfo.entries.elementAt (series)).tagB;
						for (int n = 0; n < data.defaults.length; n++)
							total += Math.abs (data.defaults[n]);
						fraction = Math.abs (data.defaults[point]) / total;
					}
					else
					{
						int n = 0;
						double sum = 0.0;
						while (n < section.filterInfo.entries.size ())
						{
							FunctionSpec data = (FunctionSpec) ((ElementGroup) section.filterInfo.entries.elementAt (n)).tagB;
							// Series shorter than the point index add 0 to the category total.
							double part = data.defaults.length > point ? Math.abs (data.defaults[point]) : 0.0;
							n++;
							sum = part + sum;
						}
						fraction = Math.abs (value) / sum;
					}
					char[] percentPattern = {'0', '.', '0', '0', '%'};
					if (textBuffer.length () > 0)
						textBuffer.append (label.separator);
					NumberFormatter.format (fraction, percentPattern, buffer, result, -1, null);
					textBuffer.append (buffer.toString ());
				}
				// When the formatter reported a colour in result.row, the whole label is wrapped
				// so that drawText uses that colour; result is shared by the value and the
				// percentage formats.
				text = result.dirty ? new StringIntPair (textBuffer.toString (), result.row) : textBuffer.toString ();
			}
			else
				text = label.tag;
			// graphics2 holds the box style, label first and source after it; the measuring pass
			// uses label itself as the format.
			graphics2.reset ();
			graphics2.mergeFrom (label);
			graphics2.mergeFrom (source);
			drawText (text, label, true, false, labelRect, extent);
			// The width includes the key; the height is at least the key and at most maxHeight.
			int width = Math.min (extent.width () + keySize, maxWidth + keySize);
			int height = Math.min (Math.max (extent.height (), keySize), maxHeight);
			// Places the measured box around anchor: 0 centres it below, 1 and 8 above, 5 to the
			// left and 7 to the right. 3 and 4 keep it inside the anchor against one end, chosen
			// by alignment and sign. 6 puts it beyond the end the value grows toward. Other values
			// centre it. Example for 6, vertical and positive: anchor top 1000 and height 200 give
			// a top of 800.
			switch (placement)
			{
			case 0:
				labelRect.left = anchor.centerX () - (width >> 1);
				labelRect.top = anchor.bottom;
				break;
			case 1:
			case 8:
				labelRect.left = anchor.centerX () - (width >> 1);
				labelRect.top = anchor.top - height;
				break;
			case 3:
			case 4:
				if (vertical)
				{
					labelRect.left = anchor.centerX () - (width >> 1);
					if (label.alignment == 3 && !positive || label.alignment == 4 && positive)
					{
						labelRect.top = anchor.top;
						break;
					}
					labelRect.top = anchor.bottom - height;
					break;
				}
				labelRect.top = anchor.centerY () - (height >> 1);
				if (label.alignment == 3 && !positive || label.alignment == 4 && positive)
				{
					labelRect.left = anchor.right - width;
					break;
				}
				labelRect.left = anchor.left;
				break;
			case 5:
				labelRect.left = anchor.left - width;
				labelRect.top = anchor.centerY () - (height >> 1);
				break;
			case 6:
				if (vertical)
				{
					labelRect.left = anchor.centerX () - (width >> 1);
					if (positive)
					{
						labelRect.top = anchor.top - height;
						break;
					}
					labelRect.top = anchor.bottom;
					break;
				}
				labelRect.top = anchor.centerY () - (height >> 1);
				if (positive)
				{
					labelRect.left = anchor.right;
					break;
				}
				labelRect.left = anchor.left - width;
				break;
			case 7:
				labelRect.left = anchor.right;
				labelRect.top = anchor.centerY () - (height >> 1);
				break;
			default:
				labelRect.left = anchor.centerX () - (width >> 1);
				labelRect.top = anchor.centerY () - (height >> 1);
				break;
			}
			canvas.save ();
			// Clips to the chart and stops the box from starting above or left of it; the right
			// and bottom edges are not pulled back in.
			canvas.clipRect (bounds2.left << 16, bounds2.top << 16, bounds2.width () << 16, bounds2.height () << 16);
			labelRect.top = Math.max (bounds2.top, labelRect.top);
			labelRect.left = Math.max (bounds2.left, labelRect.left);
			labelRect.right = labelRect.left + width;
			labelRect.bottom = labelRect.top + height;
			drawShapeWithTransform (graphics2, labelRect);
			// With a key, the marker fills a keySize square at the box's left, and the text area
			// moves right by the same amount.
			if (keySize > 0)
			{
				labelRect.right = labelRect.left + keySize;
				labelRect.bottom = labelRect.top + keySize;
				drawMarker (true, labelRect, group, section.filterInfo.getFormula (group.lowIndex));
				labelRect.left += keySize;
				labelRect.right = width + labelRect.left - keySize;
				labelRect.bottom = labelRect.top + height;
			}
			// Layers pushed again for the final, filled text draw.
			graphicsStack.push (section.selection);
			graphicsStack.push (source.shading);
			graphicsStack.push (label.shading);
			styleStack.push (marks);
			styleStack.push (section.styles);
			styleStack.push (source.borders);
			styleStack.push (label.borders);
			drawText (text, graphics2, false, true, labelRect, null);
			canvas.restore ();
		}
	}

	/**
	 * Draws clustered or stacked bars, as vertical columns when chart.enabled is false and
	 * horizontal bars when true. With C categories and S series, the total length holds C * gap +
	 * S * C bar widths less (S - 1) * overlap * C. Example: width 9000, C = 3, S = 2, gap 1.5,
	 * overlap 0: 9000 / 10.5 is about 857 per bar with 1286 of gap, filling each 3000-wide
	 * category. previous and current keep each series' last rectangles so that series lines can
	 * join adjacent bars.
	 */
	protected void drawBarChart (ViewSettings section, InclusiveRect plot, AxisScale leftScale, AxisScale rightScale,
								 Vector values, Vector categories, boolean reversed)
	{
		TitleShape chart = (TitleShape) section.filterInfo;
		InclusiveRect barRect = new InclusiveRect ();
		int seriesCount = chart.entries.size ();
		InclusiveRect[] previous = new InclusiveRect[chart.entries.size ()];
		InclusiveRect[] current = new InclusiveRect[chart.entries.size ()];
		boolean stacked;
		// Kinds 1 and 2 stack the series on top of each other.
		if (chart.kind != 1 && chart.kind != 2)
			stacked = false;
		else
			stacked = true;
		if (previous != null)
		{
			for (int n = 0; n < previous.length; n++)
			{
				previous[n] = new InclusiveRect ();
				current[n] = new InclusiveRect ();
			}
		}
		int categoryCount = values.size ();
		// maxValue and value are percentages of a bar width. A stacked FixedSizeRule chart forces
		// full overlap so that its bars share one slot, and a negative maxValue means no overlap.
		double overlap = chart.maxValue / 100.0;
		double gap = chart.value / 100.0;
		if (chart instanceof FixedSizeRule && (chart.kind == 2 || chart.kind == 1))
			overlap = 1.0;
		else if (chart.maxValue < 0)
			overlap = 0.0;
		if (!chart.enabled)
		{
			double total = plot.width ();
			double slots = categoryCount * gap + seriesCount * categoryCount;
			seriesCount--;
			double barWidth = total / (slots - seriesCount * overlap * categoryCount);
			double overlapWidth = overlap * barWidth;
			double gapWidth = gap * barWidth;
			double categoryWidth = plot.width () / categoryCount;
			int category = 0;
			while (category < values.size ())
			{
				// Stacked bars start at the y of value 0: leftScale.origin is the y of
				// leftScale.originValue, and larger y lies lower. Example: originValue 10, perUnit
				// 70 and origin 7000 give 7700. Positive and negative values then build separate
				// stacks from that base.
				double negativeBase = leftScale.origin;
				double positiveBase;
				if (stacked)
				{
					negativeBase += rightScale.perUnit * leftScale.originValue;
					positiveBase = negativeBase;
				}
				else
					positiveBase = negativeBase;
				double[] row = (double[]) values.elementAt (category);
				// Reversed columns are laid out from the right edge.
				if (reversed)
					barRect.left = (int) (plot.right - (int) (category * categoryWidth + gapWidth / 2.0) - barWidth);
				else
					barRect.left = plot.left + (int) (category * categoryWidth + gapWidth / 2.0);
				barRect.right = (int) (barRect.left + barWidth);
				canvas.save ();
				// Bars are clipped to the plot; the labels drawn after the restore are not.
				canvas.clipRect (plot.left << 16, plot.top << 16, plot.width () << 16, plot.height () << 16);
				for (int n = 0; n < row.length; n++)
				{
					if (stacked)
						barRect.bottom = (int) (row[n] >= 0.0 ? positiveBase : negativeBase);
					else
						barRect.bottom = (int) leftScale.origin;
					// A NaN value draws nothing, and the previous category's rectangle stands in
					// so that series lines continue from the last drawn bar.
					if (!Double.isNaN (row[n]))
					{
						// Clustered bars grow from the axis value and stacked ones from the stack
						// base; normalize fixes the rectangle when the length is negative.
						double length = stacked ? row[n] * rightScale.perUnit : (row[n] - leftScale.originValue) * rightScale.perUnit;
						barRect.top = (int) (barRect.bottom - length);
						barRect.normalize ();
						ElementGroup group = (ElementGroup) chart.entries.elementAt (n);
						// A per-point format, if present, is merged before the series style.
						DocumentOptions format = group.isSpecialAt (category);
						graphics2.reset ();
						if (format != null)
							graphics2.mergeFrom (format);
						graphics2.mergeFrom (group);
						drawShapeWithTransform (graphics2, barRect);
						current[n].copyFrom (barRect);
					}
					else
						current[n].copyFrom (previous[n]);
					// Steps to the next series' slot; with full overlap the step is zero.
					if (reversed)
						barRect.left -= (int) (barWidth - overlapWidth);
					else
						barRect.left += (int) (barWidth - overlapWidth);
					barRect.right = barRect.left + (int) barWidth;
					// The next stacked bar starts at the end of this one, on the side that matches
					// its sign.
					if (stacked)
					{
						if (row[n] >= 0.0)
							positiveBase = barRect.top;
						else
							negativeBase = barRect.bottom;
					}
				}
				canvas.restore ();
				// Labels and series lines are drawn after all bars of the category. A series line
				// with chart.color runs from this bar's left edge to the previous bar's right
				// edge, and the rectangle is then collapsed onto its right edge so that the next
				// category can join it.
				for (int n = 0; n < current.length; n++)
				{
					if (stacked)
						drawDataLabel (section, n, category, categories, plot.width () / 4, plot.height () * 3 / 4,
									   !chart.enabled, row[n] >= 0.0, current[n]);
					else
						drawDataLabel (section, n, category, categories, plot.width () / 4, plot.height () * 3 / 4,
									   !chart.enabled, row[n] - leftScale.originValue >= 0.0, current[n]);
					if (category > 0)
					{
						if (row[n] > 0.0)
							drawLine (chart.color, true, current[n].left, current[n].top, previous[n].right, previous[n].top);
						else
							drawLine (chart.color, true, current[n].left, current[n].bottom, previous[n].right, previous[n].top);
					}
					current[n].left = current[n].right;
					if (row[n] > 0.0)
						current[n].bottom = current[n].top;
					else
						current[n].top = current[n].bottom;
				}
				category++;
				// Swaps the arrays so that previous holds this category's rectangles.
				InclusiveRect[] swap = previous;
				previous = current;
				current = swap;
			}
		}
		else
		{
			// Horizontal bars use the same width formula over the plot height; positions are
			// counted up from the plot bottom by category index, and categories are handled from
			// the last one down.
			double total = plot.height ();
			double slots = categoryCount * gap + seriesCount * categoryCount;
			seriesCount--;
			double barWidth = total / (slots - seriesCount * overlap * categoryCount);
			double overlapWidth = overlap * barWidth;
			double gapWidth = gap * barWidth;
			double categoryWidth = plot.height () / categoryCount;
			int category = categoryCount - 1;
			while (category >= 0)
			{
				// Stacked bars start at the x of value 0, measured from rightScale.origin, with
				// the direction flipped when reversed.
				double negativeBase = rightScale.origin;
				double positiveBase;
				if (stacked)
				{
					negativeBase -= leftScale.perUnit * rightScale.originValue * (reversed ? -1 : 1);
					positiveBase = negativeBase;
				}
				else
					positiveBase = negativeBase;
				double[] row = (double[]) values.elementAt (category);
				barRect.top = plot.bottom - (int) (category * categoryWidth + gapWidth / 2.0) - (int) barWidth;
				barRect.bottom = (int) (barRect.top + barWidth);
				canvas.save ();
				canvas.clipRect (plot.left << 16, plot.top << 16, plot.width () << 16, plot.height () << 16);
				for (int n = 0; n < row.length; n++)
				{
					if (stacked)
						barRect.left = (int) (row[n] >= 0.0 ? positiveBase : negativeBase);
					else
						barRect.left = (int) rightScale.origin;
					if (!Double.isNaN (row[n]))
					{
						double length;
						if (stacked)
							length = row[n] * leftScale.perUnit;
						else
							length = (row[n] - rightScale.originValue) * leftScale.perUnit;
						// Reversed bars extend to the left of their start.
						if (reversed)
							barRect.left -= (int) length;
						barRect.right = (int) (length + barRect.left);
						barRect.normalize ();
						ElementGroup group = (ElementGroup) chart.entries.elementAt (n);
						DocumentOptions format = group.isSpecialAt (category);
						graphics2.reset ();
						if (format != null)
							graphics2.mergeFrom (format);
						graphics2.mergeFrom (group);
						drawShapeWithTransform (graphics2, barRect);
						current[n].copyFrom (barRect);
					}
					else
						current[n].copyFrom (previous[n]);
					// The next series' slot lies above this one.
					barRect.top -= (int) (barWidth - overlapWidth);
					barRect.bottom = barRect.top + (int) barWidth;
					if (stacked)
					{
						if (row[n] >= 0.0)
							positiveBase = reversed ? (double) barRect.left : barRect.right;
						else
							negativeBase = reversed ? (double) barRect.right : barRect.left;
					}
				}
				canvas.restore ();
				// Series lines join each bar to the bar of the category handled just before, which
				// lies above it.
				for (int n = 0; n < current.length; n++)
				{
					drawDataLabel (section, n, category, categories, plot.width () / 4, plot.height () * 3 / 4,
								   !chart.enabled, row[n] - leftScale.originValue >= 0.0, current[n]);
					if (category < categoryCount - 1)
					{
						if (row[n] >= 0.0)
							drawLine (chart.color, true, current[n].right, current[n].top, previous[n].left, previous[n].bottom);
						else
							drawLine (chart.color, true, current[n].left, current[n].top, previous[n].left, previous[n].bottom);
					}
					current[n].top = current[n].bottom;
					if (row[n] >= 0.0)
						current[n].left = current[n].right;
					else
						current[n].right = current[n].left;
				}
				category--;
				InclusiveRect[] swap = previous;
				previous = current;
				current = swap;
			}
		}
	}

	/**
	 * Draws one pie from the first series' fractions. Slices start at 90 minus chart.index degrees
	 * and sweep by each fraction times -360. Example: 0.25 starting at 90 sweeps -90, is drawn as
	 * start 0 with extent 90 in 16.16 degrees, and the next slice starts at 0.
	 */
	protected void drawPieSlices (ViewSettings section, InclusiveRect plot, Vector values, Vector categories)
	{
		ZeroMetricItem chart = (ZeroMetricItem) section.filterInfo;
		BasicElementGroup series = (BasicElementGroup) chart.entries.elementAt (0);
		double[] fractions = (double[]) values.elementAt (0);
		int centerX = plot.centerX ();
		int centerY = plot.centerY ();
		double startAngle = -chart.index + 90;
		InclusiveRect sliceRect = new InclusiveRect ();
		int diameter = Math.min (plot.width (), plot.height ());
		int explosion = series.value;
		// A positive series explosion shrinks the pie by that percentage, but to no less than a
		// quarter. Example: 4000 at 25 gives max(1000, 3000) = 3000.
		if (explosion > 0)
			diameter = Math.max (diameter / 4, diameter - explosion * diameter / 100);
		int n = 0;
		while (n < fractions.length)
		{
			int pointExplosion = series.value;
			DocumentOptions format = series.isSpecialAt (n);
			graphics2.reset ();
			if (format != null)
			{
				graphics2.mergeFrom (format);
				// A point's lineOffset of 0 or more replaces the series explosion for that slice.
				if (format.lineOffset >= 0)
					pointExplosion = format.lineOffset;
			}
			graphics2.mergeFrom (series);
			canvas.save ();
			canvas.scale (pixelScale, pixelScale);
			double sweep = fractions[n] * -360.0;
			sliceRect.set (centerX - diameter / 2, centerY - diameter / 2, diameter / 2 + centerX, diameter / 2 + centerY);
			// Moves the slice outward along its middle angle by the explosion percentage of the
			// radius (diameter / 200). dy is subtracted since y grows downward, and the slice is
			// then kept inside the plot.
			if (pointExplosion >= 0)
			{
				int dx = (int) ((double) pointExplosion * diameter / 200.0 * Math.cos (Math.toRadians (sweep / 2.0 + startAngle)));
				int dy = (int) ((double) pointExplosion * diameter / 200.0 * Math.sin (Math.toRadians (sweep / 2.0 + startAngle)));
				sliceRect.left = dx + sliceRect.left;
				sliceRect.top -= dy;
				sliceRect.left = Math.min (Math.max (plot.left, sliceRect.left), plot.right - diameter);
				sliceRect.top = Math.min (Math.max (plot.top, sliceRect.top), plot.bottom - diameter);
				sliceRect.right = sliceRect.left + diameter;
				sliceRect.bottom = sliceRect.top + diameter;
			}
			applyBaseTransform (graphics2, sliceRect);
			applyLineStyle (graphics2);
			int start = (int) (65536.0 * startAngle);
			int extent = (int) (65536.0 * sweep);
			// The canvas is given a positive extent, so a negative sweep moves the start back by
			// its size.
			if (extent < 0)
			{
				start += extent;
				extent = -extent;
			}
			canvas.drawArc (sliceRect.left << 16, sliceRect.top << 16, sliceRect.width () << 16, sliceRect.height () << 16,
							start, extent);
			canvas.restore ();
			// The label anchor is a single point a quarter diameter from the slice centre along
			// its middle angle.
			int labelX = (int) (diameter / 4.0 * Math.cos (Math.toRadians (sweep / 2.0 + startAngle)));
			int labelY = (int) (diameter / 4.0 * Math.sin (Math.toRadians (sweep / 2.0 + startAngle)));
			sliceRect.left = sliceRect.right = labelX + sliceRect.centerX ();
			sliceRect.top = sliceRect.bottom = sliceRect.centerY () - labelY;
			drawDataLabel (section, 0, n, categories, diameter / 2, plot.height () / 2, true, true, sliceRect);
			n++;
			startAngle += sweep;
		}
	}

	/**
	 * Rebuilds the labels with one per step from scale.min to scale.max, first widening the ends
	 * to whole steps. A non-zero, non-NaN scale3 multiplies each value before formatting. Labels
	 * are Strings, or StringIntPairs when the format gives a colour.
	 */
	protected void buildTickLabels (ViewSettings section, ChartOptions axis, AxisScale scale, Vector labels)
	{
		boolean scaled;
		if (!Double.isNaN (axis.scale3) && axis.scale3 != 0.0)
			scaled = true;
		else
			scaled = false;
		char[] pattern;
		if (axis.fileName != null)
			pattern = axis.fileName.toCharArray ();
		else
			pattern = NumberFormatter.DEFAULT_PATTERN;
		EditState result = new EditState ();
		labels.removeAllElements ();
		// An end more than 0.1 off a step multiple moves outward: negative minimums go down and
		// positive maximums go up. Example: min -13 and max 42 with step 5 become -15 and 45.
		// Positive minimums and non-positive maximums stay as they are.
		if (positiveRemainder (scale.min, scale.step) >= 0.1)
		{
			if (scale.min > 0.0)
				scale.min = Math.min (Math.ceil (scale.min / scale.step) * scale.step, scale.min);
			else
				scale.min = Math.min (Math.floor (scale.min / scale.step) * scale.step, scale.min);
		}
		if (positiveRemainder (scale.max, scale.step) >= 0.1)
		{
			if (scale.max > 0.0)
				scale.max = Math.max (Math.ceil (scale.max / scale.step) * scale.step, scale.max);
			else
				scale.max = Math.max (Math.floor (scale.max / scale.step) * scale.step, scale.max);
		}
		double value = scale.min;
		// Negative values step up toward 0 but are clamped to it, so 0 gets a label whenever the
		// range starts at or below it. Example: -15 to 45 with step 10 gives -15, -5, 0, 10, 20,
		// 30, 40, 45.
		while (value <= 0.0)
		{
			textBuffer.setLength (0);
			NumberFormatter.format (scaled ? axis.scale3 * value : value, pattern, textBuffer, result, -1, null);
			if (result.dirty)
				labels.addElement (new StringIntPair (textBuffer.toString (), result.row));
			else
				labels.addElement (textBuffer.toString ());
			if (value == 0.0)
			{
				value += scale.step;
				continue;
			}
			value = Math.min (0.0, scale.step + value);
		}
		while (value <= scale.max)
		{
			textBuffer.setLength (0);
			NumberFormatter.format (scaled ? axis.scale3 * value : value, pattern, textBuffer, result, -1, null);
			if (result.dirty)
				labels.addElement (new StringIntPair (textBuffer.toString (), result.row));
			else
				labels.addElement (textBuffer.toString ());
			// The last value is clamped to scale.max, so the top end gets its own label, and
			// stepping past it ends the loop.
			if (value == scale.max)
			{
				value += scale.step;
				continue;
			}
			value = Math.min (scale.max, scale.step + value);
		}
	}

	/**
	 * Adds a top-docked region for the chart title, sized to its measured text. The text is
	 * measured in a box three quarters of the chart wide and half as high, then centred
	 * horizontally 57 below the chart top.
	 */
	protected void addChartTitle (ViewSettings section, Vector regions)
	{
		LayoutRegion region = new LayoutRegion ();
		InclusiveRect titleRect = new InclusiveRect ();
		ChartTitle title = section.border;
		if (title != null && title.cachedValue != null)
		{
			titleRect.set (0, 0, bounds2.width () * 3 / 4, bounds2.height () >> 1);
			graphicsStack.push (section.selection);
			graphicsStack.push (title.undoStack);
			styleStack.push (section.styles);
			styleStack.push (title.options);
			drawText (title.cachedValue, title, true, false, titleRect, region);
			if (region.width () < titleRect.width ())
			{
				// Narrower text is centred on its own width; otherwise the full measuring width is
				// centred, and right, which still holds that width, is offset by the new left.
				titleRect.left = bounds2.left + (bounds2.width () >> 1) - (region.width () >> 1);
				titleRect.right = titleRect.left + region.width ();
			}
			else
			{
				titleRect.left = bounds2.left + (bounds2.width () - titleRect.width () >> 1);
				titleRect.right += titleRect.left;
			}
			titleRect.top = bounds2.top + 57;
			titleRect.bottom += bounds2.top;
			if (region.height () < titleRect.height ())
				titleRect.bottom = titleRect.top + region.height ();
			region.set (titleRect);
			region.kind = 0;
			region.dock = 0;
			// title.modified decides whether the region overlays the plot instead of taking space
			// from it.
			region.overlay = title.modified;
			regions.addElement (region);
		}
	}

	/**
	 * Adds a bottom-docked title region for an axis that is not dirty. It is sought in the bottom
	 * quarter of the chart inset by 57 and kept clear of non-overlay regions docked left (1) and
	 * right (2). The region is then centred on the measured width and, when the text is shorter,
	 * placed 57 above the chart bottom.
	 */
	protected void addTitle (ViewSettings section, Vector regions, DocumentView axis)
	{
		InclusiveRect titleRect = new InclusiveRect ();
		InclusiveRect extent = new InclusiveRect ();
		ChartTitle title = axis.layout;
		if (title != null && title.cachedValue != null && !axis.dirty)
		{
			titleRect.set (bounds2.left + 57, bounds2.bottom - bounds2.height () / 4 - 57, bounds2.right - 57, bounds2.bottom - 57);
			for (int n = 0; n < regions.size (); n++)
			{
				LayoutRegion other = (LayoutRegion) regions.elementAt (n);
				if (other.dock == 1 && !other.overlay)
					titleRect.left = Math.max (other.right + 57, titleRect.left);
				else if (other.dock == 2 && !other.overlay)
					titleRect.right = Math.min (other.left - 57, titleRect.right);
			}
			graphicsStack.push (section.selection);
			graphicsStack.push (title.undoStack);
			styleStack.push (section.styles);
			styleStack.push (title.options);
			drawText (title.cachedValue, title, true, false, titleRect, extent);
			LayoutRegion region = new LayoutRegion ();
			region.set (titleRect);
			if (extent.width () < titleRect.width ())
			{
				region.left = titleRect.centerX () - (extent.width () >> 1);
				region.right = region.left + extent.width ();
			}
			if (extent.height () < titleRect.height ())
			{
				region.top = bounds2.bottom - extent.height () - 57;
				region.bottom = region.top + extent.height ();
			}
			region.kind = 3;
			region.dock = 3;
			region.overlay = title.modified;
			regions.addElement (region);
		}
	}

	/**
	 * Adds a side title region for an axis that is not dirty: on the right (dock 2) when position
	 * is 1, else on the left (dock 1). It is sought in a third of the chart width, below
	 * non-overlay top regions and clear of non-overlay regions on the same side.
	 */
	protected void addAxisTitle (ViewSettings section, Vector regions, DocumentView axis, int position)
	{
		InclusiveRect titleRect = new InclusiveRect ();
		InclusiveRect extent = new InclusiveRect ();
		int outerLeft = bounds2.left;
		int outerTop = bounds2.top;
		ChartTitle title = axis.layout;
		boolean right;
		if (position == 1)
			right = true;
		else
			right = false;
		if (title != null && title.cachedValue != null && !axis.dirty)
		{
			if (!right)
			{
				titleRect.left = bounds2.left + 57;
				titleRect.right = titleRect.left + bounds2.width () / 3;
				titleRect.top = bounds2.top + 57;
				titleRect.bottom = bounds2.bottom - 57;
				for (int n = 0; n < regions.size (); n++)
				{
					LayoutRegion other = (LayoutRegion) regions.elementAt (n);
					if (other.dock == 0 && !other.overlay)
						titleRect.top = Math.max (titleRect.top, other.bottom + 57);
					else if (other.dock == 1 && !other.overlay)
						titleRect.left = Math.max (titleRect.left, other.right + 57);
				}
			}
			else
			{
				titleRect.left = bounds2.right - bounds2.width () / 3;
				titleRect.right = bounds2.right - 57;
				titleRect.top = bounds2.top + 57;
				titleRect.bottom = bounds2.bottom - 57;
				for (int n = 0; n < regions.size (); n++)
				{
					LayoutRegion other = (LayoutRegion) regions.elementAt (n);
					if (other.dock == 0 && !other.overlay)
						titleRect.top = Math.max (titleRect.top, other.bottom + 57);
					else if (other.dock == 2 && !other.overlay)
						titleRect.right = Math.min (titleRect.right, other.left - 57);
				}
			}
			// Keeps the corner and the width before the box is reused for the rotated measurement.
			int top = titleRect.top;
			int left = titleRect.left;
			int width = titleRect.width ();
			// The title is laid out rotated, so width and height swap.
			titleRect.set (0, 0, titleRect.height (), width);
			graphicsStack.push (section.selection);
			graphicsStack.push (title.undoStack);
			styleStack.push (section.styles);
			styleStack.push (title.options);
			drawText (title.cachedValue, title, true, false, titleRect, extent);
			LayoutRegion region = new LayoutRegion ();
			// The region gets the unrotated size back, shifted by a further 57. A shorter text run
			// shrinks it vertically about its centre, and a shallower text block shrinks it toward
			// the outer edge.
			region.set (left + 57, top + 57, titleRect.height () + left + 57, top + titleRect.width () + 57);
			if (extent.width () < titleRect.width ())
			{
				region.top = region.centerY () - (extent.width () >> 1);
				region.bottom = region.top + extent.width ();
			}
			if (extent.height () < titleRect.height ())
			{
				if (right)
					region.left = region.right - extent.height ();
				else
					region.right = region.left + extent.height ();
			}
			region.kind = 2;
			region.dock = right ? 2 : 1;
			region.overlay = title.modified;
			regions.addElement (region);
		}
	}

	/**
	 * Fills labels for one axis from a series' data, one per category up to getMaxLength. Numbers
	 * use the series data's label pattern, else the axis pattern, else the default, and missing
	 * entries become a single space. Text items are used, padded the same way, when axis is null
	 * or a StreamOptions. A ChartOptions axis gets 1, 2, 3 and so on instead, and any other axis
	 * gets no labels.
	 */
	protected void collectLabels (ViewSettings section, DocumentView axis, Object data, Vector labels)
	{
		int n = 0;
		EditState result = new EditState ();
		int count = section.filterInfo.getMaxLength ();
		labels.removeAllElements ();
		if (data instanceof FunctionSpec)
		{
			FunctionSpec numbers = (FunctionSpec) data;
			char[] pattern = numbers.label != null ? numbers.label.toCharArray ()
				: axis != null && axis.fileName != null ? axis.fileName.toCharArray () : NumberFormatter.DEFAULT_PATTERN;
			for (int k = 0; k < count; k++)
			{
				if (k < numbers.defaults.length)
				{
					textBuffer.setLength (0);
					NumberFormatter.format (numbers.defaults[k], numbers.label != null ? numbers.label.toCharArray () : pattern,
											textBuffer, result, -1, null);
					if (result.dirty)
						labels.addElement (new StringIntPair (textBuffer.toString (), result.row));
					else
						labels.addElement (textBuffer.toString ());
				}
				else
					labels.addElement (" ");
			}
		}
		else if (data instanceof ItemList)
		{
			ItemList text = (ItemList) data;
			if (axis != null && !(axis instanceof StreamOptions))
			{
				if (axis instanceof ChartOptions)
				{
					for (int k = 0; k < count; k++)
					{
						textBuffer.setLength (0);
						NumberFormatter.format (k + 1, NumberFormatter.DEFAULT_PATTERN, textBuffer, result, -1, null);
						if (result.dirty)
							labels.addElement (new StringIntPair (textBuffer.toString (), result.row));
						else
							labels.addElement (textBuffer.toString ());
					}
				}
			}
			else
			{
				for (; n < count; n++)
				{
					if (n < text.items.size ())
						labels.addElement (text.items.elementAt (n));
					else
						labels.addElement (" ");
				}
			}
		}
	}

	/**
	 * Draws a title's shape and its filled text in area, clipped to area grown by 5 units.
	 */
	protected void drawTitle (ViewSettings section, ChartTitle title, InclusiveRect area)
	{
		canvas.save ();
		canvas.clipRect (area.left - 5 << 16, area.top - 5 << 16, area.width () + 5 << 16, area.height () + 5 << 16);
		drawShapeWithTransform (title, area);
		graphicsStack.push (section.selection);
		graphicsStack.push (title.undoStack);
		styleStack.push (section.styles);
		styleStack.push (title.options);
		drawText (title.cachedValue, title, false, true, area, null);
		canvas.restore ();
	}

	/**
	 * Draws the legend into region with one item per series. It switches to one item per category
	 * when colours vary by point, or when a non-BaseElement chart has a single series with a category
	 * reference. It is only reached for regions that addLegend created, and those exist only with
	 * a non-null section.pageLayout.
	 */
	protected void drawLegend (ViewSettings section, boolean reversed, LayoutRegion region)
	{
		InclusiveRect itemRect = new InclusiveRect ();
		InclusiveRect keyRect = new InclusiveRect ();
		InclusiveRect extent = new InclusiveRect ();
		PageLayout legendStyle = section.pageLayout;
		Vector entries = section.filterInfo.entries;
		int count = entries.size ();
		canvas.save ();
		canvas.clipRect (region.left << 16, region.top << 16, region.width () << 16, region.height () << 16);
		// The item cursor starts as the region; its top moves down by each drawn item's height.
		itemRect.copyFrom (region);
		// Raises property 16 of section.pageLayout to at least 12700. This writes into the shared
		// style itself, so the change remains after painting.
		if (legendStyle != null && legendStyle.hasProperty (16) && legendStyle.getIntValue (16) < 12700)
			legendStyle.setIntValue (16, 12700, legendStyle.getFlags (16));
		drawShapeWithTransform (legendStyle, region);
		itemRect.top += 57;
		boolean byCategory;
		Vector categories;
		ElementGroup group;
		if (!section.filterInfo.finished && (section.filterInfo instanceof BaseElement || section.filterInfo.entries.size () != 1
											   || ((ElementGroup) section.filterInfo.entries.elementAt (0)).left == null))
		{
			categories = null;
			group = null;
			byCategory = false;
		}
		else
		{
			categories = new Vector<> ();
			group = (ElementGroup) entries.elementAt (0);
			collectLabels (section, null, group.tagA, categories);
			count = categories.size ();
			byCategory = true;
		}
		// Items stop once the cursor passes the region bottom, so items that do not fit are left
		// out.
		for (int n = 0; itemRect.height () > 0 && n < count; n++)
		{
			// Entries are looked up by display position n, also when reversed. A dirty entry is
			// skipped and takes no space.
			LegendEntry entry = legendStyle.isSpecialAt (n);
			if (entry == null || !entry.dirty)
			{
				// The key box starts 57 in from the item's corner and is 144 wide; addLegend
				// reserves 201, 57 plus 144, for it.
				keyRect.set (itemRect.left + 57, itemRect.top + 57, itemRect.left + 57 + 144, itemRect.top + 144);
				graphics2.reset ();
				String label;
				DisplaySettings marker;
				if (byCategory)
				{
					// Per-category keys use the point's format and bullet marker, falling back to
					// the chart's marker for the series through getFormula.
					label = reversed ? (String) categories.elementAt (count - 1 - n) : (String) categories.elementAt (n);
					DocumentOptions format = group.isSpecialAt (n);
					if (format != null)
					{
						graphics2.mergeFrom (format);
						marker = format.bulletSettings;
					}
					else
						marker = null;
					if (marker == null)
						marker = section.filterInfo.getFormula (group.lowIndex);
					graphics2.mergeFrom (group);
				}
				else
				{
					if (!reversed)
						group = (ElementGroup) entries.elementAt (n);
					else
						group = (ElementGroup) entries.elementAt (count - n - 1);
					label = group.data instanceof ItemList ? (String) ((ItemList) group.data).items.elementAt (0) : (String) group.data;
					marker = section.filterInfo.getFormula (group.lowIndex);
					graphics2.mergeFrom (group);
				}
				// graphics2 is passed as the key's format, so each key uses the same merged style
				// as the series or point.
				drawMarker (true, keyRect, graphics2, marker);
				// The text area runs from the key to the item's right edge.
				keyRect.top = itemRect.top;
				keyRect.left = keyRect.right;
				keyRect.right = itemRect.right;
				keyRect.bottom = itemRect.bottom;
				graphicsStack.push (section.selection);
				graphicsStack.push (legendStyle.attributes);
				if (entry != null)
					graphicsStack.push (entry.cursor);
				styleStack.push (section.styles);
				styleStack.push (legendStyle.layout);
				if (entry != null)
					styleStack.push (entry.range);
				drawText (label, legendStyle, false, true, keyRect, extent);
				itemRect.top += extent.height ();
			}
		}
		canvas.restore ();
	}

	/**
	 * Adds a left-docked (legendStyle.kind 1) or right-docked legend region a quarter of the chart
	 * wide, then shrinks it to the measured text. Text is measured with 201 cut from the left for
	 * the key, each item at least 144 high, plus 114 of padding. Example: three items 200 high
	 * need 114 + 600 = 714, and a taller region is cut to 714 about its centre.
	 */
	protected void addLegend (ViewSettings section, boolean reversed, Vector regions)
	{
		LayoutRegion region = new LayoutRegion ();
		InclusiveRect legendRect = new InclusiveRect ();
		InclusiveRect extent = new InclusiveRect ();
		PageLayout legendStyle = section.pageLayout;
		int count = section.filterInfo.entries.size ();
		if (legendStyle != null)
		{
			region.kind = 1;
			region.dock = legendStyle.kind == 1 ? 1 : 2;
			region.overlay = legendStyle.visible;
			if (region.dock == 1)
				legendRect.set (bounds2.left, bounds2.top + 57, bounds2.left + bounds2.width () / 4, bounds2.bottom - 57);
			else
				legendRect.set (bounds2.right - bounds2.width () / 4 - 57, bounds2.top + 57, bounds2.right - 57, bounds2.bottom - 57);
			for (int n = 0; n < regions.size (); n++)
			{
				LayoutRegion other = (LayoutRegion) regions.elementAt (n);
				// A non-overlay legend stays below the non-overlay top regions.
				if (other.dock == 0 && !other.overlay && !legendStyle.visible)
					legendRect.top = Math.max (other.bottom + 57, legendRect.top);
			}
			// The legend is at least 288 + 57 wide from its docked edge.
			if (region.dock == 1)
				legendRect.right = Math.max (legendRect.left + 288 + 57, legendRect.right);
			else
				legendRect.left = Math.min (legendRect.right - 288 - 57, legendRect.left);
			legendRect.left += 201;
			boolean byCategory;
			Vector categories;
			// Uses the same test as drawLegend, so both passes agree on the item count and order.
			if (!section.filterInfo.finished && (section.filterInfo instanceof BaseElement || section.filterInfo.entries.size () != 1
												   || ((ElementGroup) section.filterInfo.entries.elementAt (0)).left == null))
			{
				categories = null;
				byCategory = false;
			}
			else
			{
				categories = new Vector<> ();
				collectLabels (section, null, ((ElementGroup) section.filterInfo.entries.elementAt (0)).tagA, categories);
				count = categories.size ();
				byCategory = true;
			}
			int maxWidth = 0;
			int totalHeight = 114;
			for (int n = 0; n < count; n++)
			{
				extent.clear ();
				String label;
				if (!byCategory)
				{
					ElementGroup group;
					if (!reversed)
						group = (ElementGroup) section.filterInfo.entries.elementAt (n);
					else
						group = (ElementGroup) section.filterInfo.entries.elementAt (count - n - 1);
					label = group.data instanceof ItemList ? (String) ((ItemList) group.data).items.elementAt (0) : (String) group.data;
				}
				else
					label = reversed ? (String) categories.elementAt (count - 1 - n) : (String) categories.elementAt (n);
				LegendEntry entry = legendStyle.isSpecialAt (n);
				graphicsStack.push (section.selection);
				graphicsStack.push (legendStyle.attributes);
				if (entry != null)
					graphicsStack.push (entry.cursor);
				styleStack.push (section.styles);
				styleStack.push (legendStyle.layout);
				if (entry != null)
					styleStack.push (entry.range);
				drawText (label, legendStyle, true, false, legendRect, extent);
				extent.bottom = Math.max (extent.top + 144, extent.bottom);
				maxWidth = Math.max (maxWidth, extent.width ());
				totalHeight += extent.height ();
			}
			// A right-docked legend keeps its right edge 57 from the chart edge.
			if (maxWidth < legendRect.width ())
			{
				if (region.dock == 1)
					legendRect.right = legendRect.left + maxWidth;
				else
					legendRect.left = bounds2.right - maxWidth - 57;
			}
			if (totalHeight < legendRect.height ())
			{
				legendRect.top = legendRect.centerY () - (totalHeight >> 1);
				legendRect.bottom = legendRect.top + totalHeight;
			}
			else
				legendRect.height ();
			// Gives the key space back to the region.
			legendRect.left -= 201;
			region.set (legendRect);
			regions.addElement (region);
		}
	}

	/**
	 * Derives scale min, max, step and minorStep for one axis from the chart data, then applies
	 * explicit overrides. Kinds 0 and 3 use plain data limits; kind 2 sums positive and negative
	 * values per category separately; other kinds use each value's share of its category's
	 * absolute total, so the range stays within -1 to 1. Example for kind 2: values 5, -3 and 4 in
	 * one category give 9 and -3.
	 */
	protected void computeScale (DocumentView axis, ExpressionRecord chart, byte kind, AxisScale scale)
	{
		double max = -1.7976931348623157E308;
		double min = Double.MAX_VALUE;
		if (kind != 0 && kind != 3)
		{
			if (kind == 2)
			{
				int count = chart.getMaxLength ();
				double[] positive = new double[count];
				double[] negative = new double[count];
				for (int n = 0; n < count; n++)
				{
					negative[n] = 0.0;
					positive[n] = 0.0;
				}
				for (int n = 0; n < chart.entries.size (); n++)
				{
					double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (n)).tagB).defaults;
					for (int k = 0; k < data.length; k++)
					{
						if (data[k] >= 0.0)
							positive[k] += data[k];
						else
							negative[k] += data[k];
					}
				}
				for (int n = 0; n < positive.length; n++)
				{
					if (positive[n] > max)
						max = positive[n];
					if (negative[n] < min)
						min = negative[n];
				}
			}
			else
			{
				int count = chart.getMaxLength ();
				double[] totals = new double[count];
				double[] positive = new double[count];
				double[] negative = new double[count];
				for (int n = 0; n < totals.length; n++)
				{
					totals[n] = 0.0;
					negative[n] = 0.0;
					positive[n] = 0.0;
				}
				for (int n = 0; n < chart.entries.size (); n++)
				{
					double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (n)).tagB).defaults;
					for (int k = 0; k < data.length; k++)
						totals[k] += Math.abs (data[k]);
				}
				for (int n = 0; n < chart.entries.size (); n++)
				{
					double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (n)).tagB).defaults;
					for (int k = 0; k < data.length; k++)
					{
						double share = data[k] / totals[k];
						if (share < 0.0)
							negative[k] = share + negative[k];
						else
							positive[k] = share + positive[k];
					}
				}
				for (int n = 0; n < positive.length; n++)
				{
					if (positive[n] > max)
						max = positive[n];
					if (negative[n] < min)
						min = negative[n];
				}
			}
		}
		else
		{
			for (int n = 0; n < chart.entries.size (); n++)
			{
				ElementGroup group = (ElementGroup) chart.entries.elementAt (n);
				double[] data;
				// Scatter charts read x values from tagA for axes in mode 2 or 3; a series without
				// numeric x data counts as 0 to getMaxLength.
				if (chart instanceof TypedExpressionRecord && (axis.mode == 3 || axis.mode == 2))
				{
					if (!(group.tagA instanceof FunctionSpec))
					{
						max = Math.max (max, chart.getMaxLength ());
						min = Math.min (min, 0.0);
						continue;
					}
					data = ((FunctionSpec) group.tagA).defaults;
				}
				else
					data = ((FunctionSpec) group.tagB).defaults;
				for (int k = 0; k < data.length; k++)
				{
					if (data[k] > max)
						max = data[k];
					if (data[k] < min)
						min = data[k];
				}
			}
		}
		// Equal limits are spread out: a non-zero value keeps max and halves min, and zero becomes
		// 0 to 1. Example: 8 and 8 give 4 to 8.
		if (min == max)
		{
			if (max != 0.0)
				min = 0.5 * max;
			else
				max = 1.0;
		}
		// Digit counts: above 5 it is the number of integer digits minus one, so 1234 gives 3. At
		// or below 5 it is minus the position of the first non-zero decimal digit, or 0 for whole
		// numbers: 0.034 gives -2, 4.5 gives -1 and 3.0 gives 0.
		int maxDigits = 0;
		int minDigits = 0;
		double abs = Math.abs (max);
		if (abs > 5.0)
		{
			for (; (long) abs > 0L; abs /= 10.0)
				maxDigits++;
			maxDigits--;
		}
		else
		{
			for (double fraction = abs - (long) abs; (long) fraction == 0L && fraction != 0.0; fraction *= 10.0)
				maxDigits--;
		}
		double abs1 = Math.abs (min);
		if (abs1 > 5.0)
		{
			for (; (long) abs1 > 0L; abs1 /= 10.0)
				minDigits++;
			minDigits--;
		}
		else
		{
			for (double fraction = abs1 - (long) abs1; (long) fraction == 0L && fraction != 0.0; fraction *= 10.0)
				minDigits--;
		}
		int digits = Math.max (maxDigits, minDigits);
		// The step is 10 to the power of the larger digit count, then capped at a fifth of the
		// range (rounded up for kinds other than 1) and cut to a multiple of 10 when above 10.
		// Example: 0 to 1234 gives 1000, then 247, then 240, with minorStep 48.
		scale.step = 1.0;
		for (int n = 0; n < Math.abs (digits); n++)
			scale.step = digits > 0 ? scale.step * 10.0 : scale.step / 10.0;
		if (kind == 1)
			scale.step = Math.min ((max - min) / 5.0, scale.step);
		else
			scale.step = Math.min (Math.ceil ((max - min) / 5.0), scale.step);
		if (scale.step > 10.0 && (int) scale.step % 10 > 0)
			scale.step = (int) scale.step / 10 * 10;
		scale.minorStep = scale.step / 5.0;
		// Each end moves one whole step beyond its absolute value and keeps its sign, with 0
		// treated as positive. Example: 1234 at step 240 gives 6 * 240 = 1440, and 0 gives 240.
		double maxSign = max != 0.0 ? max / Math.abs (max) : 1.0;
		scale.max = Math.abs (max);
		scale.max = ((long) (scale.max / scale.step) + 1L) * scale.step * maxSign;
		double minSign = min != 0.0 ? min / Math.abs (min) : 1.0;
		scale.min = Math.abs (min);
		scale.min = ((long) (scale.min / scale.step) + 1L) * scale.step * minSign;
		// With two positive ends, min stays near the data only when the range is under a quarter
		// of max; otherwise min drops to 0. Example: data 100 to 104 has step 1 and ends 101 and
		// 105; 4 of 105 is small, so min falls by a quarter of the range, truncates to 100 and is
		// pulled to 99 to leave at least 2. Without two positive ends, min is at most 0.
		if (scale.min > 0.0 && scale.max > 0.0 && scale.max > scale.min)
		{
			double range = scale.max - scale.min;
			double top = scale.max;
			double lower = 0.0;
			if (range / top < 0.25)
			{
				double margin = 0.25 * range;
				if (scale.min % 1.0 == 0.0)
				{
					lower = (int) (scale.min - margin);
					if (scale.min - lower < 2.0)
						lower = scale.min - 2.0;
				}
				else
					lower = scale.min - margin;
				if (lower <= 0.0)
					lower = 0.0;
			}
			scale.min = Math.min (lower, scale.min);
		}
		else
			scale.min = Math.min (0.0, scale.min);
		// Percentage scales are clamped to -1 to 1, and both ends end up truncated toward zero at
		// four decimal places.
		if (kind == 1)
		{
			scale.max = Math.min (scale.max, 1.0);
			scale.min = Math.max (scale.min, -1.0);
			long maxTicks = (long) (scale.max * 10000.0);
			if (Math.abs (scale.max * 10000.0 - maxTicks) >= 0.5)
			{
				if (maxTicks > 0L)
				{
					long roundedUp = 1L + maxTicks;
				}
				else
				{
					long roundedUp = maxTicks - 1L;
				}
			}
			scale.max = maxTicks / 10000.0;
			long minTicks = (long) (scale.min * 10000.0);
			if (Math.abs (scale.min * 10000.0 - minTicks) >= 0.5)
			{
				if (minTicks > 0L)
				{
					long roundedUp = 1L + minTicks;
				}
				else
				{
					long roundedUp = minTicks - 1L;
				}
			}
			scale.min = minTicks / 10000.0;
		}
		// NaN means unset: marginRight and marginLeft fix max and min, and the axis's own fields
		// fix step and minorStep.
		if (!Double.isNaN (axis.marginRight))
			scale.max = axis.marginRight;
		if (!Double.isNaN (axis.marginLeft))
			scale.min = axis.marginLeft;
		if (axis instanceof ChartOptions)
		{
			ChartOptions options = (ChartOptions) axis;
			if (!Double.isNaN (options.maxValue))
				scale.step = options.maxValue;
			if (!Double.isNaN (options.minValue))
				scale.minorStep = options.minValue;
		}
		else if (axis instanceof ConfigState)
		{
			ConfigState options = (ConfigState) axis;
			if (!Double.isNaN (options.scale2))
				scale.step = options.scale2;
			if (!Double.isNaN (options.threshold))
				scale.minorStep = options.threshold;
		}
	}

	/**
	 * Draws a marker centred in area. Without a marker it draws a 72-square box with format.
	 * Otherwise the size is level * 576 / 72, so level 7 gives 56. In a legend the size is fixed
	 * at 56, property 16 is set, and a line is drawn across the key first.
	 */
	protected void drawMarker (boolean inLegend, InclusiveRect area, BitTable format, DisplaySettings marker)
	{
		if (marker == null)
		{
			InclusiveRect keyRect = new InclusiveRect ();
			keyRect.left = area.centerX () - 36;
			keyRect.top = area.centerY () - 36;
			keyRect.right = keyRect.left + 72;
			keyRect.bottom = 72 + keyRect.top;
			drawShapeWithTransform (format, keyRect);
		}
		else
		{
			int size = marker.level * 576 / 72;
			boolean legendKey = false;
			BitTable style = new BitTable ();
			style.reset ();
			style.mergeFrom (format);
			if (inLegend)
			{
				size = 56;
				legendKey = true;
				style.setIntValue (16, 25400, 0);
			}
			canvas.setRenderHint (0);
			if (legendKey)
				drawLine (style, true, area.left, area.centerY (), area.right, area.centerY ());
			// The marker style is rebuilt with the marker first and format after it, with defaults
			// for properties 13, 4, 5 and 16 when the marker leaves them unset.
			style.reset ();
			style.mergeFrom (marker);
			style.mergeFrom (format);
			if (!marker.hasProperty (13) && marker.mode != 6 && marker.mode != 4 && marker.mode != 3)
			{
				style.setIntValue (13, 1048592, 0);
				style.setIntValue (4, 0, 0);
				style.setIntValue (5, style.getIntValue (14), 0);
			}
			Object path = canvas.newPath ();
			int centerX = area.centerX ();
			int centerY = area.centerY ();
			InclusiveRect markerRect = new InclusiveRect ();
			if (!marker.hasProperty (16))
				style.setIntValue (16, 9525, 0);
			markerRect.set (centerX - size / 2, centerY - size / 2, size / 2 + centerX, size / 2 + centerY);
			// Shapes by mode: 0 a four-point path through the box's edge midpoints, 2 a
			// three-point path, 1 and 9 the style's shape over the box, and 5 an ellipse. 3 adds
			// both diagonals to the shape, 4 adds the diagonals and a vertical line, and 6 adds a
			// vertical and a horizontal line. 7 is a strip a fifth of the size high from the
			// centre to the right, and 8 the same strip across the full width. Other modes draw
			// nothing.
			switch (marker.mode)
			{
			case 0:
			{
				canvas.save ();
				canvas.scale (pixelScale, pixelScale);
				applyBaseTransform (style, markerRect);
				applyLineStyle (style);
				canvas.moveTo (path, centerX << 16, markerRect.top << 16);
				canvas.lineTo (path, markerRect.right << 16, centerY << 16);
				canvas.lineTo (path, centerX << 16, markerRect.bottom << 16);
				canvas.lineTo (path, markerRect.left << 16, centerY << 16);
				canvas.closePath (path);
				canvas.drawPath (path);
				canvas.restore ();
				break;
			}
			case 1:
			case 9:
				drawShapeWithTransform (style, markerRect);
				break;
			case 2:
			{
				canvas.save ();
				canvas.scale (pixelScale, pixelScale);
				applyBaseTransform (style, markerRect);
				applyLineStyle (style);
				canvas.moveTo (path, centerX << 16, markerRect.top << 16);
				canvas.lineTo (path, markerRect.right << 16, markerRect.bottom << 16);
				canvas.lineTo (path, markerRect.left << 16, markerRect.bottom << 16);
				canvas.closePath (path);
				canvas.drawPath (path);
				canvas.restore ();
				break;
			}
			case 3:
			{
				// Property 27 is changed only while the shape is drawn and is then restored;
				// property 13 is changed before the lines.
				int saved = style.getIntValue (27);
				style.setIntValue (27, -524297, 0);
				drawShapeWithTransform (style, markerRect);
				style.setIntValue (27, saved, 0);
				style.setIntValue (13, -1048593, 0);
				drawLine (style, true, markerRect.left, markerRect.top, markerRect.right, markerRect.bottom);
				drawLine (style, true, markerRect.right, markerRect.top, markerRect.left, markerRect.bottom);
				break;
			}
			case 4:
			{
				int saved = style.getIntValue (27);
				style.setIntValue (27, -524297, 0);
				drawShapeWithTransform (style, markerRect);
				style.setIntValue (27, saved, 0);
				style.setIntValue (13, -1048593, 0);
				drawLine (style, true, centerX, markerRect.top, centerX, markerRect.bottom);
				drawLine (style, true, markerRect.left, markerRect.top, markerRect.right, markerRect.bottom);
				drawLine (style, true, markerRect.right, markerRect.top, markerRect.left, markerRect.bottom);
				break;
			}
			case 5:
			{
				canvas.save ();
				canvas.scale (pixelScale, pixelScale);
				applyBaseTransform (style, markerRect);
				applyLineStyle (style);
				canvas.drawEllipse (markerRect.left << 16, markerRect.top << 16, markerRect.width () << 16, markerRect.height () << 16);
				canvas.restore ();
				break;
			}
			case 6:
			{
				int saved = style.getIntValue (27);
				style.setIntValue (27, -524297, 0);
				drawShapeWithTransform (style, markerRect);
				style.setIntValue (27, saved, 0);
				style.setIntValue (13, -1048593, 0);
				drawLine (style, true, centerX, markerRect.top, centerX, markerRect.bottom);
				drawLine (style, true, markerRect.left, centerY, markerRect.right, centerY);
				break;
			}
			case 7:
				markerRect.set (centerX, centerY - size / 10, markerRect.right, size / 10 + centerY);
				drawShapeWithTransform (style, markerRect);
				break;
			case 8:
				markerRect.set (markerRect.left, centerY - size / 10, markerRect.right, size / 10 + centerY);
				drawShapeWithTransform (style, markerRect);
				break;
			default:
				break;
			}
			// The path is created for every non-null marker and disposed here, even when the mode
			// did not use it.
			canvas.disposePath (path);
		}
	}

	@Override
	protected boolean flushFrame (boolean force)
	{
		// Without a filter every frame is accepted; otherwise the filter decides for seriesIndex.
		return (legend != null ? legend.accept (seriesIndex) : true);
	}

	@Override
	protected int getWidth ()
	{
		// Reports the chart rectangle's width.
		return (bounds2.width ());
	}

	/**
	 * Draws axis-based charts. It matches the axes by id and lays out the title, legend, axis
	 * titles and plot area as regions. It then draws the non-overlay regions, then the axes and
	 * data in the plot region, then the overlay regions. The order of region building matters:
	 * each region added later avoids the earlier ones, and addPlotArea runs last so that the plot
	 * shrinks around all of them.
	 */
	protected void paintChart (ViewSettings section)
	{
		Vector regions = new Vector<> ();
		ChartOptions valueAxis = null;
		DocumentView categoryAxis = null;
		AxisScale verticalScale = new AxisScale ();
		AxisScale horizontalScale = new AxisScale ();
		Vector values = new Vector<> ();
		Vector categories = new Vector<> ();
		boolean horizontal;
		// TitleShape with enabled true means horizontal bars; every other chart is vertical.
		if (section.filterInfo instanceof TitleShape)
			horizontal = ((TitleShape) section.filterInfo).enabled;
		else
			horizontal = false;
		if (section.filterInfo instanceof TypedExpressionRecord)
		{
			// Axes are matched by id. For a TypedExpressionRecord only a ChartOptions at position 0 or 1 is the
			// value axis, and any other matched axis is the category axis. Otherwise every
			// ChartOptions is a value axis and DefaultPanel is ignored. A later match replaces an
			// earlier one.
			for (int n = 0; n < section.dataRanges.length; n++)
			{
				if (section.filterInfo.firstRow == section.dataRanges[n].pageIndex || section.filterInfo.lastRow == section.dataRanges[n].pageIndex)
				{
					if (section.dataRanges[n] instanceof ChartOptions && (section.dataRanges[n].mode == 0 || section.dataRanges[n].mode == 1))
						valueAxis = (ChartOptions) section.dataRanges[n];
					else
						categoryAxis = section.dataRanges[n];
				}
			}
		}
		else
		{
			for (int n = 0; n < section.dataRanges.length; n++)
			{
				if (section.filterInfo.firstRow == section.dataRanges[n].pageIndex || section.filterInfo.lastRow == section.dataRanges[n].pageIndex)
				{
					if (section.dataRanges[n] instanceof ChartOptions)
						valueAxis = (ChartOptions) section.dataRanges[n];
					else if (!(section.dataRanges[n] instanceof DefaultPanel))
						categoryAxis = section.dataRanges[n];
				}
			}
		}
		// Legend order is reversed for non-stacked horizontal bars and for stacked vertical
		// charts, and never for finished charts.
		boolean reversed = horizontal && section.filterInfo.kind != 2 && section.filterInfo.kind != 1
			|| !horizontal && (section.filterInfo.kind == 2 || section.filterInfo.kind == 1);
		if (section.filterInfo.finished)
			reversed = false;
		addChartTitle (section, regions);
		addLegend (section, reversed, regions);
		// With horizontal bars the category axis title goes on the side and the value axis title
		// at the bottom; otherwise the roles swap. The side depends on the other axis's level,
		// where 1 puts the title on the right.
		if (horizontal)
		{
			if (categoryAxis != null)
				addAxisTitle (section, regions, categoryAxis, valueAxis == null ? 0 : (int) valueAxis.level);
			if (valueAxis != null)
				addTitle (section, regions, valueAxis);
		}
		else
		{
			if (valueAxis != null)
				addAxisTitle (section, regions, valueAxis, categoryAxis == null ? 0 : (int) categoryAxis.level);
			if (categoryAxis != null)
				addTitle (section, regions, categoryAxis);
		}
		addPlotArea (section, regions);
		// The chart's own shape is drawn over bounds2 before any region.
		renderShape (section, bounds2);
		LayoutRegion plotRegion = null;
		for (int n = 0; n < regions.size (); n++)
		{
			LayoutRegion region = (LayoutRegion) regions.elementAt (n);
			if (!region.overlay)
			{
				// Kind 5 is the plot region, kept for after the loop; kinds without a case get an
				// outline rectangle.
				switch (region.kind)
				{
				case 0:
					drawTitle (section, section.border, region);
					break;
				case 1:
					drawLegend (section, reversed, region);
					break;
				case 2:
					// Side titles are drawn rotated, and the axis chosen follows the same swap as
					// the title layout above.
					drawRotatedTitle (section, horizontal ? categoryAxis.layout : valueAxis.layout, region);
					break;
				case 3:
					drawTitle (section, horizontal ? valueAxis.layout : categoryAxis.layout, region);
					break;
				case 5:
					plotRegion = region;
					break;
				default:
				{
					canvas.save ();
					canvas.scale (pixelScale, pixelScale);
					canvas.setAlpha (255);
					canvas.setLineMode (0);
					canvas.setLineWidth (65536);
					canvas.setColor (-16777216);
					canvas.drawRect (region.left << 16, region.top << 16, region.width () << 16, region.height () << 16);
					canvas.restore ();
					break;
				}
				}
			}
		}
		if (plotRegion != null)
		{
			InclusiveRect plot = new InclusiveRect ();
			// Horizontal bars pass the value axis as the bottom axis and the category axis as the
			// side axis, while both scales keep their horizontal and vertical roles for the
			// drawers.
			if (horizontal)
				layoutAxes (section, plotRegion, valueAxis, categoryAxis, horizontalScale, verticalScale, plot);
			else
				layoutAxes (section, plotRegion, categoryAxis, valueAxis, horizontalScale, verticalScale, plot);
			// Values are computed per category once the scales exist, and categories come from the
			// first series' tagA.
			computeSeriesValues (section, values);
			collectLabels (section, categoryAxis, ((ElementGroup) section.filterInfo.entries.elementAt (0)).tagA, categories);
			if (section.filterInfo instanceof TitleShape)
				drawBarChart (section, plot, horizontalScale, verticalScale, values, categories,
							  horizontal ? valueAxis.level == 1 : categoryAxis.level == 1);
			else if (section.filterInfo instanceof SlotDefinition)
				drawLineChart (section, plot, horizontalScale, verticalScale, values, categories, categoryAxis.level == 1);
			else if (section.filterInfo instanceof BaseElement)
				drawAreaChart (section, plot, horizontalScale, verticalScale, values, categories, categoryAxis.level == 1);
			else if (section.filterInfo instanceof TypedExpressionRecord)
				drawScatterChart (section, plot, horizontalScale, verticalScale, values, categories, categoryAxis.level == 1);
		}
		// Overlay titles and legends are drawn last, on top of the plot.
		for (int n = 0; n < regions.size (); n++)
		{
			LayoutRegion region = (LayoutRegion) regions.elementAt (n);
			if (region.overlay)
			{
				switch (region.kind)
				{
				case 0:
					drawTitle (section, section.border, region);
					break;
				case 1:
					drawLegend (section, reversed, region);
					break;
				default:
				{
					canvas.save ();
					canvas.scale (pixelScale, pixelScale);
					canvas.setAlpha (255);
					canvas.setLineMode (0);
					canvas.setLineWidth (65536);
					canvas.setColor (-16777216);
					canvas.drawRect (region.left << 16, region.top << 16, region.width () << 16, region.height () << 16);
					canvas.restore ();
					break;
				}
				}
			}
		}
	}

	/**
	 * Draws line charts. Each series' y pixels are collected first; lines and markers are drawn
	 * clipped to the plot, then drop lines, high-low lines and up/down bars, and finally data
	 * labels outside the clip. NaN values are left out of a series' point list.
	 */
	protected void drawLineChart (ViewSettings section, InclusiveRect plot, AxisScale leftScale, AxisScale rightScale,
								  Vector values, Vector categories, boolean reversed)
	{
		SlotDefinition chart = (SlotDefinition) section.filterInfo;
		InclusiveRect pointRect = new InclusiveRect ();
		Stores path = new Stores ();
		int seriesCount = chart.entries.size ();
		int categoryCount = values.size ();
		// Points sit at category centres. Example: width 6000 and 4 categories give spacing 1500,
		// starting 750 in.
		double spacing = (reversed ? -1 : 1) * ((double) plot.width () / categoryCount);
		int start = (int) ((reversed ? plot.right : plot.left) + spacing / 2.0);
		Vector points = new Vector<> (seriesCount);
		int[] maxY = new int[categoryCount];
		int[] minY = new int[categoryCount];
		boolean stacked;
		if (chart.kind != 1 && chart.kind != 2)
			stacked = false;
		else
			stacked = true;
		int axisIndex = 0;
		// The first ChartOptions in dataRanges decides: when its enabled is false, points sit on
		// the edges instead, spaced width / (count - 1), so 4 categories over 6000 are 2000 apart.
		while (axisIndex < section.dataRanges.length)
		{
			if (!(section.dataRanges[axisIndex] instanceof ChartOptions))
			{
				axisIndex++;
				continue;
			}
			if (!((ChartOptions) section.dataRanges[axisIndex]).enabled)
			{
				if (reversed)
					start = plot.right;
				else
					start = plot.left;
				if (categoryCount > 1)
					spacing = (double) plot.width () / (categoryCount - 1);
				else
					spacing = plot.width ();
				if (reversed)
					spacing *= -1.0;
			}
			break;
		}
		for (int s = 0; s < seriesCount; s++)
			points.addElement (new IntVector ());
		for (int k = 0; k < categoryCount; k++)
		{
			// maxY tracks the lowest point in each category (largest y) and minY the highest, both
			// starting from the opposite edges.
			maxY[k] = plot.top;
			minY[k] = plot.bottom;
		}
		for (int k = 0; k < categoryCount; k++)
		{
			double[] row = (double[]) values.elementAt (k);
			int y;
			// Stacked series start at the y of value 0 and each value moves the running y;
			// unstacked ones restart at the axis line for every series.
			if (stacked)
				y = (int) (leftScale.origin + leftScale.originValue * rightScale.perUnit);
			else
				y = (int) leftScale.origin;
			for (int s = 0; s < seriesCount; s++)
			{
				if (!stacked)
					y = (int) leftScale.origin;
				if (!Double.isNaN (row[s]))
				{
					if (stacked)
						y -= (int) (row[s] * rightScale.perUnit);
					else
						y -= (int) ((row[s] - leftScale.originValue) * rightScale.perUnit);
					((IntVector) points.elementAt (s)).add (y);
					maxY[k] = Math.max (y, maxY[k]);
					minY[k] = Math.min (y, minY[k]);
				}
			}
		}
		canvas.save ();
		canvas.clipRect (plot.left << 16, plot.top << 16, plot.width () << 16, plot.height () << 16);
		for (int s = 0; s < seriesCount; s++)
		{
			StyleRecord series = (StyleRecord) chart.entries.elementAt (s);
			if (((IntVector) points.elementAt (s)).size () != 0)
			{
				int[] ys = ((IntVector) points.elementAt (s)).toArray ();
				int count = ((IntVector) points.elementAt (s)).size ();
				// series.level 1 smooths this series; otherwise chart.mode 1 smooths all of them.
				boolean smooth = series.level == 1 ? true : chart.mode == 1;
				boolean separate;
				// A series with property 18 or 19 is drawn as separate segments, each opened and
				// closed on its own.
				if (!series.hasProperty (19) && !series.hasProperty (18))
					separate = false;
				else
					separate = true;
				path.reset ();
				if (smooth)
				{
					// Bezier segments with control points at a fifth of the neighbour distance.
					if (count >= 2)
					{
						// In the smooth path each op 1 entry holds two control points and the end
						// point. The first control point is the previous point plus its tangent
						// and the second is this point minus its tangent, a tangent being a fifth
						// of the distance between the two neighbours. Example: ys 100, 200, 150
						// with spacing 1000 give the middle point a tangent of 400, 10.
						int prevDy = 0;
						int prevDx = 0;
						int k = 0;
						int x = start;
						while (k < count)
						{
							int dx;
							int dy;
							if (k == 0)
							{
								path.scroller.add (1);
								path.pathOps.add (2);
								path.bufferA.add (x << 16);
								path.bufferB.add (ys[k] << 16);
								dx = (int) spacing / 5;
								dy = (ys[k + 1] - ys[k]) / 5;
							}
							else
							{
								int prevX = (int) (x - spacing);
								int prevY = ys[k - 1];
								int nextX;
								int nextY;
								if (k < count - 1)
								{
									nextX = (int) (x + spacing);
									nextY = ys[k + 1];
								}
								else
								{
									// The last point uses itself as the next neighbour.
									nextY = ys[k];
									nextX = x;
								}
								dx = (nextX - prevX) / 5;
								dy = (nextY - prevY) / 5;
								path.scroller.add (1);
								path.pathOps.add (1);
								path.bufferA.add ((int) (x - spacing + prevDx) << 16);
								path.bufferA.add (x - dx << 16);
								path.bufferA.add (x << 16);
								path.bufferB.add (prevDy + ys[k - 1] << 16);
								path.bufferB.add (ys[k] - dy << 16);
								path.bufferB.add (ys[k] << 16);
							}
							prevDx = dx;
							k++;
							x = (int) (x + spacing);
							prevDy = dy;
						}
						path.scroller.add (1);
						path.pathOps.add (20);
						path.scroller.add (1);
						path.pathOps.add (4);
					}
				}
				else
				{
					int x = (int) (start + spacing);
					for (int k = 1; k < count; k++)
					{
						if (k == 1 || separate)
						{
							path.scroller.add (1);
							path.pathOps.add (2);
							path.bufferA.add ((int) (x - spacing) << 16);
							path.bufferB.add (ys[k - 1] << 16);
						}
						path.scroller.add (1);
						path.pathOps.add (0);
						path.bufferA.add (x << 16);
						path.bufferB.add (ys[k] << 16);
						if (separate)
						{
							path.scroller.add (1);
							path.pathOps.add (20);
							path.scroller.add (1);
							path.pathOps.add (4);
						}
						x = (int) (x + spacing);
					}
					if (!separate)
					{
						path.scroller.add (1);
						path.pathOps.add (20);
						path.scroller.add (1);
						path.pathOps.add (4);
					}
				}
				// Markers are drawn only when chart.compact is set; index follows ys, which skips
				// NaN values.
				drawPathGroup (series, plot, path);
				int index = 0;
				int x = start;
				for (int k = 0; k < categoryCount; k++)
				{
					if (!Double.isNaN (((double[]) values.elementAt (k))[s]))
					{
						pointRect.set (x, ys[index], x, ys[index]);
						DocumentOptions format = series.isSpecialAt (k);
						graphics2.reset ();
						DisplaySettings marker;
						if (format != null)
						{
							graphics2.mergeFrom (format);
							marker = format.bulletSettings;
						}
						else
							marker = null;
						if (marker == null)
							marker = chart.getFormula (series.lowIndex);
						graphics2.mergeFrom (series);
						if (chart.compact)
							drawMarker (false, pointRect, graphics2, marker);
						index++;
						x = (int) (x + spacing);
					}
				}
			}
		}
		// Drop lines with chart.primary run from each category's extreme points to the axis line,
		// and chart.secondary joins the highest and lowest point.
		int lineX = start;
		for (int k = 0; k < categoryCount; k++)
		{
			if (minY[k] < leftScale.origin)
				drawLine (chart.primary, true, lineX, minY[k], lineX, (int) leftScale.origin);
			if (maxY[k] > leftScale.origin)
				drawLine (chart.primary, true, lineX, maxY[k], lineX, (int) leftScale.origin);
			drawLine (chart.secondary, true, lineX, minY[k], lineX, maxY[k]);
			lineX = (int) (lineX + spacing);
		}
		if (chart.tertiary != null && chart.quaternary != null)
		{
			// Up/down bars between the first and last series are spacing / (1 + maxSize / 100)
			// wide, so spacing 1500 with maxSize 150 gives 600. tertiary is used when the first
			// value is lower than the last, quaternary otherwise.
			int barWidth = (int) (spacing / (1.0 + chart.maxSize / 100.0));
			int[] first = ((IntVector) points.elementAt (0)).toArray ();
			int[] last = ((IntVector) points.elementAt (points.size () - 1)).toArray ();
			int barX = start;
			for (int k = 0; k < categoryCount; k++)
			{
				double[] row = (double[]) values.elementAt (k);
				// Stops at the first category missing from either series.
				if (first.length <= k || last.length <= k)
					break;
				pointRect.set (barX - barWidth / 2, first[k], barWidth / 2 + barX, last[k]);
				pointRect.normalize ();
				if (row[0] < row[row.length - 1])
					drawShapeWithTransform (chart.tertiary, pointRect);
				else
					drawShapeWithTransform (chart.quaternary, pointRect);
				barX = (int) (barX + spacing);
			}
		}
		canvas.restore ();
		for (int s = 0; s < seriesCount; s++)
		{
			StyleRecord series = (StyleRecord) chart.entries.elementAt (s);
			if (((IntVector) points.elementAt (s)).size () != 0)
			{
				int[] ys = ((IntVector) points.elementAt (s)).toArray ();
				int index = 0;
				int labelX = start;
				for (int k = 0; k < categoryCount; k++)
				{
					double[] row = (double[]) values.elementAt (k);
					if (!Double.isNaN (row[s]))
					{
						pointRect.set (labelX, ys[index], labelX, ys[index]);
						DocumentOptions format = series.isSpecialAt (k);
						graphics2.reset ();
						DisplaySettings marker;
						if (format != null)
						{
							graphics2.mergeFrom (format);
							marker = format.bulletSettings;
						}
						else
							marker = null;
						if (marker == null)
							marker = chart.getFormula (series.lowIndex);
						graphics2.mergeFrom (series);
						// The label anchor grows by four times the marker level on each side so
						// that labels clear the marker.
						pointRect.left -= marker.level * 4;
						pointRect.right += marker.level * 4;
						pointRect.top -= marker.level * 4;
						int bottom = pointRect.bottom;
						pointRect.bottom = marker.level * 4 + bottom;
						drawDataLabel (section, s, k, categories, plot.width () / 4, plot.height () * 3 / 4, true,
									   row[s] - leftScale.originValue >= 0.0, pointRect);
						labelX = (int) (labelX + spacing);
						index++;
					}
				}
			}
		}
	}

	/**
	 * Draws a doughnut with one ring per series, from the inside out. The hole is
	 * chart.defaultValue percent of the plot size and the rest is split evenly into rings.
	 * Example: size 4000, hole 50 and 2 series give a hole of 2000, ring width 500 and diameters
	 * 3000 and 4000. All slices are drawn before any label, so labels lie on top of every ring.
	 */
	protected void drawDoughnutSlices (ViewSettings section, InclusiveRect plot, Vector values, Vector categories)
	{
		DoughnutChartSettings chart = (DoughnutChartSettings) section.filterInfo;
		int centerX = plot.centerX ();
		int centerY = plot.centerY ();
		InclusiveRect ringRect = new InclusiveRect ();
		double size = Math.min (plot.width (), plot.height ());
		int explosion = 0;
		double hole = chart.defaultValue * size / 100.0;
		double ringWidth = (size - hole) / (chart.entries.size () * 2.0);
		Stores path = new Stores ();
		IntVector labelXs = new IntVector ();
		IntVector labelYs = new IntVector ();
		if (chart.entries.size () > 0)
			explosion = ((BasicElementGroup) chart.entries.elementAt (chart.entries.size () - 1)).value;
		// A positive explosion on the last series shrinks the whole doughnut, as in drawPieSlices.
		if (explosion > 0)
		{
			double reduced = Math.max (size / 4.0, size - explosion * size / 100.0);
			hole = chart.defaultValue * reduced / 100.0;
			ringWidth = (reduced - hole) / (chart.entries.size () * 2.0);
		}
		double[] fractions = null;
		for (int ring = 0; ring < values.size (); ring++)
		{
			// Each ring starts at -index - 90 degrees, and each slice sweeps by its fraction times
			// 360.
			double angle = -chart.index - 90;
			BasicElementGroup series = (BasicElementGroup) chart.entries.elementAt (ring);
			fractions = (double[]) values.elementAt (ring);
			double diameter = hole + 2.0 * ringWidth * (ring + 1);
			for (int n = 0; n < fractions.length; n++)
			{
				int pointExplosion = series.value;
				DocumentOptions format = series.isSpecialAt (n);
				graphics2.reset ();
				if (format != null)
				{
					graphics2.mergeFrom (format);
					if (format.lineOffset >= 0)
						pointExplosion = format.lineOffset;
				}
				graphics2.mergeFrom (series);
				path.reset ();
				double sweep = fractions[n] * 360.0;
				ringRect.set ((int) (centerX - diameter / 2.0), (int) (centerY - diameter / 2.0),
							  (int) (centerX + diameter / 2.0), (int) (centerY + diameter / 2.0));
				// Only the outer ring is exploded.
				if (pointExplosion >= 0 && ring == values.size () - 1)
				{
					int dx = (int) (pointExplosion * diameter / 200.0 * Math.cos (Math.toRadians (sweep / 2.0 + angle)));
					int dy = (int) (pointExplosion * diameter / 200.0 * Math.sin (Math.toRadians (sweep / 2.0 + angle)));
					ringRect.left = dx + ringRect.left;
					ringRect.top = dy + ringRect.top;
					ringRect.left = (int) Math.min (Math.max (plot.left, ringRect.left), plot.right - diameter);
					ringRect.top = (int) Math.min (Math.max (plot.top, ringRect.top), plot.bottom - diameter);
					ringRect.right = (int) (ringRect.left + diameter);
					ringRect.bottom = (int) (ringRect.top + diameter);
				}
				double cos = Math.cos (Math.toRadians (angle));
				double sin = Math.sin (Math.toRadians (angle));
				double endCos = Math.cos (Math.toRadians (angle + sweep));
				double endSin = Math.sin (Math.toRadians (angle + sweep));
				// The slice path: the outer start point, op 21 with both radii then the start
				// angle and sweep, a line to the inner end point, op 21 back along the inner
				// circle with the negated sweep, then ops 3 and 4.
				path.scroller.add (1);
				path.pathOps.add (2);
				path.bufferA.add ((int) (cos * diameter / 2.0 + ringRect.centerX ()) << 16);
				path.bufferB.add ((int) (ringRect.centerY () + sin * diameter / 2.0) << 16);
				path.scroller.add (1);
				path.pathOps.add (21);
				path.bufferA.add ((int) (diameter / 2.0 * 65536.0));
				path.bufferA.add ((int) (diameter / 2.0 * 65536.0));
				path.bufferB.add ((int) (65536.0 * angle));
				path.bufferB.add ((int) (65536.0 * sweep));
				path.scroller.add (1);
				path.pathOps.add (0);
				path.bufferA.add ((int) (ringRect.centerX () + (diameter / 2.0 - ringWidth) * endCos) << 16);
				path.bufferB.add ((int) (ringRect.centerY () + (diameter / 2.0 - ringWidth) * endSin) << 16);
				path.scroller.add (1);
				path.pathOps.add (21);
				path.bufferA.add ((int) ((diameter / 2.0 - ringWidth) * 65536.0));
				path.bufferA.add ((int) ((diameter / 2.0 - ringWidth) * 65536.0));
				path.bufferB.add ((int) ((angle + sweep) * 65536.0));
				path.bufferB.add ((int) (-sweep * 65536.0));
				path.scroller.add (1);
				path.pathOps.add (3);
				path.scroller.add (1);
				path.pathOps.add (4);
				drawPathGroup (graphics2, ringRect, path);
				// Label points lie half a ring width inside the outer edge, at the slice's middle
				// angle.
				int labelX = (int) ((diameter / 2.0 - ringWidth / 2.0) * Math.cos (Math.toRadians (sweep / 2.0 + angle)));
				int labelY = (int) ((diameter / 2.0 - ringWidth / 2.0) * Math.sin (Math.toRadians (sweep / 2.0 + angle)));
				labelXs.add (labelX + ringRect.centerX ());
				labelYs.add (ringRect.centerY () + labelY);
				angle += sweep;
			}
		}
		int index = 0;
		double labelSize = Math.min (plot.width (), plot.height ());
		for (int ring = 0; ring < values.size (); ring++)
		{
			for (int n = 0; n < ((double[]) values.elementAt (ring)).length; n++)
			{
				ringRect.set (labelXs.elementAt (index), labelYs.elementAt (index), labelXs.elementAt (index), labelYs.elementAt (index));
				drawDataLabel (section, ring, n, categories, (int) (labelSize / 4.0), plot.height () / 2, true, true, ringRect);
				index++;
			}
		}
	}

	/**
	 * Adds the plot region: the chart inset by 57, shrunk away from each non-overlay region by its
	 * dock (0 top, 1 left, 2 right, 3 bottom) with a gap of 57. Example: a top region ending at
	 * 900 moves the plot top to 957. The plot region is added last, so its own dock affects
	 * nothing here.
	 */
	protected void addPlotArea (ViewSettings section, Vector regions)
	{
		InclusiveRect plotRect = new InclusiveRect ();
		plotRect.set (bounds2.left + 57, bounds2.top + 57, bounds2.right - 57, bounds2.bottom - 57);
		for (int n = 0; n < regions.size (); n++)
		{
			LayoutRegion region = (LayoutRegion) regions.elementAt (n);
			if (!region.overlay)
			{
				switch (region.dock)
				{
				case 0:
					plotRect.top = Math.max (plotRect.top, region.bottom + 57);
					break;
				case 1:
					plotRect.left = Math.max (plotRect.left, region.right + 57);
					break;
				case 2:
					plotRect.right = Math.min (plotRect.right, region.left - 57);
					break;
				case 3:
					plotRect.bottom = Math.min (plotRect.bottom, region.top - 57);
					break;
				default:
					break;
				}
			}
		}
		LayoutRegion region = new LayoutRegion ();
		region.kind = 5;
		region.dock = 2;
		region.set (plotRect);
		regions.addElement (region);
	}

	protected void drawRotatedTitle (ViewSettings section, ChartTitle title, InclusiveRect area)
	{
		canvas.save ();
		// Rotate by -90 degrees (16.16 fixed point) around the bottom left corner.
		canvas.rotate (-5898240, area.left << 16, area.bottom << 16);
		// The rotated box has the area's size swapped and starts at the area's bottom-left corner;
		// after the rotation it covers the area.
		InclusiveRect rotated = new InclusiveRect ();
		rotated.left = area.left;
		rotated.top = area.bottom;
		rotated.right = rotated.left + area.height ();
		rotated.bottom = rotated.top + area.width ();
		drawTitle (section, title, rotated);
		canvas.restore ();
	}

	/**
	 * Draws pie and doughnut charts: title and legend regions with no axes, then slices and labels
	 * in the plot region, then overlays.
	 */
	protected void drawPieChart (ViewSettings section)
	{
		Vector regions = new Vector<> ();
		Vector values = new Vector<> ();
		Vector categories = new Vector<> ();
		addChartTitle (section, regions);
		addLegend (section, false, regions);
		addPlotArea (section, regions);
		renderShape (section, bounds2);
		int n = 0;
		LayoutRegion plotRegion = null;
		// plotRegion ends as the last non-overlay region of kind 5, since every other region
		// passes the previous value on.
		while (n < regions.size ())
		{
			LayoutRegion region = (LayoutRegion) regions.elementAt (n);
			if (!region.overlay)
			{
				switch (region.kind)
				{
				case 0:
					drawTitle (section, section.border, region);
					region = plotRegion;
					break;
				case 1:
					drawLegend (section, false, region);
					region = plotRegion;
					break;
				case 5:
					break;
				default:
					region = plotRegion;
					break;
				}
			}
			else
				region = plotRegion;
			n++;
			plotRegion = region;
		}
		if (plotRegion != null)
		{
			computePieFractions (section, values);
			// Category labels come from the first series with no axis, so text items are used as
			// they are.
			collectLabels (section, null, ((ElementGroup) section.filterInfo.entries.elementAt (0)).tagA, categories);
			if (section.filterInfo instanceof DoughnutChartSettings)
				drawDoughnutSlices (section, plotRegion, values, categories);
			else if (section.filterInfo instanceof ZeroMetricItem)
				drawPieSlices (section, plotRegion, values, categories);
		}
		for (int k = 0; k < regions.size (); k++)
		{
			LayoutRegion region = (LayoutRegion) regions.elementAt (k);
			if (region.overlay)
			{
				switch (region.kind)
				{
				case 0:
					drawTitle (section, section.border, region);
					break;
				case 1:
					drawLegend (section, false, region);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Draws area charts as closed outlines, one per series, covering the categories up to the
	 * series' first NaN value, and then drop lines and data labels.
	 */
	protected void drawAreaChart (ViewSettings section, InclusiveRect plot, AxisScale leftScale, AxisScale rightScale,
								  Vector values, Vector categories, boolean reversed)
	{
		BaseElement chart = (BaseElement) section.filterInfo;
		InclusiveRect labelRect = new InclusiveRect ();
		Stores path = new Stores ();
		int seriesCount = chart.entries.size ();
		int categoryCount = values.size ();
		double spacing = (reversed ? -1 : 1) * ((double) plot.width () / categoryCount);
		int start = (int) ((reversed ? plot.right : plot.left) + spacing / 2.0);
		Vector outlines = new Vector<> (seriesCount);
		int[] maxY = new int[categoryCount];
		int[] minY = new int[categoryCount];
		boolean stacked;
		if (chart.kind != 1 && chart.kind != 2)
			stacked = false;
		else
			stacked = true;
		int axisIndex = 0;
		while (axisIndex < section.dataRanges.length)
		{
			if (!(section.dataRanges[axisIndex] instanceof ChartOptions))
			{
				axisIndex++;
				continue;
			}
			if (!((ChartOptions) section.dataRanges[axisIndex]).enabled)
			{
				if (reversed)
					start = plot.right;
				else
					start = plot.left;
				if (categoryCount > 1)
					spacing = (double) plot.width () / (categoryCount - 1);
				else
					spacing = plot.width ();
				if (reversed)
					spacing *= -1.0;
			}
			break;
		}
		// Each outline holds the top edge forwards and the base edge backwards.
		for (int s = 0; s < seriesCount; s++)
		{
			// Reserves two entries per leading non-NaN value; a series whose first value is NaN
			// gets an empty outline and is not drawn. Example: 3 values give 6 entries, with tops
			// at 0 to 2 and bases at 5 down to 3.
			IntVector outline = new IntVector ();
			for (int k = 0; k < categoryCount && !Double.isNaN (((double[]) values.elementAt (k))[s]); k++)
			{
				outline.add (0);
				outline.add (0);
			}
			outlines.addElement (outline);
		}
		for (int k = 0; k < categoryCount; k++)
		{
			maxY[k] = plot.top;
			minY[k] = plot.bottom;
		}
		for (int k = 0; k < categoryCount; k++)
		{
			double[] row = (double[]) values.elementAt (k);
			// Stacked areas start at the y of value 0; each series' top becomes the next series'
			// base, and a NaN leaves the base unchanged.
			double base = stacked ? (double) (int) (leftScale.origin + leftScale.originValue * rightScale.perUnit) : (int) leftScale.origin;
			int s = 0;
			while (s < seriesCount)
			{
				if (!stacked)
					base = (int) leftScale.origin;
				int[] ys = ((IntVector) outlines.elementAt (s)).getData ();
				int count = ((IntVector) outlines.elementAt (s)).size ();
				double top;
				if (!Double.isNaN (row[s]))
				{
					if (stacked)
						top = base - row[s] * rightScale.perUnit;
					else
						top = base - (row[s] - leftScale.originValue) * rightScale.perUnit;
					// Index count - 1 - k holds the base. The write is skipped for categories past
					// the outline's first half, which are those after the first NaN.
					count--;
					if (count - k > k)
					{
						ys[count - k] = (int) base;
						ys[k] = (int) top;
					}
					maxY[k] = (int) Math.max (top, maxY[k]);
					minY[k] = (int) Math.min (top, minY[k]);
				}
				else
					top = base;
				s++;
				base = top;
			}
		}
		canvas.save ();
		canvas.clipRect (plot.left << 16, plot.top << 16, plot.width () << 16, plot.height () << 16);
		for (int s = 0; s < seriesCount; s++)
		{
			LinkedItem series = (LinkedItem) chart.entries.elementAt (s);
			if (((IntVector) outlines.elementAt (s)).size () != 0)
			{
				int[] ys = ((IntVector) outlines.elementAt (s)).toArray ();
				int count = ((IntVector) outlines.elementAt (s)).size ();
				path.reset ();
				double x = start;
				for (int k = 0; k < count; k++)
				{
					if (k == 0)
					{
						path.scroller.add (1);
						path.pathOps.add (2);
						path.bufferA.add ((int) x << 16);
						path.bufferB.add (ys[k] << 16);
					}
					else
					{
						path.scroller.add (1);
						path.pathOps.add (0);
						path.bufferA.add ((int) x << 16);
						path.bufferB.add (ys[k] << 16);
					}
					// x runs forward over the tops, holds still once at the turn so that the first
					// base point shares the last top's x, then runs back. Example: 6 entries move
					// forward, forward, hold, then back.
					if (k < count / 2 - 1)
						x += spacing;
					else if (k >= count / 2)
						x -= spacing;
				}
				path.scroller.add (1);
				path.pathOps.add (3);
				path.scroller.add (1);
				path.pathOps.add (4);
				drawPathGroup (series, plot, path);
			}
		}
		int k = 0;
		double lineX = start;
		while (k < categoryCount)
		{
			// Drop lines with chart.target link each category's extreme points to the axis line.
			if (minY[k] < leftScale.origin)
				drawLine (chart.target, true, (int) lineX, minY[k], (int) lineX, (int) leftScale.origin);
			if (maxY[k] > leftScale.origin)
				drawLine (chart.target, true, (int) lineX, maxY[k], (int) lineX, (int) leftScale.origin);
			k++;
			lineX += spacing;
		}
		canvas.restore ();
		for (int s = 0; s < seriesCount; s++)
		{
			LinkedItem series = (LinkedItem) chart.entries.elementAt (s);
			if (((IntVector) outlines.elementAt (s)).size () != 0)
			{
				int[] ys = ((IntVector) outlines.elementAt (s)).toArray ();
				int count = ((IntVector) outlines.elementAt (s)).size ();
				int index = 0;
				double x = start;
				while (index < count / 2)
				{
					double[] row = (double[]) values.elementAt (index);
					// Label anchors span from the top to the base of each point.
					labelRect.set ((int) x, ys[index], (int) x, ys[count - 1 - index]);
					drawDataLabel (section, s, index, categories, plot.width () / 4, plot.height () * 3 / 4, true,
								   row[s] - leftScale.originValue >= 0.0, labelRect);
					index++;
					x += spacing;
				}
			}
		}
	}

	/**
	 * Turns each series into fractions of its absolute total, one row per series. Example: 1 and
	 * -3 give 0.25 and 0.75.
	 */
	protected void computePieFractions (ViewSettings section, Vector fractions)
	{
		ExpressionRecord chart = section.filterInfo;
		int seriesCount = chart.entries.size ();
		fractions.removeAllElements ();
		for (int s = 0; s < seriesCount; s++)
		{
			double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (s)).tagB).defaults;
			double total = 0.0;
			for (int k = 0; k < data.length; k++)
				total += Math.abs (data[k]);
			double[] row = new double[data.length];
			for (int k = 0; k < data.length; k++)
				row[k] = Math.abs (data[k] / total);
			fractions.addElement (row);
		}
	}

	/**
	 * Draws scatter series: lines or curves as chart.variant selects, then a marker and a data
	 * label at each point. x comes from the series' tagA numbers, or from the 1-based index when
	 * they are missing or too short.
	 */
	protected void drawScatterChart (ViewSettings section, InclusiveRect plot, AxisScale leftScale, AxisScale rightScale,
									 Vector values, Vector categories, boolean reversed)
	{
		TypedExpressionRecord chart = (TypedExpressionRecord) section.filterInfo;
		InclusiveRect pointRect = new InclusiveRect ();
		Stores path = new Stores ();
		int seriesCount = chart.entries.size ();
		// scatterStyle 0 draws nothing, and 1 draws markers only. Styles 4 and 5 smooth every
		// series; series.level == 1 smooths that one series under any other style.
		for (int s = 0; s < seriesCount && chart.variant != 0; s++)
		{
			StyleRecord series = (StyleRecord) chart.entries.elementAt (s);
			double[] xValues;
			if (series.tagA instanceof FunctionSpec)
				xValues = ((FunctionSpec) series.tagA).defaults;
			else
				xValues = null;
			double[] yValues = ((FunctionSpec) series.tagB).defaults;
			boolean smooth = series.level == 1 ? true : chart.variant == 4 || chart.variant == 5;
			boolean separate;
			if (!series.hasProperty (19) && !series.hasProperty (18))
				separate = false;
			else
				separate = true;
			path.reset ();
			if (chart.variant != 1)
			{
				if (smooth)
				{
					if (yValues.length >= 2)
					{
						int prevY = 0;
						int prevDx = 0;
						int prevDy = 0;
						int k = 0;
						int prevX = 0;
						while (k < yValues.length)
						{
							double xValue = xValues != null && k < xValues.length ? xValues[k] : k + 1;
							double yValue = yValues[k];
							double origin = rightScale.origin;
							// The pixel x is rightScale.origin plus the offset from
							// rightScale.originValue times the horizontal perUnit, mirrored when
							// reversed. The pixel y is leftScale.origin less the offset from
							// leftScale.originValue times the vertical perUnit. Example: origin
							// 1500, originValue 0, x 3 and perUnit 100 give 1800.
							int x = (int) ((xValue - rightScale.originValue) * leftScale.perUnit * (reversed ? -1 : 1) + origin);
							int y = (int) (leftScale.origin - (yValue - leftScale.originValue) * rightScale.perUnit);
							int stepX = x - prevX;
							int stepY = y - prevY;
							if (k == 0)
							{
								path.scroller.add (1);
								path.pathOps.add (2);
								path.bufferA.add (x << 16);
								path.bufferB.add (y << 16);
								prevDy = 0;
								prevDx = 0;
							}
							else
							{
								int nextX;
								int nextY;
								if (k < yValues.length - 1)
								{
									double nextXValue = xValues != null && k + 1 < xValues.length ? xValues[k + 1] : k + 2;
									double nextYValue = yValues[k + 1];
									double nextOrigin = rightScale.origin;
									nextX = (int) ((nextXValue - rightScale.originValue) * leftScale.perUnit * (reversed ? -1 : 1) + nextOrigin);
									nextY = (int) (leftScale.origin - (nextYValue - leftScale.originValue) * rightScale.perUnit);
								}
								else
								{
									nextY = y;
									nextX = x;
								}
								// A tangent is a fifth of the distance from the previous point to
								// the next one, and the first control point uses the previous
								// point's tangent.
								int dx = (nextX - prevX) / 5;
								int dy = (nextY - prevY) / 5;
								path.scroller.add (1);
								path.pathOps.add (1);
								path.bufferA.add (prevDx + prevX << 16);
								path.bufferA.add (x - dx << 16);
								path.bufferA.add (x << 16);
								path.bufferB.add (prevDy + prevY << 16);
								path.bufferB.add (y - dy << 16);
								path.bufferB.add (y << 16);
								prevDy = dy;
								prevDx = dx;
							}
							prevX = x;
							k++;
							prevY = y;
						}
						path.scroller.add (1);
						path.pathOps.add (4);
					}
				}
				else
				{
					for (int k = 1; k < yValues.length; k++)
					{
						double xValue = xValues != null && k < xValues.length ? xValues[k] : k + 1;
						double yValue = yValues[k];
						double origin = rightScale.origin;
						double offset = xValue - rightScale.originValue;
						int x = (int) ((reversed ? -1 : 1) * (leftScale.perUnit * offset) + origin);
						int y = (int) (leftScale.origin - (yValue - leftScale.originValue) * rightScale.perUnit);
						// The first segment, or every segment when separate, opens at the previous
						// point.
						if (k == 1 || separate)
						{
							double prevXValue = xValues != null && k - 1 < xValues.length ? xValues[k - 1] : k;
							double prevYValue = yValues[k - 1];
							double prevOrigin = rightScale.origin;
							double prevOffset = prevXValue - rightScale.originValue;
							int prevX = (int) ((reversed ? -1 : 1) * (leftScale.perUnit * prevOffset) + prevOrigin);
							int prevY = (int) (leftScale.origin - (prevYValue - leftScale.originValue) * rightScale.perUnit);
							path.scroller.add (1);
							path.pathOps.add (2);
							path.bufferA.add (prevX << 16);
							path.bufferB.add (prevY << 16);
						}
						path.scroller.add (1);
						path.pathOps.add (0);
						path.bufferA.add (x << 16);
						path.bufferB.add (y << 16);
						if (separate)
						{
							path.scroller.add (1);
							path.pathOps.add (4);
						}
					}
					if (!separate)
					{
						path.scroller.add (1);
						path.pathOps.add (4);
					}
				}
				drawPathGroup (series, plot, path);
			}
			for (int k = 0; k < yValues.length; k++)
			{
				double xValue = xValues != null && k < xValues.length ? xValues[k] : k + 1;
				double yValue = yValues[k];
				double origin = rightScale.origin;
				double offset = xValue - rightScale.originValue;
				int x = (int) ((reversed ? -1 : 1) * (leftScale.perUnit * offset) + origin);
				int y = (int) (leftScale.origin - (yValue - leftScale.originValue) * rightScale.perUnit);
				pointRect.set (x, y, x, y);
				DocumentOptions format = series.isSpecialAt (k);
				graphics2.reset ();
				DisplaySettings marker;
				if (format != null)
				{
					graphics2.mergeFrom (format);
					marker = format.bulletSettings;
				}
				else
					marker = null;
				if (marker == null)
					marker = chart.getFormula (series.lowIndex);
				graphics2.mergeFrom (series);
				// Points without a resolved marker get no marker but still get a label.
				if (marker != null)
					drawMarker (false, pointRect, graphics2, marker);
				drawDataLabel (section, s, k, categories, plot.width () / 4, plot.height () * 3 / 4, true,
							   yValue - leftScale.originValue >= 0.0, pointRect);
			}
		}
	}

	/**
	 * Builds one row per category with one entry per series. Kinds other than 0, 2 and 3 store
	 * each value's signed share of the category's absolute total, with 0 for missing points; for
	 * example 2 and -6 give 0.25 and -0.75. The other kinds store raw values, with NaN for missing
	 * points, which the drawers skip.
	 */
	protected void computeSeriesValues (ViewSettings section, Vector values)
	{
		ExpressionRecord chart = section.filterInfo;
		int categoryCount = chart.getMaxLength ();
		int seriesCount = chart.entries.size ();
		byte kind = chart.kind;
		if (kind != 0 && kind != 3 && kind != 2)
		{
			double[] totals = new double[categoryCount];
			for (int c = 0; c < totals.length; c++)
				totals[c] = 0.0;
			for (int s = 0; s < chart.entries.size (); s++)
			{
				double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (s)).tagB).defaults;
				for (int k = 0; k < data.length; k++)
					totals[k] += Math.abs (data[k]);
			}
			for (int c = 0; c < categoryCount; c++)
			{
				double[] row = new double[seriesCount];
				for (int s = 0; s < seriesCount; s++)
					row[s] = 0.0;
				for (int s = 0; s < chart.entries.size (); s++)
				{
					double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (s)).tagB).defaults;
					if (data.length > c)
						row[s] = data[c] / totals[c];
				}
				values.addElement (row);
			}
		}
		else
		{
			for (int c = 0; c < categoryCount; c++)
			{
				double[] row = new double[seriesCount];
				for (int s = 0; s < seriesCount; s++)
					row[s] = 0.0;
				for (int s = 0; s < chart.entries.size (); s++)
				{
					double[] data = ((FunctionSpec) ((ElementGroup) chart.entries.elementAt (s)).tagB).defaults;
					if (data.length > c)
						row[s] = data[c];
					else
						row[s] = Double.NaN;
				}
				values.addElement (row);
			}
		}
	}
}
