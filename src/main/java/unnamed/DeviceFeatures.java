/*
 * Answers optional feature queries through one provider held in instance, with each query gated by
 * a bit in flags. When a getter's bit is clear it returns a fixed default: true for features 1 and
 * 4, false for 2 and 3, 0 for the count, an empty string for the name and an empty Vector for the
 * list. Bit 0x04 gates both feature 2 and the count, and bit 0x08 gates both feature 3 and the
 * name.
 */
package unnamed;

import java.util.Vector;

/**
 * Optional device features, answered by a provider when the matching flag bit is set.
 */
public abstract class DeviceFeatures
{
    protected static DeviceFeatures instance;
    /**
     * Bit set of the queries that may reach the provider; 0 means none do.
     */
    protected static int flags;
    
    static {
        instance = null;
        flags = 0;
        // Class.forName initializes the named class. If the first name cannot be loaded the second
        // is tried, and any failure is ignored.
        try {
            Class.forName("com.quanetro.dxtg.common.sync.blackberry.BBKASInfoProvider");
        }
        catch (Throwable t) {
            try {
                Class.forName("ber");
            }
            catch (Throwable t2) {
            }
        }
    }
    
    public static boolean isActive(){
        return (flags!=0);
    }

    public static boolean hasFlag(int flag){
        return ((flags&flag)!=0);
    }

    protected abstract boolean queryFeature1();

    public static boolean isFeature1Enabled() {
        boolean feat = true;
        if(hasFlag(0x01)) {
            // Any throw is swallowed and the default true is kept, including a
            // NullPointerException when the bit is set but instance is null.
            try {
                feat = instance.queryFeature1();
            }
            catch (Throwable t){}
        }
        return feat;
    }

    protected abstract Vector queryFeatureList();

    public static Vector getFeatureList() {
        Vector vec = new Vector();
        if (hasFlag(0x02)) {
            try {
                vec = instance.queryFeatureList();
            }
            catch (Throwable t) { }
        }
        return vec;
    }    

    protected abstract boolean queryFeature2();

    public static boolean isFeature2Enabled() {
        // Unlike the other getters, this one does not catch a throw from the provider.
        return (hasFlag(0x04) ? instance.queryFeature2() : false);
    }

    protected abstract int queryFeatureCount();

    public static int getFeatureCount() {
        int count = 0;
        if (hasFlag(0x04)) {
            try {
                count = instance.queryFeatureCount();
            }
            catch(Throwable t) { }
        }
        return count;
    }    

    protected abstract boolean queryFeature3();

    public static boolean isFeature3Enabled() {
        boolean feat = false;
        if(hasFlag(0x08)) {
            try{
                feat = instance.queryFeature3();
            }
            catch (Throwable t)
            {}
        }
        return feat;
    }    

    protected abstract String queryFeatureName();

    public static String getFeatureName() {
        String name = "";
        if (hasFlag(0x08)) {
            try {
                name = instance.queryFeatureName();
            }
            catch(Throwable t) { }
        }
        return name;
    }    

    protected abstract boolean queryFeature4();

    public static boolean isFeature4Enabled() {
        boolean feat = true;
        if(hasFlag(0x10)) {
            try {
                feat = instance.queryFeature4();
            }
            catch (Throwable t){}
        }
        return feat;
    }    

}
