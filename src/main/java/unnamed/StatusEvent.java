package unnamed;

/**
 * A wait message the engine sends with listener event 5 while a long step runs: type picks the
 * text (0 recalculating, 1 generating, 2 sorting, 3 pasting, 4 undoing, 5 clearing) and delay the
 * milliseconds the screen waits before showing it.
 */
public final class StatusEvent implements Sized {
    public int type;
    public int delay;

    public StatusEvent(int type, int delay) {
        this.type = type;
        this.delay = delay;
    }

    @Override
    public int size() {
        return 8;
    }
}
