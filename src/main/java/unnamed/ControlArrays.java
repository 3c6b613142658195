package unnamed;

/**
 * Seven style arrays and seven range arrays, five slots each; every slot is null until assigned.
 */
public class ControlArrays {
    public StyleRecord4[] fontStyles = new StyleRecord4[5];
    public StyleRecord4[] borderStyles = new StyleRecord4[5];
    public StyleRecord4[] fillStyles = new StyleRecord4[5];
    public StyleRecord4[] lineStyles = new StyleRecord4[5];
    public StyleRecord4[] textStyles = new StyleRecord4[5];
    public StyleRecord4[] paraStyles = new StyleRecord4[5];
    public StyleRecord4[] cellStyles = new StyleRecord4[5];
    public CellRange2[] tabStops = new CellRange2[5];
    public CellRange2[] tabLeaders = new CellRange2[5];
    public CellRange2[] dropCaps = new CellRange2[5];
    public CellRange2[] columnSpecs = new CellRange2[5];
    public CellRange2[] ruleSpecs = new CellRange2[5];
    public CellRange2[] bulletSpecs = new CellRange2[5];
    public CellRange2[] numberSpecs = new CellRange2[5];
}
