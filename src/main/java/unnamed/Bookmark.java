/*
 * Holds a bookmark's name, hidden state and flags, and writes and reads them through a DataBuffer
 * in the same order: name length as a short, the name's characters, the hidden state, then the
 * flags as an int.
 */
package unnamed;

public class Bookmark {
	private String name = "";
	private boolean hidden = false;
	private int flags;

	public String getName() {
		return name;
	}

	public void setFlags(int newFlags) {
		// When bit 1 is set and bit 2 is clear, bit 2 is added: 2 becomes 6 and 3 becomes 7, while
		// 6 and 0 stay unchanged.
		this.flags = (newFlags & 6) == 2 ? (newFlags | 0x4) : newFlags;
	}

	public void writeTo(DataBuffer buffer) {
		buffer.writeShort(name.length());
		buffer.writeChars(name);
		buffer.writeBoolean(hidden);
		buffer.writeInt(flags);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHidden(boolean state) {
		this.hidden = state;
	}

	public void readFrom(DataBuffer buffer) {
		try {
			// The fields are read back in the order writeTo wrote them, starting with the length
			// that says how many characters to read.
			short len = buffer.readShort();
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < len; i++) {
			    b.append(buffer.readChar());
			}
			this.name = b.toString();
			hidden = buffer.readBoolean();
			flags = buffer.readInt();
		} catch (Throwable ex) {
			// Any failure becomes a PlaybackException, and fields already read keep their new
			// values.
			throw new PlaybackException(ex);
		}
	}

	public boolean isHidden() {
		return hidden;
	}

    public int getFlags() {
        return flags;
    }
}
