package unnamed;

public final class CounterState2 extends IntRange4 {

    public int count2;

    @Override
    public void reset() {
        super.reset();
        this.count2 = 0;
    }
}
