package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * readFrom must consume fields in the same order that writeTo wrote them.
 */
public interface Persistable {
  public abstract void readFrom(DataInput in) throws IOException;

  public abstract void writeTo(DataOutput out) throws IOException;
}
