/*
 * Holds three IntVectors that start empty; copyFrom makes each one match the corresponding vector
 * of another state.
 */
package unnamed;

public class TripleState {

  public IntVector firstValues;
  public IntVector secondValues;
  public IntVector thirdValues;

  public TripleState() {
    this.firstValues = new IntVector();
    this.secondValues = new IntVector();
    this.thirdValues = new IntVector();
  }

  public void copyFrom(TripleState other) {
    // Each vector is given the source's size before copyInto fills its data array, and the three
    // vectors are copied in the same way.
    this.firstValues.setSize(other.firstValues.size());
    other.firstValues.copyInto(this.firstValues.getData());
    this.secondValues.setSize(other.secondValues.size());
    other.secondValues.copyInto(this.secondValues.getData());
    this.thirdValues.setSize(other.thirdValues.size());
    other.thirdValues.copyInto(this.thirdValues.getData());
  }
}
