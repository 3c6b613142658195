/*
 * Implements DocumentSource over a WorkbookModel, reading its objects, links, sheets, notes and
 * names arrays. The insert and lookup methods append new entries when nothing matches. An object's
 * offset points to a link, and a link's y selects a sheet, so getFormatAt, lookupCount and
 * computeOffset all follow that chain. Name matching ignores case through
 * CellLayout.equalsIgnoreCase.
 */
package unnamed;

class SymbolTableAdapter implements DocumentSource {
    WorkbookModel workbook;
    String text;
    
    SymbolTableAdapter(WorkbookModel context, String name) {
        workbook = context;
        text = name;
    }
    
    /**
     * Returns 0; computeOffset uses it when count is -1.
     */
    private int zeroOffset() {
        return 0;
    }
    
    @Override
    public String getStringAt(int n) {
        return workbook.objects[n].name;
    }
    
    @Override
    public String getFormatAt(int vt) {
        // Follows object, then link, then sheet, and gives null when the object has no link
        // (offset -1) or the link has no sheet (y -1).
        return workbook.objects[vt].offset != -1
            && workbook.links[workbook.objects[vt].offset].y != -1
            ? workbook.sheets[workbook
               .links[workbook.objects[vt].offset].y].label
            : null;
    }
    
    @Override
    public boolean isFlagSet(int n) {
        return workbook.objects[n].enabled;
    }
    
    @Override
    public boolean isReady() {
        return true;
    }
    
    @Override
    public String getCurrentSheetName() {
        return FileTypes.getFileName(text);
    }
    
    /**
     * Returns a code-page match at once; otherwise the last match with index -1; otherwise appends
     * the text and returns its new position. Example: with values [A, a] and indexes [-1, 3],
     * inserting A for 3 gives 1, for 5 gives 0, and B gives 2.
     */
    @Override
    public int insertText(String text, int codePage, int annotationCount) {
        int length = -1;
        ExternalBookRef tagRef = workbook.notes[annotationCount];

        // An unbound match (-1) is used only if no match for the code page exists
        for (int i = 0; i < tagRef.count; i++) {
            if (CellLayout.equalsIgnoreCase(tagRef.values[i], text)) {
                if (tagRef.indexes[i] == -1) {
                    length = i;
                } else if (tagRef.indexes[i] == codePage) {
                    return i;
                }
            }
        }

        if (length != -1) {
            return length;
        }

        // values is null here only when count is 0, since the loop above would otherwise have read
        // it.
        if (tagRef.values == null) {
            tagRef.indexes = new int[0];
            tagRef.values = new String[0];
        }

        tagRef.values =
            (String[])ArrayUtils.append(tagRef.values, text, true);

        tagRef.indexes = ArrayUtils.appendInt(tagRef.indexes, codePage, true);

        // The old count is the new entry's position.
        length = tagRef.count;
        tagRef.count = length + 1;
        return length;
    }
    
    @Override
    public void fillRange(int flags, SheetRefEntry tagInfo, ExternalBookRef tagRef) {
        // The link must be copied first, because tagInfo.x, read from that copy, selects the note.
        workbook.links[flags].copyTo(tagInfo);
        workbook.notes[tagInfo.x].copyTo(tagRef);
    }
    
    /**
     * When countRef is above 0, searches the first kind labels of note countRef, and any exception
     * during that search yields -1. When countRef is 0 or less, searches the sheet labels. Returns
     * the first case-insensitive match or -1.
     */
    @Override
    public int lookupIndex(String name, int countRef) {
        int ret = -1;
        int pgCount;
        
        if (countRef > 0) {
            try {
                int count = workbook.notes[countRef].kind;
                String[] names = workbook.notes[countRef].labels;

                for (pgCount = 0; pgCount < count; pgCount++) {
                    if (
                            CellLayout.equalsIgnoreCase(names[pgCount], name)) {
                        return pgCount;
                    }
                }
            } catch (Exception e) {
                return ret;
            }
        } else {
            int count = workbook.sheets.length;

            for (pgCount = 0; pgCount < count; pgCount++) {
                if (CellLayout.equalsIgnoreCase(
                        (workbook.sheets[pgCount].label), name)) {
                    return pgCount;
                }
            }
        }
        
        ret = -1;

        return ret;
    }
    
    /**
     * Among the first maxColHint objects, a match linked to sheet countRef is returned at once;
     * otherwise the last match without a link is returned. A new name must start with a letter,
     * backslash or underscore and continue with letters, digits, dots, backslashes or underscores,
     * or -1 is returned. Example: Sheet_1.x passes, 1abc fails.
     */
    @Override
    public int lookupCount(String name, int countRef) {
        char ch;
        int ret = -1;
        int freeFileIndex = -1;
        int i = 0;

        for (i = 0; i < workbook.maxColHint; i++) {
            if (CellLayout
                    .equalsIgnoreCase(workbook.objects[i].name, name)) {
                if (workbook.objects[i].offset == -1) {
                    freeFileIndex = i;
                }
                else if (workbook.links[workbook.objects[i].offset].y
                        == countRef) {
                    return i;
                }
            }
        }

        if (freeFileIndex != -1) {
            return freeFileIndex;
        } else {
            ch = name.charAt(0);

            if (!(Character.isLowerCase(ch) 
                    || Character.isUpperCase(ch)
                    || ('\\' == ch) || ('_' == ch))) {
                return -1;
            }

            for (i = 1; i < name.length(); i++) {
                ch = name.charAt(i);

                if (!(Character.isLowerCase(ch) 
                        || Character.isUpperCase(ch)
                        || Character.isDigit(ch)
                        || ('.' == ch)
                        || ('\\' == ch)
                        || ('_' == ch))) {
                    return -1;
                }
            }

            FileEntry tmpEnt = new FileEntry();
            
            if (countRef != -1) {
                // A new object is linked only when countRef is not -1; otherwise its offset is -1,
                // meaning no link.
                ret = computeOffset(countRef, countRef, -1);
            } else {
                ret = -1;
            }

            tmpEnt.offset = ret;
            tmpEnt.name = name;
            tmpEnt.enabled = true;

            workbook.objects =
                (FileEntry[])ArrayUtils.append(workbook.objects, tmpEnt, true);
            
            // The index returned is the old maxColHint, where the appended object sits.
            ret = workbook.maxColHint;
            workbook.maxColHint += 1;
        
            return ret;
        }
    }
    
    /**
     * Searches the first minCol links for x = count, y = num and z = type. If none matches,
     * appends such a link and returns its index, the old minCol.
     */
    @Override
    public int computeOffset(int num, int type, int count) {
        int z = 0;
        int ret = -1;

        if (count == -1) {
            count = zeroOffset();
        }

        for (z = 0; z < workbook.minCol; z++) {
            if (workbook.links[z].y == num
                    && workbook.links[z].z == type 
                    && workbook.links[z].x == count) {
                ret = z;
                break;
            }
        }

        if (ret == -1) {
            ret = workbook.minCol;
            SheetRefEntry tmpLink = new SheetRefEntry();
            tmpLink.x = count;
            tmpLink.y = num;
            tmpLink.z = type;

            workbook.links =
                (SheetRefEntry[])ArrayUtils.append(workbook.links, tmpLink, true);

            workbook.minCol += 1;
        }

        return ret;
    }
    
    @Override
    public String getNameAt(int i) {
        return workbook.sheets[i].label;
    }
    
    @Override
    public int getSizeAt(int i) {
        // Every index reports 16.
        return 16;
    }
    
    @Override
    public byte[] getBytesAt(int i) {
        // An index at or past nameCount throws DataException(-2013).
        if (i >= workbook.nameCount) {
            throw new DataException(-2013);
        }

        return workbook.names[i];
    }
    
}
