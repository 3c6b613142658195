package unnamed;

/**
 * What DocumentLayoutWriter reads from the chart reader it lays out: the chart's model, the
 * theme's style sheet and the colour map.
 */
public interface DocumentContext {

	ViewSettings getModel();

	DocumentParser getStyle();

	IntVector getLocalTypes();
}
