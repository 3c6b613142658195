package unnamed;

/**
 * A 3D line chart: the line chart's settings and the gap depth between its ribbons (scaleValue,
 * 100 until read). It is drawn as a filled 3D chart, so it reports count 1 like the other 3D
 * charts.
 */
public class LinkedFormatBlock extends SlotDefinition {

	public int scaleValue = 100;

	@Override
	public int getCount() {
		return 1;
	}
}
