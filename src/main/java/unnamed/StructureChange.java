package unnamed;

/**
 * One queued change to the workbook's structure, applied in order when the file is written:
 * kind 0 inserts and kind 1 removes count sheets at start; kinds 2 and 3 insert and remove count
 * rows at start of sheet sheet, kinds 4 and 5 the same for columns.
 */
class StructureChange {
    int kind;
    int sheet;
    int start;
    int count;

    StructureChange(int kind, int sheet, int start, int count) {
        this.kind = kind;
        this.sheet = sheet;
        this.start = start;
        this.count = count;
    }
}
