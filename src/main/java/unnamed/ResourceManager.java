/*
 * Lazily creates one shared resource provider on the first getInstance and returns it on every
 * later call. Subclasses supply the string and icon lookups, and putStyleStrings maps a style code
 * to a key and a pair of string ids that it passes to putString.
 */
package unnamed;

public abstract class ResourceManager {
    private static ResourceManager resourceManager = null;

    /**
     * The instance is created once and then kept in the static field.
     */
    public static ResourceManager getInstance() {
        if (resourceManager == null) {
            resourceManager = createInstance();
        }
        return resourceManager;
    }

    /**
     * Tries the platform class by name first. Any exception from it, not only a missing class,
     * falls back to AppResourceProvider, and failure there is wrapped in CodedException.
     */
    private static ResourceManager createInstance() {
        ResourceManager m = null;

        try {
            // The class named here must be a ResourceManager subclass with an accessible
            // no-argument constructor, or the cast or newInstance fails and the fallback is tried.
            m = (ResourceManager) Class
                    .forName("com.quanetro.dxtg.wtg.control.blackberry.BlackBerryResourceManager").newInstance();
        } catch (Exception cnfe) {
            try {
                m = (ResourceManager) Class.forName("unnamed.AppResourceProvider").newInstance();
            } catch (Exception e) {
                throw new CodedException(e);
            }
        }
        return m;
    }

    public abstract String getString3(int resourceId);

    public abstract void putString(int resourceId, String s1, String s2);

    public abstract String getAlternateString(int resourceId);

    public abstract RgbImage getIcon(int resourceId);

    /**
     * Example: style 3 gives putString(2, getString3(4), getString3(9)). An unknown style passes
     * key 0 and the strings for id 0 in both places.
     */
    public void putStyleStrings(int style) {
        int primaryId = 5;
        int key = 0;
        int secondaryId;

        switch (style) {
            case 0:
                secondaryId = 6;
                break;
            case 1:
                secondaryId = 7;
                break;
            case 2:
                primaryId = 4;
                key = 2;
                secondaryId = 8;
                break;
            case 3:
                primaryId = 4;
                key = 2;
                secondaryId = 9;
                break;
            case 4:
                primaryId = 4;
                key = 2;
                secondaryId = 10;
                break;
            case 5:
                primaryId = 11;
                secondaryId = 12;
                key = 2;
                break;
            default:
                secondaryId = 0;
                primaryId = 0;
                break;
        }

        putString(key, getString3(primaryId), getString3(secondaryId));
    }
}
