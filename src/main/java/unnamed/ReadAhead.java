package unnamed;

final class ReadAhead {
    IntVector buffer = new IntVector();
    int count = 0;
    int offset = 0;
    int current = 0;
    ProgressSmoother source;

    public ReadAhead(ProgressSmoother source){
        this.source = source;
    }

    /**
     * Queues a length by which a later advance() moves on.
     * @param value the length to queue
     */
    void skip(int value){
        buffer.add(value);
    }

    /**
     * Moves offset past the current length and makes the next queued one current; does nothing
     * once the queue is used up.
     */
    void advance(){
        if(buffer.size() > count){
            offset += current;
            source.advanceTo(offset);
            current = buffer.elementAt(count++);
        }
    }

    public boolean canRead(int length){
        return source.advanceTo(offset + length);
    }
}
