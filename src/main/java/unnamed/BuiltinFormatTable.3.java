package unnamed;

/**
 * Maps a single UTF-16 char to a block index using fixed numeric ranges. It remembers one range so
 * that runs of characters from the same block skip the long branch chain.
 */
public class BuiltinFormatTable {

    public static StringPair[][] blockTable;

    public static char decimalSeparator;

    // Range and index of the last block that was remembered for quick lookup
    public static int cacheStart;
    public static int cacheEnd;
    public static int cacheIndex;

    /**
     * Returns the block index for ch, or -1 for control characters below 32 and for any value no
     * branch covers, such as 2048..2303 or 7104..7167. Branches are tested top to bottom and the
     * first match wins, so where the lists overlap the earlier branch decides: 10700 appears in
     * both the block 37 and block 38 lists and returns 37. Indices 58, 85..90, 92 and 101..111 are
     * never returned.
     */
    public static int findBlockIndex(char ch) {
        int blockIndex = 0;

        // The cache test runs before every range check, so a cached range skips the whole chain
        // and returns cacheIndex directly. Only one range is held at a time; each branch that
        // assigns the three cache fields replaces the previous one.
        if (ch >= cacheStart && ch <= cacheEnd) {
            blockIndex = cacheIndex;
        } else if (ch == ' ') {
            // a space stays in block 0
        } else if (ch >= 33 && ch <= 127) {
            // Caches 32..127 rather than 33..127, so a later space is also answered from the
            // cache.
            cacheStart = 32;
            cacheEnd = 127;
            cacheIndex = 0;
            blockIndex = cacheIndex;
        } else if (ch < 32) {
            // Control characters are never cached and return -1 every time.
            blockIndex = -1;
        } else if (ch >= 128 && ch <= 255) {
            blockIndex = 1;
        } else if (ch >= 256 && ch <= 383) {
            blockIndex = 2;
        } else if (ch >= 384 && ch <= 591) {
            blockIndex = 3;
        } else if (ch >= 592 && ch <= 687) {
            blockIndex = 4;
        } else if (ch >= 7424 && ch <= 7615) {
            blockIndex = 4;
        } else if ((ch >= 688 && ch <= 767) ||
                (ch >= 42752 && ch <= 42783)) {
            blockIndex = 5;
        } else if ((ch >= 768 && ch <= 879) ||
                (ch >= 7616 && ch <= 7679)) {
            blockIndex = 6;
        } else if (ch >= 880 && ch <= 1023) {
            cacheStart = 880;
            cacheEnd = 1023;
            cacheIndex = 7;
            blockIndex = 7;
        } else if (ch >= 11392 && ch <= 11519) {
            cacheStart = 11392;
            cacheEnd = 11519;
            cacheIndex = 8;
            blockIndex = 8;
        } else if (ch >= 1024 && ch <= 1327) {
            cacheStart = 1024;
            cacheEnd = 1327;
            cacheIndex = 9;
            blockIndex = 9;
        } else if ((ch >= 11744 && ch <= 11775) ||
                (ch >= 42560 && ch <= 42655)) {
            // Secondary ranges that share an index with a cached range, like this one with block
            // 9, set only blockIndex. The cache describes one contiguous interval, so these leave
            // whatever range was cached before untouched.
            blockIndex = 9;
        } else if (ch >= 1328 && ch <= 1423) {
            cacheStart = 1328;
            cacheEnd = 1423;
            cacheIndex = 10;
            blockIndex = 10;
        } else if (ch >= 1424 && ch <= 1535) {
            cacheStart = 1424;
            cacheEnd = 1535;
            cacheIndex = 11;
            blockIndex = 11;
        } else if (ch >= 42240 && ch <= 42559) {
            cacheStart = 42240;
            cacheEnd = 42559;
            cacheIndex = 12;
            blockIndex = 12;
        } else if (ch >= 1536 && ch <= 1791) {
            cacheStart = 1536;
            cacheEnd = 1791;
            cacheIndex = 13;
            blockIndex = 13;
        } else if (ch >= 1872 && ch <= 1919) {
            blockIndex = 13;
        } else if (ch >= 1984 && ch <= 2047) {
            blockIndex = 14;
        } else if (ch >= 2304 && ch <= 2431) {
            cacheStart = 2304;
            cacheEnd = 2431;
            cacheIndex = 15;
            blockIndex = 15;
        } else if (ch >= 2432 && ch <= 2559) {
            cacheStart = 2432;
            cacheEnd = 2559;
            cacheIndex = 16;
            blockIndex = 16;
        } else if (ch >= 2560 && ch <= 2687) {
            cacheStart = 2560;
            cacheEnd = 2687;
            cacheIndex = 17;
            blockIndex = 17;
        } else if (ch >= 2688 && ch <= 2815) {
            cacheStart = 2688;
            cacheEnd = 2815;
            cacheIndex = 18;
            blockIndex = 18;
        } else if (ch >= 2816 && ch <= 2943) {
            cacheStart = 2816;
            cacheEnd = 2943;
            cacheIndex = 19;
            blockIndex = 19;
        } else if (ch >= 2944 && ch <= 3071) {
            cacheStart = 2944;
            cacheEnd = 3071;
            cacheIndex = 20;
            blockIndex = 20;
        } else if (ch >= 3072 && ch <= 3199) {
            cacheStart = 3072;
            cacheEnd = 3199;
            cacheIndex = 21;
            blockIndex = 21;
        } else if (ch >= 3200 && ch <= 3327) {
            cacheStart = 3200;
            cacheEnd = 3327;
            cacheIndex = 22;
            blockIndex = 22;
        } else if (ch >= 3328 && ch <= 3455) {
            cacheStart = 3328;
            cacheEnd = 3455;
            cacheIndex = 23;
            blockIndex = 23;
        } else if (ch >= 3584 && ch <= 3711) {
            cacheStart = 3584;
            cacheEnd = 3711;
            cacheIndex = 24;
            blockIndex = 24;
        } else if (ch >= 3712 && ch <= 3839) {
            cacheStart = 3712;
            cacheEnd = 3839;
            cacheIndex = 25;
            blockIndex = 25;
        } else if (ch >= 4256 && ch <= 4351) {
            cacheStart = 4256;
            cacheEnd = 4351;
            cacheIndex = 26;
            blockIndex = 26;
        } else if (ch >= 11520 && ch <= 11567) {
            blockIndex = 26;
        } else if (ch >= 6912 && ch <= 7039) {
            cacheStart = 6912;
            cacheEnd = 7039;
            cacheIndex = 27;
            blockIndex = 27;
        } else if (ch >= 4352 && ch <= 4607) {
            blockIndex = 28;
        } else if (ch >= 7680 && ch <= 7935 ||
                ch >= 11360 && ch <= 11391 ||
                ch >= 42784 && ch <= 43007) {
            blockIndex = 29;
        } else if (ch >= 7936 && ch <= 8191) {
            blockIndex = 30;
        } else if (ch >= 8192 && ch <= 8303 ||
                ch >= 11776 && ch <= 11903) {
            blockIndex = 31;
        } else if (ch >= 8304 && ch <= 8351) {
            blockIndex = 32;
        } else if (ch >= 8352 && ch <= 8399) {
            blockIndex = 33;
        } else if (ch >= 8400 && ch <= 8447) {
            blockIndex = 34;
        } else if (ch >= 8448 && ch <= 8527) {
            blockIndex = 35;
        } else if (ch >= 8528 && ch <= 8591) {
            blockIndex = 36;
        } else if (ch >= 8592 && ch <= 8703 ||
                ch >= 10224 && ch <= 10239 ||
                ch >= 10496 && ch <= 10751 ||
                ch >= 11008 && ch <= 11263) {
            blockIndex = 37;
        } else if (ch >= 8704 && ch <= 8959 ||
                ch >= 10752 && ch <= 11007 ||
                ch >= 10176 && ch <= 10223 ||
                ch >= 10624 && ch <= 10751) {
            blockIndex = 38;
        } else if (ch >= 8960 && ch <= 9215) {
            blockIndex = 39;
        } else if (ch >= 9216 && ch <= 9279) {
            blockIndex = 40;
        } else if (ch >= 9280 && ch <= 9311) {
            blockIndex = 41;
        } else if (ch >= 9312 && ch <= 9471) {
            blockIndex = 42;
        } else if (ch >= 9472 && ch <= 9599) {
            blockIndex = 43;
        } else if (ch >= 9600 && ch <= 9631) {
            blockIndex = 44;
        } else if (ch >= 9632 && ch <= 9727) {
            blockIndex = 45;
        } else if (ch >= 9728 && ch <= 9983) {
            blockIndex = 46;
        } else if (ch >= 9984 && ch <= 10175) {
            blockIndex = 47;
        } else if (ch >= 12288 && ch <= 12351) {
            blockIndex = 48;
        } else if (ch >= 12352 && ch <= 12447) {
            blockIndex = 49;
        } else if (ch >= 12448 && ch <= 12543 ||
                ch >= 12784 && ch <= 12799) {
            blockIndex = 50;
        } else if (ch >= 12544 && ch <= 12591 ||
                ch >= 12704 && ch <= 12735) {
            blockIndex = 51;
        } else if (ch >= 12592 && ch <= 12687) {
            blockIndex = 52;
        } else if (ch >= 43072 && ch <= 43135) {
            blockIndex = 53;
        } else if (ch >= 12800 && ch <= 13055) {
            blockIndex = 54;
        } else if (ch >= 13056 && ch <= 13311) {
            blockIndex = 55;
        } else if (ch >= 44032 && ch <= 55215) {
            cacheStart = 44032;
            cacheEnd = 55215;
            cacheIndex = 56;
            blockIndex = 56;
        } else if (ch >= 55296 && ch <= 57343) {
            // Each surrogate half of a supplementary character maps to 57 on its own. A pair is
            // never combined into one code point here.
            blockIndex = 57;
        } else if (ch >= 19968 && ch <= 40959) {
            cacheStart = 19968;
            cacheEnd = 40959;
            cacheIndex = 59;
            blockIndex = 59;
        } else if (ch >= 11904 && ch <= 12031 ||
                ch >= 12032 && ch <= 12255 ||
                ch >= 12272 && ch <= 12287 ||
                ch >= 13312 && ch <= 19903 ||
                ch >= 12688 && ch <= 12703) {
            blockIndex = 59;
        } else if (ch >= 57344 && ch <= 63743) {
            blockIndex = 60;
        } else if (ch >= 63744 && ch <= 64255 ||
                ch >= 12736 && ch <= 12783) {
            blockIndex = 61;
        } else if (ch >= 64256 && ch <= 64335) {
            blockIndex = 62;
        } else if (ch >= 64336 && ch <= 65023) {
            blockIndex = 63;
        } else if (ch >= 65056 && ch <= 65071) {
            blockIndex = 64;
        } else if (ch >= 65072 && ch <= 65103 ||
                ch >= 65040 && ch <= 65055) {
            blockIndex = 65;
        } else if (ch >= 65104 && ch <= 65135) {
            blockIndex = 66;
        } else if (ch >= 65136 && ch <= 65279) {
            blockIndex = 67;
        } else if (ch >= 65280 && ch <= 65519) {
            cacheStart = 65280;
            cacheEnd = 65519;
            cacheIndex = 68;
            blockIndex = 68;
        } else if (ch >= 65520 && ch <= 65535) {
            // A char cannot exceed 65535, so this range closes the top. Only gaps between the
            // listed ranges reach the final else.
            blockIndex = 69;
        } else if (ch >= 3840 && ch <= 4095) {
            cacheStart = 3840;
            cacheEnd = 4095;
            cacheIndex = 70;
            blockIndex = 70;
        } else if (ch >= 1792 && ch <= 1871) {
            cacheStart = 1792;
            cacheEnd = 1871;
            cacheIndex = 71;
            blockIndex = 71;
        } else if (ch >= 1920 && ch <= 1983) {
            cacheStart = 1920;
            cacheEnd = 1983;
            cacheIndex = 72;
            blockIndex = 72;
        } else if (ch >= 3456 && ch <= 3583) {
            cacheStart = 3456;
            cacheEnd = 3583;
            cacheIndex = 73;
            blockIndex = 73;
        } else if (ch >= 4096 && ch <= 4255) {
            cacheStart = 4096;
            cacheEnd = 4255;
            cacheIndex = 74;
            blockIndex = 74;
        } else if (ch >= 4608 && ch <= 5023) {
            cacheStart = 4608;
            cacheEnd = 5023;
            cacheIndex = 75;
            blockIndex = 75;
        } else if (ch >= 11648 && ch <= 11743) {
            blockIndex = 75;
        } else if (ch >= 5024 && ch <= 5119) {
            cacheStart = 5024;
            cacheEnd = 5119;
            cacheIndex = 76;
            blockIndex = 76;
        } else if (ch >= 5120 && ch <= 5759) {
            cacheStart = 5120;
            cacheEnd = 5759;
            cacheIndex = 77;
            blockIndex = 77;
        } else if (ch >= 5760 && ch <= 5791) {
            cacheStart = 5760;
            cacheEnd = 5791;
            cacheIndex = 78;
            blockIndex = 78;
        } else if (ch >= 5792 && ch <= 5887) {
            cacheStart = 5792;
            cacheEnd = 5887;
            cacheIndex = 79;
            blockIndex = 79;
        } else if (ch >= 6016 && ch <= 6143) {
            cacheStart = 6016;
            cacheEnd = 6143;
            cacheIndex = 80;
            blockIndex = 80;
        } else if (ch >= 6624 && ch <= 6655) {
            blockIndex = 80;
        } else if (ch >= 6144 && ch <= 6319) {
            cacheStart = 6144;
            cacheEnd = 6319;
            cacheIndex = 81;
            blockIndex = 81;
        } else if (ch >= 10240 && ch <= 10495) {
            cacheStart = 10240;
            cacheEnd = 10495;
            cacheIndex = 82;
            blockIndex = 82;
        } else if (ch >= 40960 && ch <= 42191) {
            cacheStart = 40960;
            cacheEnd = 42191;
            cacheIndex = 83;
            blockIndex = 83;
        } else if (ch >= 5888 && ch <= 6015) {
            cacheStart = 5888;
            cacheEnd = 6015;
            cacheIndex = 84;
            blockIndex = 84;
        } else if (ch >= 65024 && ch <= 65039) {
            cacheStart = 65024;
            cacheEnd = 65039;
            cacheIndex = 91;
            blockIndex = 91;
        } else if (ch >= 6400 && ch <= 6479) {
            cacheStart = 6400;
            cacheEnd = 6479;
            cacheIndex = 93;
            blockIndex = 93;
        } else if (ch >= 6480 && ch <= 6527) {
            cacheStart = 6480;
            cacheEnd = 6527;
            cacheIndex = 94;
            blockIndex = 94;
        } else if (ch >= 6528 && ch <= 6623) {
            cacheStart = 6528;
            cacheEnd = 6623;
            cacheIndex = 95;
            blockIndex = 95;
        } else if (ch >= 6656 && ch <= 6687) {
            cacheStart = 6656;
            cacheEnd = 6687;
            cacheIndex = 96;
            blockIndex = 96;
        } else if (ch >= 11264 && ch <= 11359) {
            cacheStart = 11264;
            cacheEnd = 11359;
            cacheIndex = 97;
            blockIndex = 97;
        } else if (ch >= 11568 && ch <= 11647) {
            cacheStart = 11568;
            cacheEnd = 11647;
            cacheIndex = 98;
            blockIndex = 98;
        } else if (ch >= 19904 && ch <= 19967) {
            cacheStart = 19904;
            cacheEnd = 19967;
            cacheIndex = 99;
            blockIndex = 99;
        } else if (ch >= 43008 && ch <= 43055) {
            cacheStart = 43008;
            cacheEnd = 43055;
            cacheIndex = 100;
            blockIndex = 100;
        } else if (ch >= 7040 && ch <= 7103) {
            cacheStart = 7040;
            cacheEnd = 7103;
            cacheIndex = 112;
            blockIndex = 112;
        } else if (ch >= 7168 && ch <= 7247) {
            cacheStart = 7168;
            cacheEnd = 7247;
            cacheIndex = 113;
            blockIndex = 113;
        } else if (ch >= 7248 && ch <= 7295) {
            cacheStart = 7248;
            cacheEnd = 7295;
            cacheIndex = 114;
            blockIndex = 114;
        } else if (ch >= 43136 && ch <= 43231) {
            cacheStart = 43136;
            cacheEnd = 43231;
            cacheIndex = 115;
            blockIndex = 115;
        } else if (ch >= 43264 && ch <= 43311) {
            cacheStart = 43264;
            cacheEnd = 43311;
            cacheIndex = 116;
            blockIndex = 116;
        } else if (ch >= 43312 && ch <= 43359) {
            cacheStart = 43312;
            cacheEnd = 43359;
            cacheIndex = 117;
            blockIndex = 117;
        } else if (ch >= 43520 && ch <= 43615) {
            cacheStart = 43520;
            cacheEnd = 43615;
            cacheIndex = 118;
            blockIndex = 118;
        } else {
            blockIndex = -1;
        }

        return blockIndex;
    }

    public static String getBlockName(int row, int column, int rowSpan) {
        return lookupInfo(row, column, rowSpan).value;
    }
}
