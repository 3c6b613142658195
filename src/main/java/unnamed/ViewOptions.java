package unnamed;

final class ViewOptions {

    public int count;
    public String label;
    public boolean flagA;
    public boolean flagB;

    /**
     * Private constructor, so no instance can be created outside this class.
     */
    private ViewOptions() {
    }
}
