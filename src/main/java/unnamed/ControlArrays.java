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
    public MarkedParagraphProps[] tabStops = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] tabLeaders = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] dropCaps = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] columnSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] ruleSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] bulletSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] numberSpecs = new MarkedParagraphProps[5];
}
