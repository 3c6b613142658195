/*
 * Gives each of seven codes, 0, 7, 15, 23, 29, 36 and 42, a shared instance, a one-based position
 * and a display name taken from LocaleFormatTables.dayNames. The constructor is private, so only
 * these seven constants exist and fromCode always returns one of them.
 */
package unnamed;

public class LevelCode implements FormatStrings {
    public static final LevelCode LEVEL_0 = new LevelCode(0);
    public static final LevelCode LEVEL_1 = new LevelCode(7);
    public static final LevelCode LEVEL_2 = new LevelCode(15);
    public static final LevelCode LEVEL_3 = new LevelCode(23);
    public static final LevelCode LEVEL_4 = new LevelCode(29);
    public static final LevelCode LEVEL_5 = new LevelCode(36);
    public static final LevelCode LEVEL_6 = new LevelCode(42);
    private int code;

    private LevelCode(int code) {
        this.code = code;
    }

    /**
     * An unknown code falls back to LEVEL_6, the same instance as code 42, so
     * fromCode(5).getCode() is 42.
     */
    public static LevelCode fromCode(int code) {
        switch (code) {
            case 0:
                return LEVEL_0;
            case 7:
                return LEVEL_1;
            case 15:
                return LEVEL_2;
            case 23:
                return LEVEL_3;
            case 29:
                return LEVEL_4;
            case 36:
                return LEVEL_5;
            case 42:
                return LEVEL_6;
            default:
                return LEVEL_6;
        }
    }

    /**
     * Positions run from 1 to 7 in code order, and 0 marks an unknown code, so indexOfCode(5) is 0
     * while fromCode(5).getIndex() is 7.
     */
    public static int indexOfCode(int code) {
        switch (code) {
            case 0:
                return 1;
            case 7:
                return 2;
            case 15:
                return 3;
            case 23:
                return 4;
            case 29:
                return 5;
            case 36:
                return 6;
            case 42:
                return 7;
            default:
                return 0;
        }
    }

    public int getCode() {
        return this.code;
    }

    public int getIndex() {
        return indexOfCode(this.code);
    }

    @Override
    public String toString() {
        // Picks a dayNames slot by code in a fixed, non-sequential order: code 0 uses slot 3 and
        // code 7 uses slot 0. The default branch serves code 42, the only code without a case of
        // its own, and gives slot 1.
        switch (this.code) {
            case 0:
                return LocaleFormatTables.dayNames[3];
            case 7:
                return LocaleFormatTables.dayNames[0];
            case 15:
                return LocaleFormatTables.dayNames[6];
            case 23:
                return LocaleFormatTables.dayNames[5];
            case 29:
                return LocaleFormatTables.dayNames[2];
            case 36:
                return LocaleFormatTables.dayNames[4];
            default:
                return LocaleFormatTables.dayNames[1];
        }
    }
}
