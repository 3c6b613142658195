/*
 * Package-private holder with no behavior, made of offset tables and counts, label and text
 * arrays, vectors, two PagedStore indexes, and stream and package references. Only the two
 * PagedStores and the five item vectors exist from construction; every other field starts null or
 * zero.
 */
package unnamed;

import java.util.Vector;

final class WorkbookPackageState {
    int[] firstOffsets;
    int firstCount;
    int[] secondOffsets;
    int secondCount;
    int keyCount;
    String[] labelsA;
    String[] labelsB;
    String[] values;
    String[] names;
    String[] textsA;
    String[] textsB;
    String[] textsC;
    Vector[] vectorsA;
    Vector[] vectorsB;
    String title;
    String subtitle;
    String caption;
    String header;
    String footer;
    String note;
    PagedStore mainIndex = new PagedStore();
    PagedStore sideIndex = new PagedStore();
    Vector itemsA = new Vector();
    Vector itemsB = new Vector();
    Vector itemsC = new Vector();
    Vector itemsD = new Vector();
    Vector itemsE = new Vector();
    int[] thirdOffsets;
    ContentTypeMap owner;
    SourceInputStream primaryFont;
    SourceInputStream secondaryFont;
    ByteStreamFile primaryStyle;
    ByteStreamFile secondaryStyle;
    OpcPackage tertiaryStyle;
    OpcPackage[] colors;
    ByteStreamFile[] fonts;
    OpcPackage[] stylesB;
    ByteStreamFile[] stylesA;
}
