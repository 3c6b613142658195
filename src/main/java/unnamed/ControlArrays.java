/*
 * Holds fourteen public five-slot arrays, seven of RunStyle and seven of MarkedParagraphProps, all
 * starting with null entries. Nothing here fills them or checks indexes, so callers must stay
 * within slots 0 to 4.
 */
package unnamed;

public class ControlArrays {
    public RunStyle[] fontStyles = new RunStyle[5];
    public RunStyle[] borderStyles = new RunStyle[5];
    public RunStyle[] fillStyles = new RunStyle[5];
    public RunStyle[] lineStyles = new RunStyle[5];
    public RunStyle[] textStyles = new RunStyle[5];
    public RunStyle[] paraStyles = new RunStyle[5];
    public RunStyle[] cellStyles = new RunStyle[5];
    public MarkedParagraphProps[] tabStops = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] tabLeaders = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] dropCaps = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] columnSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] ruleSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] bulletSpecs = new MarkedParagraphProps[5];
    public MarkedParagraphProps[] numberSpecs = new MarkedParagraphProps[5];
}
