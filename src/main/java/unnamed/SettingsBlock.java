package unnamed;

import java.util.Vector;

public class SettingsBlock extends BitTable {
    public boolean isOpen;
    public IntVector count;
    public IntVector startPos;
    public Vector depth;
    public int endPos;
    {
        isOpen = true;
        count = new IntVector();
        startPos = new IntVector();
        depth = new Vector();
        endPos = 0;
    }
    public SettingsBlock() {
        recordType = 4094;
    }
    public SettingsBlock(BitTable source) {
        copyFrom(source);
        // This is set after copyFrom, so a copy always gets 4094 whatever the source held.
        recordType = 4094;
    }
}
