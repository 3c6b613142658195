package unnamed;

/**
 * A view of the word document the session keeps to bring back: its key, the row heights the model
 * had measured for it, and the view itself.
 */
class HistoryEntry {
    final HistoryKey key;
    final ParagraphTotals snapshot;
    final TextDocumentView editor;

    HistoryEntry(HistoryKey key, ParagraphTotals snapshot, TextDocumentView editor) {
        this.key = key;
        this.snapshot = snapshot;
        this.editor = editor;
    }
}
