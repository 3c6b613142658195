package unnamed;

public class BuiltinFormatTable
{

    /**
     * Month tables hold 12 slots and weekday tables 7, so the last index passed to lookupEntry and
     * lookupInfo must stay within 0..11 or 0..6 when it lands on one of them.
     */
    private static FileDescriptor2[] defaultEntriesA = new FileDescriptor2[12];
    private static FileDescriptor2[] basqueMonths = new FileDescriptor2[12];
    private static StringPair[] basqueWeekdays = new StringPair[7];
    private static FileDescriptor2[] levantineMonths = new FileDescriptor2[12];
    private static FileDescriptor2[] maghrebMonths = new FileDescriptor2[12];
    private static StringPair[] dhivehiWeekdays = new StringPair[7];
    private static FileDescriptor2[] islamicMonths = new FileDescriptor2[12];
    private static StringPair[] frenchWeekdays = new StringPair[7];
    private static FileDescriptor2[] altEntriesA = new FileDescriptor2[12];
    private static FileDescriptor2[] altEntriesB = new FileDescriptor2[12];

    public static StringPair[][] blockTable;
    public static FileDescriptor2[][] entries;

    public static int defaultFirstDay;

    public static char groupSeparator;
    public static char decimalSeparator;
    public static char listSeparator;
    public static boolean digitShapeFlag;

    public static int currentIndex;
    /**
     * Declared without an initializer, so it stays null until assigned; initCategories writes
     * indices 0..97 and needs an array of at least 98 slots first.
     */
    public static int[] categoryTable;
    
    public static int[] defaultIds;

    /**
     * Same rule as categoryTable: initSymbols fills indices 0..97, so the array must exist with at
     * least 98 slots before that runs.
     */
    public static String[] currencySymbols;
    
    public static int fallbackLcid;
    public static int[] calendarIdTable;

    private static int[][] boundaries;
    
    public static int getSymbolCount()
    {
        return fallbackLcid;
    }


    /**
     * No range check: an index outside the array throws ArrayIndexOutOfBoundsException rather than
     * returning a default.
     */
    public static String getSymbol(int index)
    {
        String result;
        result = currencySymbols[index];

        return result;
    }


    /**
     * The second argument reaches lookupInfo in its second parameter, whose low byte picks between
     * tables in category 0x06.
     */
    public static String getEntryName(int i, int locale, int fileIndex)
    {
        return lookupInfo(i, locale, fileIndex).name;
    }


    /**
     * Only values with bit 0x800000 set are classified; categories 0x05 and 0x07 give 1 and 2, and
     * every other input, with the bit set or not, gives 0.
     */
    public static int classifyFlag(int flags)
    {
        if ((flags & 0x800000) != 0)
        {
            switch (CharCategories.categoryOf(flags))
            {
                case 0x05:
                    return 1;

                case 0x07:
                    return 2;
            }
        }

        return 0;
    }

    // Returns the index of the first boundary that lies at or beyond the given triple
    private static int findRangeIndex(int startA, int startB, int startC)
    {
        int pos;
        for (pos = 1; pos < boundaries.length; pos++)
        {
            if (startA < boundaries[pos][0])
            {
                break;
            }
            if (startA == boundaries[pos][0])
            {
                if (startB < boundaries[pos][1])
                {
                    break;
                }
                if (startB == boundaries[pos][1])
                {
                    // A full tie on all three elements stops here too, so an exact match returns
                    // its own row.
                    if (startC <= boundaries[pos][2])
                    {
                        break;
                    }
                }
            }
        }
        return pos;
    }
    
    /**
     * The last argument is different in every case and stays within 2..97, the same range that
     * initCategories and initSymbols fill.
     */
    private static void configureSeparators()
    {
        // Any value outside 1..78, including 0 and negatives, takes the default settings.
        switch (defaultFirstDay)
        {
            case 1:
                setFormatFlags(',', '.', 1, '/', ':', true, 17);
                break;

            case 2:
                setFormatFlags(',', '.', 1, '/', ':', false, 3);
                break;

            case 3:
                setFormatFlags(',', '.', 1, '/', ':', false, 4);
                break;

            case 4:
                setFormatFlags(',', '.', 1, '/', ':', false, 6);
                break;

            case 5:
                setFormatFlags(',', '.', 1, '/', ':', true, 26);
                break;

            case 6:
                setFormatFlags(',', '.', 2, '/', ':', false, 66);
                break;

            case 7:
                setFormatFlags(',', '.', 0, '/', ':', false, 5);
                break;

            case 8:
                setFormatFlags(',', '.', 0, '/', ':', false, 64);
                break;

            case 9:
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 31);
                break;

            case 10:
                setFormatFlags('.', ',', 1, '/', ':', true, 30);
                break;

            case 11:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 8);
                break;

            case 12:
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 32);
                break;

            case 13:
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 33);
                break;

            case 14:
                setFormatFlags('\'', '.', 1, '.', ':', true, 70);
                break;

            case 15:
                setFormatFlags('.', ',', 1, '/', '.', true, 39);
                break;

            case 16:
                setFormatFlags('\'', '.', 1, '.', ':', true, 72);
                break;

            case 17:
                setFormatFlags('.', ',', 1, '.', ':', true, 36);
                break;

            case 18:
                setFormatFlags('.', ',', 1, '.', ':', true, 35);
                break;

            case 19:
                setFormatFlags('\'', '.', 1, '.', ':', true, 47);
                break;

            case 20:
                setFormatFlags('.', ',', 1, '.', ':', true, 37);
                break;

            case 21:
                setFormatFlags('\'', '.', 1, '.', ':', true, 71);
                break;

            case 22:
                setFormatFlags('.', ',', 1, '/', ':', true, 44);
                break;

            case 23:
                setFormatFlags('.', ',', 1, '/', ':', false, 10);
                break;

            case 24:
                setFormatFlags('.', ',', 1, '-', ':', true, 11);
                break;

            case 25:
                setFormatFlags('.', ',', 1, '/', ':', false, 12);
                break;

            case 26:
                setFormatFlags('.', ',', 1, '/', ':', true, 13);
                break;

            case 27:
                setFormatFlags(',', '.', 1, '/', ':', false, 14);
                break;

            case 28:
                setFormatFlags(',', '.', 1, '/', ':', false, 15);
                break;

            case 29:
                setFormatFlags(',', '.', 1, '/', ':', false, 16);
                break;

            case 30:
                setFormatFlags(',', '.', 2, '/', ':', false, 65);
                break;

            case 31:
                setFormatFlags('.', ',', 2, '/', ':', true, 22);
                break;

            case 32:
                setFormatFlags('.', ',', 1, '/', ':', true, 23);
                break;

            case 33:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 50);
                break;

            case 34:
                setFormatFlags('.', ',', 1, '-', ':', true, 51);
                break;

            case 35:
                setFormatFlags('.', ',', 1, '/', ':', true, 24);
                break;

            case 36:
                setFormatFlags('.', ',', 1, '-', ':', true, 25);
                break;

            case 37:
                setFormatFlags('.', ',', 1, '/', ':', true, 34);
                break;

            case 38:
                setFormatFlags('.', ',', 1, '/', ':', false, 38);
                break;

            case 39:
                setFormatFlags('\u00a0', ',', 2, '.', ':', true, 48);
                break;

            case 40:
                setFormatFlags('.', ',', 1, '/', ':', true, 69);
                break;

            case 41:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 54);
                break;

            case 42:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 55);
                break;

            case 43:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 76);
                break;

            case 44:
                setFormatFlags('.', ',', 1, '/', ':', true, 68);
                break;

            case 45:
                setFormatFlags('.', ',', 1, '-', ':', true, 40);

                break;

            case 46:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 77);
                break;

            case 47:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 74);
                break;

            case 48:
                setFormatFlags('.', ',', 1, '.', ':', true, 75);
                break;

            case 49:
                setFormatFlags('.', ',', 1, '.', ':', true, 58);
                break;

            case 50:
                setFormatFlags(',', '.', 2, '/', ':', true, 19);
                break;

            case 51:
                setFormatFlags(',', '.', 2, '-', ':', false, 21);
                break;

            case 52:
                setFormatFlags(',', '.', 1, '/', ':', true, 49);
                break;

            case 53:
                setFormatFlags(',', '.', 1, '/', ':', true, 63);
                break;

            case 54:
                setFormatFlags(',', '.', 2, '-', ':', true, 20);
                break;

            case 55:
                setFormatFlags(',', '.', 1, '/', ':', false, 2);
                break;

            case 56:
                setFormatFlags(',', '.', 2, '/', ':', false, 62);
                break;

            case 57:
                setFormatFlags(',', '.', 1, '-', ':', true, 78);
                break;

            case 58:
                setFormatFlags(',', '.', 1, '/', ':', true, 79);
                break;

            case 59:
                setFormatFlags(',', '.', 1, '/', ':', true, 80);
                break;

            case 60:
                setFormatFlags(',', '.', 1, '/', ':', true, 81);
                break;

            case 61:
                setFormatFlags(',', '.', 1, '/', ':', true, 82);
                break;

            case 62:
                setFormatFlags(',', '.', 1, '/', ':', true, 83);
                break;

            case 63:
                setFormatFlags(',', '.', 1, '/', ':', true, 84);
                break;

            case 64:
                setFormatFlags(',', '.', 1, '/', ':', true, 85);
                break;

            case 65:
                setFormatFlags(',', '.', 1, '-', ':', true, 86);
                break;

            case 66:
                setFormatFlags(',', '.', 1, '/', ':', true, 87);

                break;

            case 67:
                setFormatFlags(',', '.', 1, '/', ':', true, 88);

                break;

            case 68:
                setFormatFlags(',', '.', 1, '/', ':', true, 89);

                break;

            case 69:
                setFormatFlags(',', '.', 1, '/', ':', true, 90);

                break;

            case 70:
                setFormatFlags(',', '.', 1, '-', ':', true, 91);
                break;

            case 71:
                setFormatFlags(',', '.', 1, '/', ':', true, 92);
                break;

            case 72:
                setFormatFlags(',', '.', 1, '/', ':', true, 93);
                break;

            case 73:
                setFormatFlags(',', '.', 1, '/', ':', true, 94);
                break;

            case 74:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 56);
                break;

            case 75:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 46);
                break;

            case 76:
                setFormatFlags(',', '.', 1, '-', ':', true, 95);
                break;

            case 77:
                setFormatFlags(',', '.', 1, '/', ':', true, 96);
                break;

            case 78:
                setFormatFlags('.', ',', 1, '/', ':', false, 97);
                break;

            default:
                setFormatFlags(',', '.', 0, '/', ':', false, 7);
                break;
        }

        if (groupSeparator == ',')
        {
            listSeparator = ';';
        }
        else
        {
            listSeparator = ',';
        }
    }


    /**
     * flags picks the category, and the low byte of i picks among tables in category 0x06.
     * Categories that are not listed go through mapTypeCode(i), and the result is used directly as
     * a row of entries.
     */
    private static FileDescriptor2 lookupEntry(int flags, int i, int a)
    {
        FileDescriptor2 result;

        switch (CharCategories.categoryOf(flags))
        {
            case 0x02:
                result = entries[0][a];
                break;

            case 0x06:
                // Only the low byte is compared, so any i ending in 0x09 or 0x0c takes these
                // tables; every other value falls to altEntriesB.
                if ((i & 0x0ff) == 0x09)
                {
                    result = islamicMonths[a];
                }
                else if ((i & 0x0ff) == 0x0c)
                {
                    result = altEntriesA[a];
                }
                else
                {
                    result = altEntriesB[a];
                }
                break;

            case 0x09:
                result = entries[3][a];
                break;

            case 0x0a:
                result = entries[27][a];
                break;

            case 0x0b:
                result = levantineMonths[a];
                break;

            case 0x0c:
                result = maghrebMonths[a];
                break;

            default:
                int mappedType = mapTypeCode(i);
                switch (mappedType)
                {
                    case 6:
                        // The separate tables are used only when i is exactly 0; any nonzero i
                        // that maps to the same row reads entries instead.
                        if (i == 0)
                        {
                            result = basqueMonths[a];
                        }
                        else
                        {
                            result = entries[mappedType][a];
                        }
                        break;

                    case 13:
                        if (i == 0)
                        {
                            result = defaultEntriesA[a];
                        }
                        else
                        {
                            result = entries[mappedType][a];
                        }
                        break;

                    case 27:
                        // without an explicit id, the current default id decides
                        switch (i == 0 ? defaultIds[currentIndex] : i)
                        {
                            case 0x0401:
                            case 0x0c01:
                            case 0x1001:
                            case 0x2001:
                            case 0x2401:
                            case 0x3401:
                            case 0x3801:
                            case 0x3c01:
                            case 0x4001:
                                result = levantineMonths[a];
                                break;

                            case 0x0801:
                            case 0x2801:
                            case 0x2c01:
                            case 0x3001:
                                result = entries[mappedType][a];
                                break;

                            case 0x1401:
                            case 0x1801:
                            case 0x1c01:
                                result = maghrebMonths[a];
                                break;

                            default:
                                result = entries[mappedType][a];
                                break;
                        }
                        break;

                    default:
                        result = entries[mappedType][a];
                        break;
                }
                break;
        }

        return result;
    }


    /**
     * Indices 20 and 21 are written out of order; each slot is still written once, so the order
     * does not change the result.
     */
    private static void initCategories()
    {
        categoryTable[0] = 0;
        categoryTable[1] = 0;
        categoryTable[2] = 1;
        categoryTable[3] = 0;
        categoryTable[4] = 0;
        categoryTable[5] = 0;
        categoryTable[6] = 0;
        categoryTable[7] = 1;
        categoryTable[8] = 7;
        categoryTable[9] = 1;
        categoryTable[10] = 10;
        categoryTable[11] = 2;
        categoryTable[12] = 3;
        categoryTable[13] = 3;
        categoryTable[14] = 1;
        categoryTable[15] = 0;
        categoryTable[16] = 3;
        categoryTable[17] = 0;
        categoryTable[18] = 0;
        categoryTable[19] = 0;
        categoryTable[21] = 0;
        categoryTable[20] = 8;
        categoryTable[22] = 6;
        categoryTable[23] = 6;
        categoryTable[24] = 6;
        categoryTable[25] = 18;
        categoryTable[26] = 0;
        categoryTable[27] = 3;
        categoryTable[28] = 7;
        categoryTable[29] = 6;
        categoryTable[30] = 6;
        categoryTable[31] = 6;
        categoryTable[32] = 6;
        categoryTable[33] = 6;
        categoryTable[34] = 2;
        categoryTable[35] = 2;
        categoryTable[36] = 6;
        categoryTable[37] = 6;
        categoryTable[38] = 6;
        categoryTable[39] = 2;
        categoryTable[40] = 6;
        categoryTable[41] = 6;
        categoryTable[42] = 6;
        categoryTable[43] = 6;
        categoryTable[44] = 6;
        categoryTable[45] = 6;
        categoryTable[46] = 6;
        categoryTable[47] = 10;
        categoryTable[48] = 6;
        categoryTable[49] = 1;
        categoryTable[50] = 6;
        categoryTable[51] = 10;
        categoryTable[52] = 6;
        categoryTable[53] = 10;
        categoryTable[54] = 10;
        categoryTable[55] = 10;
        categoryTable[56] = 6;
        categoryTable[57] = 6;
        categoryTable[58] = 6;
        categoryTable[59] = 0;
        categoryTable[60] = 2;
        categoryTable[61] = 6;
        categoryTable[62] = 0;
        categoryTable[63] = 1;
        categoryTable[64] = 1;
        categoryTable[65] = 10;
        categoryTable[66] = 10;
        categoryTable[67] = 1;
        categoryTable[68] = 3;
        categoryTable[69] = 0;
        categoryTable[70] = 10;
        categoryTable[71] = 10;
        categoryTable[72] = 10;
        categoryTable[73] = 6;
        categoryTable[74] = 6;
        categoryTable[75] = 6;
        categoryTable[76] = 6;
        categoryTable[77] = 4;
        categoryTable[78] = 18;
        categoryTable[79] = 18;
        categoryTable[80] = 18;
        categoryTable[81] = 18;
        categoryTable[82] = 18;
        categoryTable[83] = 18;
        categoryTable[84] = 18;
        categoryTable[85] = 18;
        categoryTable[86] = 18;
        categoryTable[87] = 18;
        categoryTable[88] = 18;
        categoryTable[89] = 18;
        categoryTable[90] = 18;
        categoryTable[91] = 18;
        categoryTable[92] = 18;
        categoryTable[93] = 18;
        categoryTable[94] = 10;
        categoryTable[95] = 10;
        categoryTable[96] = 0;
        categoryTable[97] = 6;

    }

    /**
     * Only the low byte counts, so 0x10D is treated the same as 13.
     */
    public static boolean isSpecialType(int flags)
    {
        int i = flags & 0xff;
        if (i == 1 || i == 13)
        {
            return true;
        }
        return false;
    }


    /**
     * Only the low byte is read. Every type that isSpecialType accepts (1 and 13) gets width 4
     * here, as do 30 and 57. Example: flags 0x111 has low byte 17 and gives 2; any low byte not
     * listed gives 1.
     */
    public static int getTypeWidth(int flags)
    {
        int i = flags & 0x0ff;

        switch (i)
        {
            case 1:
            case 13:
            case 30:
            case 57:
                return 4;

            case 4:
            case 17:
            case 18:
                return 2;

            default:
                return 1;
        }
    }


    /**
     * The first argument picks the category and the low byte of the second picks among tables in
     * category 0x06. Unlike lookupEntry, categories 0x0b and 0x0c both read row 27 here.
     */
    private static StringPair lookupInfo(int i, int flags, int a)
    {
        StringPair result;
        switch (CharCategories.categoryOf(i))
        {
            case 0x02:
                result = blockTable[0][a];
                break;

            case 0x06:
                if ((flags & 0x0ff) == 0x09)
                {
                    result = dhivehiWeekdays[a];
                    break;
                }
                if ((flags & 0x0ff) == 0x0c)
                {
                    result = frenchWeekdays[a];
                    break;
                }
                // other values share the table below
            case 0x0a:
            case 0x0b:
            case 0x0c:
                result = blockTable[27][a];
                break;

            case 0x09:
                result = blockTable[3][a];
                break;

            default:
                int mappedType = mapTypeCode(flags);
                // This compares the whole value, not its low byte, so basqueWeekdays is used only
                // when the second argument is exactly 0.
                if (mappedType == 0x06 && flags == 0)
                {
                    result = basqueWeekdays[a];
                }
                else
                {
                    result = blockTable[mappedType][a];
                }
                break;
        }
        return result;
    }

    /**
     * Indices 20 and 21 are assigned out of order, and each slot is written once. Several indices
     * share one symbol, so a symbol does not identify a single index.
     */
    private static void initSymbols()
    {
        currencySymbols[0] = "";
        currencySymbols[1] = "$";
        currencySymbols[2] = "$";
        currencySymbols[3] = "$";
        currencySymbols[4] = "$";
        currencySymbols[5] = "$";
        currencySymbols[6] = "$";
        currencySymbols[7] = "$";
        currencySymbols[8] = "$";
        currencySymbols[9] = "$";
        currencySymbols[10] = "$";
        currencySymbols[11] = "$";
        currencySymbols[12] = "$";
        currencySymbols[13] = "$";
        currencySymbols[14] = "$";
        currencySymbols[15] = "$";
        currencySymbols[16] = "$";
        currencySymbols[17] = "\u00a3";
        currencySymbols[18] = "\u00a3";
        currencySymbols[19] = "\u00a5";
        currencySymbols[21] = "\u20a9";
        currencySymbols[20] = "\u00a5";
        currencySymbols[22] = "\u20ac";
        currencySymbols[23] = "\u20ac";
        currencySymbols[24] = "\u20ac";
        currencySymbols[25] = "\u20ac";
        currencySymbols[26] = "\u20ac";
        currencySymbols[27] = "\u20ac";
        currencySymbols[28] = "\u20ac";
        currencySymbols[29] = "\u20ac";
        currencySymbols[30] = "\u20ac";
        currencySymbols[31] = "\u20ac";
        currencySymbols[32] = "\u20ac";
        currencySymbols[33] = "\u20ac";
        currencySymbols[34] = "\u20ac";
        currencySymbols[35] = "\u20ac";
        currencySymbols[36] = "\u20ac";
        currencySymbols[37] = "\u20ac";
        currencySymbols[38] = "\u20ac";
        currencySymbols[39] = "\u20ac";
        currencySymbols[40] = "\u20ac";
        currencySymbols[41] = "\u20ac";
        currencySymbols[42] = "\u20ac";
        currencySymbols[43] = "\u20ac";
        currencySymbols[44] = "\u20ac";
        currencySymbols[45] = "\u20ac";
        currencySymbols[46] = "\u20ac";
        currencySymbols[47] = "CHF";
        currencySymbols[48] = "Ft";
        currencySymbols[49] = "HK$";
        currencySymbols[50] = "K\u010d";
        currencySymbols[51] = "kr";
        currencySymbols[52] = "kr";
        currencySymbols[53] = "kr";
        currencySymbols[54] = "kr";
        currencySymbols[55] = "kr";
        currencySymbols[56] = "kr";
        currencySymbols[57] = "kr.";
        currencySymbols[58] = "lei";
        currencySymbols[59] = "Lm";
        currencySymbols[60] = "Ls";
        currencySymbols[61] = "Lt";
        currencySymbols[62] = "NT$";
        currencySymbols[63] = "P";
        currencySymbols[64] = "Php";
        currencySymbols[65] = "R";
        currencySymbols[66] = "R";
        currencySymbols[67] = "R";
        currencySymbols[68] = "R$";
        currencySymbols[69] = "Rp";
        currencySymbols[70] = "SFr.";
        currencySymbols[71] = "SFr.";
        currencySymbols[72] = "SFr.";
        currencySymbols[73] = "SIT";
        currencySymbols[74] = "Sk";
        currencySymbols[75] = "TL";
        currencySymbols[76] = "z\u0142";
        currencySymbols[77] = "p.";
        currencySymbols[78] = "\u062f.\u062c.";
        currencySymbols[79] = "\u062f.\u0628.";
        currencySymbols[80] = "\u062c.\u0645.";
        currencySymbols[81] = "\u062f.\u0639.";
        currencySymbols[82] = "\u062f.\u0627.";
        currencySymbols[83] = "\u062f.\u0643.";
        currencySymbols[84] = "\u0644.\u0644.";
        currencySymbols[85] = "\u062f.\u0644.";
        currencySymbols[86] = "\u062f.\u0645.";
        currencySymbols[87] = "\u0631.\u0639.";
        currencySymbols[88] = "\u0631.\u0642.";
        currencySymbols[89] = "\u0631.\u0633.";
        currencySymbols[90] = "\u0644.\u0633.";
        currencySymbols[91] = "\u062f.\u062a.";
        currencySymbols[92] = "\u062f.\u0625.";
        currencySymbols[93] = "\u0631.\u064a.";
        currencySymbols[94] = "\u20aa";
        currencySymbols[95] = "\u0930\u0941";
        currencySymbols[96] = "\u0e3f";
        currencySymbols[97] = "\u20ab";
    }
}
