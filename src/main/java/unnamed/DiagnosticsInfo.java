package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.util.Vector;

/**
 * Shared DeviceFeatures instance: no feature count, a blank feature name, one list entry and the
 * other flags false.
 */
public class DiagnosticsInfo extends DeviceFeatures {

    //
    // Creates the shared instance
    //
    static {
        // Runs once when the class loads, and only if the shared instance is still null.
        if (instance == null) {
            instance = new DiagnosticsInfo();
        }
    }

    //
    // Constructor is private so instances of this object cannot be created elsewhere
    //
    private DiagnosticsInfo() {
        // ORs bits 1 and 2 into flags, keeping any bits already set.
        int list = 1;
        flags |= list;
        list = 2;
        flags |= list;

    }

    /**
     * @see unnamed.DeviceFeatures#queryFeatureCount()
     */
    @Override
    protected int queryFeatureCount() {
        return 0;
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeatureName()
     */
    @Override
    protected String queryFeatureName() {
        return "";
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeatureList()
     */
    @Override
    protected Vector queryFeatureList() {
        Vector features = new Vector();
        String registrationName = DocsToGoApp.getSettings().regiNumber;
        // A null or empty registration name falls back to fallbackName.
        if (registrationName == null || registrationName.length() == 0) {
            registrationName = DocsToGoApp.getSettings().productName;
        }
        // The single entry has the form "<variant code>::<name>".
        String featureName = ProductConfig.getVariantCode() + "::" + registrationName;
        features.add(featureName);
        return features;
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeature1()
     */
    @Override
    protected boolean queryFeature1() {
        boolean q = LicenseManager.get().isLicensed();
        return q;
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeature2()
     */
    @Override
    protected boolean queryFeature2() {
        return false;
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeature3()
     */
    @Override
    protected boolean queryFeature3() {
        return false;
    }

    /**
     * @see unnamed.DeviceFeatures#queryFeature4()
     */
    @Override
    protected boolean queryFeature4() {
        return false;
    }

}
