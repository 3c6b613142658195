/*
 * Maps file paths to extensions, numeric type codes and MIME types, and formats byte sizes and
 * percent-escaped text for display. Every lookup starts from getExtension, which keeps the
 * original case; getTypeCode and getMimeType lowercase its result through CaseConverter and then
 * compare it against the EXT_ constants in if-else chains. A trailing ".rem" suffix is looked
 * through, so "a.docx.rem" is handled as docx. urlDecode splits percent-escaped UTF-8 into
 * sequences and hands each one to decodeUtf8Escapes. All members are static, and the constants are
 * public non-final fields, so reassigning one changes every lookup that reads it.
 */
package unnamed;

public class FileTypes {
    // Text files
    public static String EXT_REM = "rem";
    public static String EXT_TXT = "txt";

    // Microsoft Word files
    public static String EXT_DOC = "doc";
    public static String EXT_DOT = "dot";
    public static String EXT_DOCX = "docx";
    public static String EXT_DOTX = "dotx";
    public static String EXT_DOCM = "docm";
    public static String EXT_DOTM = "dotm";

    // Microsoft Excel files
    public static String EXT_XLS = "xls";
    public static String EXT_XLT = "xlt";
    public static String EXT_XLSX = "xlsx";
    public static String EXT_XLTX = "xltx";
    public static String EXT_XLSM = "xlsm";
    public static String EXT_XLTM = "xltm";

    // Microsoft PowerPoint files
    public static String EXT_PPT = "ppt";
    public static String EXT_POT = "pot";
    public static String EXT_PPS = "pps";
    public static String EXT_PPTX = "pptx";
    public static String EXT_POTX = "potx";
    public static String EXT_PPSX = "ppsx";
    public static String EXT_PPTM = "pptm";
    public static String EXT_POTM = "potm";
    public static String EXT_PPSM = "ppsm";

    // PDF
    public static String EXT_PDF = "pdf";

    // Graphic files
    public static String EXT_BMP = "bmp";
    public static String EXT_JPG = "jpg";
    public static String EXT_JPEG = "jpeg";
    public static String EXT_JPE = "jpe";
    public static String EXT_JFIF = "jfif";
    public static String EXT_GIF = "gif";
    public static String EXT_TIF = "tif";
    public static String EXT_TIFF = "tiff";
    public static String EXT_PNG = "png";
    public static String EXT_ICO = "ico";
    public static String EXT_WBMP = "wbmp";

    // Multimedia files
    public static String EXT_MP3 = "mp3";
    public static String EXT_WAV = "wav";
    public static String EXT_WMA = "wma";
    public static String EXT_M4A = "m4a";
    public static String EXT_M4P = "m4p";
    public static String EXT_IMY = "imy";
    public static String EXT_MID = "mid";
    public static String EXT_MIDI = "midi";
    public static String EXT_AVI = "avi";
    public static String EXT_MPG = "mpg";
    public static String EXT_MPEG = "mpeg";
    public static String EXT_M4V = "m4v";
    public static String EXT_MOV = "mov";
    public static String EXT_MP4 = "mp4";
    public static String EXT_3G2 = "3g2";
    public static String EXT_APK = "apk";

    public static String EXT_AMR = "amr";
    public static String EXT_AAC = "aac";
    public static String EXT_3GP = "3gp";

    /**
     * Suffix ".rem" that getExtension looks through and that getToGoExtensions appends to each
     * listed extension, e.g. "doc" plus this gives "doc.rem".
     */
    public static String EXT_DOT_SUFFIX = "." + EXT_REM;

    // MIME TYPES
    public static String MIME_TEXT = "text/plain";

    // Microsoft Word
    public static String MIME_MSWORD = "application/msword";
    public static String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static String MIME_DOTX = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
    public static String MIME_DOCM = "application/vnd.ms-word.document.macroEnabled.12";
    public static String MIME_DOTM = "application/vnd.ms-word.template.macroEnabled.12";

    // Microsoft Excel files
    public static String MIME_XLS = "application/vnd.ms-excel";
    public static String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static String MIME_XLTX = "application/vnd.openxmlformats-officedocument.spreadsheetml.template";
    public static String MIME_XLSM = "application/vnd.ms-excel.sheet.macroEnabled.12";
    public static String MIME_XLTM = "application/vnd.ms-excel.template.macroEnabled.12";

    // Microsoft PowerPoint files
    public static String MIME_PPT = "application/vnd.ms-powerpoint";
    public static String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static String MIME_POTX = "application/vnd.openxmlformats-officedocument.presentationml.template";
    public static String MIME_PPSX = "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
    public static String MIME_PPTM = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
    public static String MIME_POTM = "application/vnd.ms-powerpoint.template.macroEnabled.12";
    public static String MIME_PPSM = "application/vnd.ms-powerpoint.slideshow.macroEnabled.12";

    // PDF
    public static String MIME_PDF = "application/pdf";

    // Graphic
    public static String MIME_JPEG = "image/jpeg";
    public static String MIME_PNG = "image/png";

    public static String MIME_AMR = "audio/AMR";
    public static String MIME_AAC = "audio/x-aac";

    /**
     * Returns the extension for a code produced by getTypeCode, but only for the seven codes
     * below; any other code yields an empty string, including the text, image and media codes.
     * Where getTypeCode merges several extensions into one code, only the first form comes back:
     * getTypeCode("x.dot") is 2 and extensionForCode(2) is "doc".
     */
    public static String extensionForCode(int fileTypeCode) {
        String ret = "";

        switch (fileTypeCode) {
            case 2:
                ret = EXT_DOC;
                break;

            case 1:
                ret = EXT_DOCX;
                break;

            case 13:
                ret = FileTypes.EXT_XLS;
                break;

            case 12:
                ret = EXT_XLSX;
                break;

            case 9:
                ret = EXT_PPT;
                break;

            case 10:
                ret = EXT_PPTX;
                break;

            case 7:
                ret = EXT_PDF;
                break;
        }

        return ret;
    }

    public static String getParentPath(String path) {

        // Keeps everything up to and including the last '/': "a/b/c.doc" gives "a/b/". A path with
        // no '/' gives "" because lastIndexOf returns -1 and the end index becomes 0.
        String ret = path.substring(0, path.lastIndexOf('/') + 1);
        return ret;
    }

    /**
     * Reads up to byteCount consecutive %XX triplets from the start of encoded into a byte array
     * and decodes the array as UTF-8. escapeLength counts down, so bytes[byteCount - escapeLength]
     * fills slots 0, 1 and onward in order; for "%C3%A9" with byteCount 2 the slots get 0xC3 and
     * then 0xA9. The loop stops early when the next character is not '%'. A string too short for a
     * full triplet throws StringIndexOutOfBoundsException to the caller.
     */
    private static String decodeUtf8Escapes(String encoded, int byteCount) {
        byte[] bytes;
        int escapeLength;
        int pos;
        String result;
        bytes = new byte[byteCount];

        pos = 0;
        escapeLength = byteCount;

        while (escapeLength > 0 && encoded.charAt(pos) == '%') {
            // Each triplet is '%' followed by two hex digits; pos is pre-incremented onto each
            // digit and then moved past the second, so it lands on the next '%'.
            int highNibble = Character.digit(encoded.charAt(++pos), 16) * 16;
            int lowNibble = Character.digit(encoded.charAt(++pos), 16);
            // The cast keeps only the low 8 bits, so values from 128 to 255 become negative bytes
            // with the same bit pattern the UTF-8 decoder reads.
            byte b = (byte) (highNibble + lowNibble);
            ++pos;

            bytes[byteCount - escapeLength] = b;

            --escapeLength;
        }

        try {
            result = new String(bytes, "UTF-8");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getFileName(String path) {
        // Returns the text after the last '/', or the whole path when there is none, since -1 + 1
        // is 0.
        String ret = path.substring(path.lastIndexOf('/') + 1);

        return ret;
    }

    /**
     * Returns the text after the last '.', keeping its case, or "" when there is no dot. When that
     * text is "rem" in any case and the dot is not the first character, the previous dot is found
     * and the part between it and the final ".rem" is returned: "Report.DOCX.rem" gives "DOCX". If
     * there is no earlier dot, "rem" itself is returned, so "notes.rem" gives "rem".
     */
    public static String getExtension(String path) {
        String ret = "";

        int dot = path.lastIndexOf('.');

        if (dot >= 0) {
            ret = path.substring(dot + 1);
            // dot > 0 keeps the backward search start of dot - 1 from going negative; a path such
            // as ".rem" simply keeps "rem".
            if (dot > 0 && CaseConverter.toLower(ret).equals(EXT_REM))
            {
                dot = path.lastIndexOf('.', dot - 1);

                if (dot >= 0)
                {
                    // The end index removes EXT_REM.length() + 1, which is 4 characters, from the
                    // path, so the result stops just before the suffix's dot.
                    ret = path.substring(dot + 1, path.length() - (EXT_REM.length() + 1));
                }
            }
        }

        return ret;
    }

    /**
     * Returns 0 for an unknown or empty extension. Case does not matter because the extension is
     * lowercased first, and a ".rem" suffix is looked through, so "A.PDF.rem" yields 7, the code
     * that extensionForCode maps back to "pdf". Related extensions share one code; for example,
     * doc and dot both give 2.
     */
    public static int getTypeCode(String path) {
        int ret = 0;

        String extension = CaseConverter.toLower(getExtension(path));

        if (extension.equals(EXT_DOC) || extension.equals(EXT_DOT)) {
            ret = 2;
        } else if (extension.equals(EXT_DOCX) ||
                extension.equals(EXT_DOTX) ||
                extension.equals(EXT_DOCM) ||
                extension.equals(EXT_DOTM)) {
            ret = 1;
        } else if (extension.equals(EXT_TXT)) {
            ret = 6;
        } else if (extension.equals(EXT_PPT) ||
                extension.equals(EXT_POT) ||
                extension.equals(EXT_PPS)) {
            ret = 9;
        } else if (extension.equals(EXT_PPTX) ||
                extension.equals(FileTypes.EXT_POTX) ||
                extension.equals(EXT_PPSX) ||
                extension.equals(EXT_PPTM) ||
                extension.equals(EXT_POTM) ||
                extension.equals(EXT_PPSM)) {
            ret = 10;
        } else if (extension.equals(FileTypes.EXT_XLS) ||
                extension.equals(EXT_XLT)) {
            ret = 13;
        } else if (extension.equals(EXT_XLSX) ||
                extension.equals(EXT_XLTX) ||
                extension.equals(EXT_XLSM) ||
                extension.equals(EXT_XLTM)) {
            ret = 12;
        } else if (extension.equals(EXT_PDF)) {
            ret = 7;
        } else if (extension.equals(EXT_BMP)) {
            ret = 22;
        } else if (extension.equals(EXT_JPG) ||
                extension.equals(EXT_JPEG) ||
                extension.equals(EXT_JPE) ||
                extension.equals(EXT_JFIF)) {
            ret = 17;
        } else if (extension.equals(EXT_GIF)) {
            ret = 18;
        } else if (extension.equals(EXT_TIF) || extension.equals(EXT_TIFF)) {
            ret = 19;
        } else if (extension.equals(EXT_PNG)) {
            ret = 20;
        } else if (extension.equals(EXT_ICO)) {
            ret = 21;
        } else if (extension.equals(EXT_MP3)) {
            ret = 23;
        } else if (extension.equals(EXT_WAV)) {
            ret = 24;
        } else if (extension.equals(EXT_WMA)) {
            ret = 25;
        } else if (extension.equals(EXT_M4A)) {
            ret = 26;
        } else if (extension.equals(EXT_M4P)) {
            ret = 27;
        } else if (extension.equals(EXT_AVI)) {
            ret = 28;
        } else if (extension.equals(EXT_MPG) || extension.equals(EXT_MPEG)) {
            ret = 29;
        } else if (extension.equals(EXT_M4V)) {
            ret = 30;
        } else if (extension.equals(EXT_MOV)) {
            ret = 31;
        } else if (extension.equals(EXT_MP4)) {
            ret = 32;
        } else if (extension.equals(EXT_APK)) {
            ret = 33;
        } else if (extension.equals(EXT_AMR)) {
            // amr gives 35 and aac gives 34, the reverse of their order in this chain;
            // extensionForCode returns "" for both.
            ret = 35;
        } else if (extension.equals(EXT_AAC)) {
            ret = 34;
        } else if (extension.equals(EXT_3GP)) {
            ret = 36;
        } else if (extension.equals(EXT_IMY)) {
            ret = 37;
        } else if (extension.equals(EXT_MID)) {
            ret = 38;
        } else if (extension.equals(EXT_MIDI)) {
            ret = 39;
        } else if (extension.equals(EXT_3G2)) {
            ret = 40;
        } else if (extension.equals(EXT_WBMP)) {
            ret = 41;
        }

        return ret;
    }

    /**
     * Uses the same extension handling as getTypeCode but returns null rather than a default when
     * nothing matches, so callers must check for null. bmp, gif, tif, ico, wbmp and most media
     * extensions fall into that case. Template and show variants of the older binary formats share
     * their base type; for example, dot gives MIME_MSWORD.
     */
    public static String getMimeType(String path) {
        String ret = null;

        String extension = CaseConverter.toLower(getExtension(path));

        if (extension.equals(EXT_DOC)) {
            ret = MIME_MSWORD;
        } else if (extension.equals(EXT_DOT)) {
            ret = MIME_MSWORD;
        } else if (extension.equals(EXT_DOCX)) {
            ret = MIME_DOCX;
        } else if (extension.equals(EXT_DOTX)) {
            ret = MIME_DOTX;
        } else if (extension.equals(EXT_DOCM)) {
            ret = MIME_DOCM;
        } else if (extension.equals(EXT_DOTM)) {
            ret = MIME_DOTM;
        } else if (extension.equals(EXT_XLS)) {
            ret = MIME_XLS;
        } else if (extension.equals(EXT_XLT)) {
            ret = MIME_XLS;
        } else if (extension.equals(EXT_XLSX)) {
            ret = MIME_XLSX;
        } else if (extension.equals(EXT_XLTX)) {
            ret = MIME_XLTX;
        } else if (extension.equals(EXT_XLSM)) {
            ret = MIME_XLSM;
        } else if (extension.equals(EXT_XLTM)) {
            ret = MIME_XLTM;
        } else if (extension.equals(EXT_PPT)) {
            ret = MIME_PPT;
        } else if (extension.equals(EXT_POT)) {
            ret = MIME_PPT;
        } else if (extension.equals(EXT_PPS)) {
            ret = MIME_PPT;
        } else if (extension.equals(EXT_PPTX)) {
            ret = MIME_PPTX;
        } else if (extension.equals(FileTypes.EXT_POTX)) {
            ret = MIME_POTX;
        } else if (extension.equals(EXT_PPSX)) {
            ret = MIME_PPSX;
        } else if (extension.equals(EXT_PPTM)) {
            ret = MIME_PPTM;
        } else if (extension.equals(EXT_POTM)) {
            ret = MIME_POTM;
        } else if (extension.equals(EXT_PPSM)) {
            ret = MIME_PPSM;
        } else if (extension.equals(EXT_PDF)) {
            ret = MIME_PDF;
        } else if (extension.equals(EXT_JPG)) {
            ret = MIME_JPEG;
        } else if (extension.equals(EXT_JPEG)) {
            ret = MIME_JPEG;
        } else if (extension.equals(EXT_JPE)) {
            ret = MIME_JPEG;
        } else if (extension.equals(EXT_PNG)) {
            ret = MIME_PNG;
        } else if (extension.equals(EXT_TXT)) {
            ret = MIME_TEXT;
        } else if (extension.equals(EXT_AMR)) {
            ret = FileTypes.MIME_AMR;
        } else if (extension.equals(EXT_AAC)) {
            ret = FileTypes.MIME_AAC;
        }

        return ret;
    }

    /**
     * Picks an extension list by a case-insensitive prefix of gotoPath, so "wordtogo/x" matches
     * the first branch. Every extension appears twice, bare and with ".rem" appended, giving 12
     * entries each for the word and sheet lists, 18 for slideshows and 2 for PDF. A path matching
     * no prefix returns an empty array, not null. Each call builds a new array.
     */
    public static String[] getToGoExtensions(String gotoPath) {
        String[] exts;

        if (CaseConverter.toUpper(gotoPath).startsWith("WORDTOGO")) {
            exts = new String[]
                    {
                            EXT_DOC, EXT_DOC + EXT_DOT_SUFFIX, EXT_DOCX, EXT_DOCX + EXT_DOT_SUFFIX,
                            EXT_DOT, EXT_DOT + EXT_DOT_SUFFIX, EXT_DOTX, EXT_DOTX + EXT_DOT_SUFFIX,
                            EXT_DOCM, EXT_DOCM + EXT_DOT_SUFFIX, EXT_DOTM, EXT_DOTM + EXT_DOT_SUFFIX,
                    };
        } else if (CaseConverter.toUpper(gotoPath).startsWith("SHEETTOGO")) {
            exts = new String[]
                    {
                            EXT_XLS, EXT_XLS + EXT_DOT_SUFFIX, EXT_XLSX, EXT_XLSX + EXT_DOT_SUFFIX,
                            EXT_XLT, EXT_XLT + EXT_DOT_SUFFIX, EXT_XLTX, EXT_XLTX + EXT_DOT_SUFFIX,
                            EXT_XLSM, EXT_XLSM + EXT_DOT_SUFFIX, EXT_XLTM, EXT_XLTM + EXT_DOT_SUFFIX,
                    };
        } else if (CaseConverter.toUpper(gotoPath).startsWith("SLIDESHOWTOGO")) {
            exts = new String[]
                    {
                            EXT_PPT, EXT_PPT + EXT_DOT_SUFFIX, EXT_PPTX, EXT_PPTX + EXT_DOT_SUFFIX,
                            EXT_POT, EXT_POT + EXT_DOT_SUFFIX, FileTypes.EXT_POTX, FileTypes.EXT_POTX + EXT_DOT_SUFFIX,
                            EXT_PPS, EXT_PPS + EXT_DOT_SUFFIX, EXT_PPSX, EXT_PPSX + EXT_DOT_SUFFIX,
                            EXT_PPTM, EXT_PPTM + EXT_DOT_SUFFIX, EXT_POTM, EXT_POTM + EXT_DOT_SUFFIX,
                            EXT_PPSM, EXT_PPSM + EXT_DOT_SUFFIX,
                    };
        } else if (CaseConverter.toUpper(gotoPath).startsWith("PDFTOGO")) {
            exts = new String[]
                    {
                            FileTypes.EXT_PDF, FileTypes.EXT_PDF + EXT_DOT_SUFFIX,
                    };
        } else {
            exts = new String[]
                    {
                    };
        }

        return exts;
    }

    /**
     * Shows megabytes with up to two decimals only when fullName is set and the size is at least
     * 1024 * 1024 bytes; otherwise it shows whole kilobytes. A null suffix falls back to "mb" or
     * "k".
     */
    public static String formatSize(long sizeInBytes, boolean fullName, String kbSuffix, String mbSuffix) {
        long longSize;
        String ret;

        if (fullName && sizeInBytes >= 1024 * 1024) {
            double sz = (double) sizeInBytes / (1024 * 1024);
            // Multiplying by 100 and casting to int truncates rather than rounds: 1,600,000 bytes
            // is 1.5258... MB, which becomes 152 and then 1.52, printed as "1.52mb".
            // Double-to-string conversion drops trailing zeros, so 1,572,864 bytes prints as
            // "1.5mb".
            int temp = (int) (sz * 100);
            sz = temp / 100.0;
            if (mbSuffix != null) {
                ret = sz + mbSuffix;
            } else {
                ret = sz + "mb";
            }
        } else {
            // Integer division floors the value, and sizes under 1024 bytes, including 0, are
            // raised to 1 so nothing shows as "0k": 500 bytes gives "1k", 2047 gives "1k" and 2048
            // gives "2k".
            longSize = sizeInBytes / 1024;
            if (longSize == 0) longSize = 1;

            if (kbSuffix != null) {
                ret = longSize + kbSuffix;
            } else {
                ret = longSize + "k";
            }
        }

        return ret;
    }

    /**
     * Decodes %XX escapes as UTF-8 and copies every other character unchanged, so '+' stays '+'.
     * Any exception, such as an escape cut off at the end of the string, stops decoding and
     * returns whatever has been built so far.
     */
    public static String urlDecode(String encoded) {
        StringBuffer result = new StringBuffer();
        int encodedLength = encoded.length();

        try {
            for (int pos = 0; pos < encodedLength; ++pos) {

                if (encoded.charAt(pos) == '%') {
                    // The two hex digits combine into the byte value; for example, "%E2" gives 14
                    // * 16 + 2 = 226, which falls in the three-byte range below.
                    int asciiCode = Character.digit(encoded.charAt(pos + 1), 16) * 16 + Character.digit(encoded.charAt(pos + 2), 16);
                    int byteCount;

                    // UTF-8 lead byte determines the sequence length
                    if (asciiCode >= 0xf0) {
                        byteCount = 4;
                    } else if (asciiCode >= 0xe0) {
                        byteCount = 3;
                    } else if (asciiCode >= 0xc0) {
                        byteCount = 2;
                    } else {
                        // Values below 0xc0, including plain ASCII escapes such as "%20", are
                        // decoded as a single byte.
                        byteCount = 1;
                    }
                    String str = decodeUtf8Escapes(encoded.substring(pos), byteCount);
                    // Advances past all consumed triplets by byteCount * 3 characters minus one,
                    // because the loop's ++pos adds the last one. For "%E2%82%AC", pos moves from
                    // 0 to 8 here and then to 9.
                    pos += byteCount * 3 - 1;

                    result.append(str);
                } else {
                    result.append(encoded.charAt(pos));
                }
            }
        } catch (Exception exception) {
        }

        return result.toString();
    }
}//end class FileTypes
