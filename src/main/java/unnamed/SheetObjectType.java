package unnamed;

/**
 * Defines the type of a sheet or chart object
 *
 */
public enum SheetObjectType{
	
	/** Undefined object type */
	UNDEFINED,
	
	/** Worksheet object */
	SHEET,
	
	/** Chart object */
	CHART,
	
	/** Chart placed in a worksheet */
	CHART_IN_SHEET

}
