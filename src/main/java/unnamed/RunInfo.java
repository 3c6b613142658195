package unnamed;

/**
 * Where SpanTable.findRun found a position: its line and that line's bounds, its entry and that
 * entry's bounds, the line's first entry, and where a scan of the entry starts.
 */
class RunInfo {
    int lineIndex;
    int lineStart;
    int lineEnd;
    int entryIndex;
    int entryStart;
    int entryEnd;
    int firstEntryIndex;
    int scanStart;
}
