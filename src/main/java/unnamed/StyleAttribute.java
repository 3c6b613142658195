/*
 * BitTable subclass with attribute fields; the constructor starts the three byte fields at -1,
 * value at NaN, enabled at true and both object references at null.
 */
package unnamed;

public class StyleAttribute extends BitTable {
    public byte kindCode;
    public byte subKindCode;
    public byte level;
    public boolean enabled;
    public Object tag;
    public Object owner;
    public double value;

    public StyleAttribute() {
        this.kindCode = -1;
        this.subKindCode = -1;
        this.level = -1;
        this.enabled = true;
        this.tag = null;
        this.owner = null;
        this.value = Double.NaN;
    }
}
