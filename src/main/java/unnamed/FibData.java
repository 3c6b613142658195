package unnamed;

/**
 * The fields of a Word 97-2003 File Information Block as FibTable reads and writes them, in file
 * order: the 32-byte base (ident 0xA5EC, version, product, language, flags 0x200 naming the table
 * stream 1Table, and so on), the 14 shorts and 22 ints that follow, and the count of the
 * offset/size pairs. slot0 to slot6 are the character counts of the stories (main text,
 * footnotes, headers, comments, endnotes, text boxes, header text boxes); reserved18 is the
 * unused macro story between headers and comments. offsets and sizes hold the entryCount pairs
 * that locate the tables in the table stream.
 */
class FibData
{
    short ident;
    short version;
    short product;
    short lang;
    short pieceCount;
    short flags;
    short fibBack;
    int lKey;
    byte envr;
    byte flags2;
    short reserved1;
    short reserved2;
    int lcbClx;
    int fcClx;
    short reserved3;
    short codepageFlags;
    short lcbPlcfSed;
    short fcPlcfSed;
    short fcMac;
    short reserved4;
    short reserved5;
    short reserved6;
    short reserved7;
    short reserved8;
    short reserved9;
    short reserved10;
    short reserved11;
    short reserved12;
    short reserved13;
    short reserved14;
    int reserved15;
    int reserved16;
    int reserved17;
    int slot0;
    int slot1;
    int slot2;
    int reserved18;
    int slot3;
    int slot4;
    int slot5;
    int slot6;
    int reserved19;
    int reserved20;
    int reserved21;
    int reserved22;
    int reserved23;
    int reserved24;
    int reserved25;
    int reserved26;
    int reserved27;
    int reserved28;
    int reserved29;
    short entryCount;
    int[] offsets;
    int[] sizes;

    /**
     * A copy with its own offset and size arrays.
     */
    FibData copy()
    {
        FibData c = new FibData();
        c.ident = ident;
        c.version = version;
        c.product = product;
        c.lang = lang;
        c.pieceCount = pieceCount;
        c.flags = flags;
        c.fibBack = fibBack;
        c.lKey = lKey;
        c.envr = envr;
        c.flags2 = flags2;
        c.reserved1 = reserved1;
        c.reserved2 = reserved2;
        c.lcbClx = lcbClx;
        c.fcClx = fcClx;
        c.reserved3 = reserved3;
        c.codepageFlags = codepageFlags;
        c.lcbPlcfSed = lcbPlcfSed;
        c.fcPlcfSed = fcPlcfSed;
        c.fcMac = fcMac;
        c.reserved4 = reserved4;
        c.reserved5 = reserved5;
        c.reserved6 = reserved6;
        c.reserved7 = reserved7;
        c.reserved8 = reserved8;
        c.reserved9 = reserved9;
        c.reserved10 = reserved10;
        c.reserved11 = reserved11;
        c.reserved12 = reserved12;
        c.reserved13 = reserved13;
        c.reserved14 = reserved14;
        c.reserved15 = reserved15;
        c.reserved16 = reserved16;
        c.reserved17 = reserved17;
        c.slot0 = slot0;
        c.slot1 = slot1;
        c.slot2 = slot2;
        c.reserved18 = reserved18;
        c.slot3 = slot3;
        c.slot4 = slot4;
        c.slot5 = slot5;
        c.slot6 = slot6;
        c.reserved19 = reserved19;
        c.reserved20 = reserved20;
        c.reserved21 = reserved21;
        c.reserved22 = reserved22;
        c.reserved23 = reserved23;
        c.reserved24 = reserved24;
        c.reserved25 = reserved25;
        c.reserved26 = reserved26;
        c.reserved27 = reserved27;
        c.reserved28 = reserved28;
        c.reserved29 = reserved29;
        c.entryCount = entryCount;
        c.offsets = offsets == null ? null : (int[]) offsets.clone();
        c.sizes = sizes == null ? null : (int[]) sizes.clone();
        return c;
    }
}
