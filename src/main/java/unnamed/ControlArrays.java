package unnamed;

/**
 * Seven style arrays and seven range arrays, five slots each; every slot is null until assigned.
 */
public class ControlArrays {
    public CharacterStyle[] fontStyles = new CharacterStyle[5];
    public CharacterStyle[] borderStyles = new CharacterStyle[5];
    public CharacterStyle[] fillStyles = new CharacterStyle[5];
    public CharacterStyle[] lineStyles = new CharacterStyle[5];
    public CharacterStyle[] textStyles = new CharacterStyle[5];
    public CharacterStyle[] paraStyles = new CharacterStyle[5];
    public CharacterStyle[] cellStyles = new CharacterStyle[5];
    public CellRange2[] tabStops = new CellRange2[5];
    public CellRange2[] tabLeaders = new CellRange2[5];
    public CellRange2[] dropCaps = new CellRange2[5];
    public CellRange2[] columnSpecs = new CellRange2[5];
    public CellRange2[] ruleSpecs = new CellRange2[5];
    public CellRange2[] bulletSpecs = new CellRange2[5];
    public CellRange2[] numberSpecs = new CellRange2[5];
}
