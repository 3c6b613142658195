package unnamed;

// Record type 3: writes the style index of each pending item
class ItemListRecord extends BufferedBlockRecord {
    ItemListRecord() {
        this.type = 3;
    }

    void writeItems(DocumentSettings settings) {
        this.buffer.trim();
        // Trims the buffer, then writes one int per pending item. A non-TextStyleInfo item throws
        // ClassCastException.
        for (int i = 0; i < settings.pendingItems.size(); i++) {
            TextStyleInfo item = (TextStyleInfo) settings.pendingItems.elementAt(i);
            this.buffer.writeInt(item.id);
        }
    }
}
