package unnamed;

public class TripleState {

  public IntVector penState;
  public IntVector brushState;
  public IntVector fontState;

  public TripleState() {
    this.penState = new IntVector();
    this.brushState = new IntVector();
    this.fontState = new IntVector();
  }

  /**
   * Copies other's three vectors into this one; each target is resized first so copyInto has room.
   */
  public void copyTo(TripleState other) {
    this.penState.setSize(other.penState.size());
    other.penState.copyInto(this.penState.getData());
    this.brushState.setSize(other.brushState.size());
    other.brushState.copyInto(this.brushState.getData());
    this.fontState.setSize(other.fontState.size());
    other.fontState.copyInto(this.fontState.getData());
  }
}
