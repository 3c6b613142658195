/*
 * Supplies one shared FeatureManager, created the first time it is asked for. Creation tries two
 * class names by reflection in a fixed order and falls back to this base class. The base class
 * reports every flag as enabled.
 */
package unnamed;

public class FeatureManager {
    private static FeatureManager instance;

    public static FeatureManager getInstance() {
        if (instance == null)
            instance = createFeatureManager();

        return instance;
    }

    private static FeatureManager createFeatureManager() {
        FeatureManager feature = null;

        // Any exception here, whether a missing class, a failed instantiation or a bad cast, is
        // swallowed and the next candidate is tried.
        try {
            feature = (FeatureManager)
                    Class.forName("com.quanetro.dxtg.common.office.blackberry.BlackBerryFeatureManager").newInstance();
        } catch (Exception ex) {
        }

        if (feature == null)
            try {
                feature = (FeatureManager)Class.forName("alp").newInstance();
            } catch (Exception ex) {
            }

        if (feature == null)
            feature = new FeatureManager();

        return feature;
    }

    /**
     * The base implementation ignores flag and returns true.
     */
    public boolean isFeatureEnabled(int flag) {
        return true;
    }
}
