/*
 * Pairs a kind code with parallel names and values arrays whose length the kind fixes.
 */
package unnamed;

final class ColumnDescriptor {
    public int kind;
    public String[] names;
    public String[] values;

    /**
     * Kinds 0 and 3 get one slot, 1 and 4 get two, and 2 and 6 get three; any other kind, such as
     * 5, gets empty arrays.
     */
    public ColumnDescriptor(int kind) {
        this.kind = kind;
        int size = 0;
        switch (kind) {
            case 0:
            case 3:
                size = 1;
                break;
            case 1:
            case 4:
                size = 2;
                break;
            case 2:
            case 6:
                size = 3;
                break;
        }
        this.names = new String[size];
        this.values = new String[size];
    }
}
