/*
 * Holds one value, and its kind decides which getter returns it: setString sets kind 1,
 * setIntValue 2, setOther 3 and setFlagged 4. reset sets kind back to -1 and clears every field. A
 * getter whose kind does not match returns null, -1 or 0. first and second are stored apart from
 * the kind.
 */
package unnamed;

public class TaggedValue {
    private int first;
    private int second;
    private int intValue;
    private String stringValue;
    private int kind = -1;
    
    public int getKind() {
        return kind;
    }
    
    public void setFirst(int i) {
        first = i;
    }
    
    public void setString(String s) {
        stringValue = s;
        kind = 1;
    }
    
    public int getFirst() {
        return first;
    }
    
    public void setSecond(int i) {
        second = i;
    }
    
    public int getSecond() {
        return second;
    }
    
    public void setIntValue(int i) {
        intValue = i;
        kind = 2;
    }
    
    public void reset() {
        kind = -1;
        
        first = 0;
        second = 0;
        stringValue = null;
        intValue = 0;
    }
 
    /**
     * Shares intValue with setIntValue, so the later call of the two decides both the value and
     * which getter returns it.
     */
    public void setOther(int i) {
        intValue = i;
        kind = 3;
    }
    
    public String getStringValue() {
        String ret = null;
        if (1 == kind) {
            ret = stringValue;
        }
        
        return ret;
    }
    
    public int getIntValue() {
        int ret = -1;
        if (kind == 2) {
            ret = intValue;
        }
        
        return ret;
    }
    
    public int getOther() {
        int ret = 0;
        if (kind == 3) {
            ret = intValue;
        }

        return ret;
    }
    
    public void setFlagged() {
        kind = 4;
    }
    
}
