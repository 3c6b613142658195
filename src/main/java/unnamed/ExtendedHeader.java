/*
 * A record of type 9 that carries an id, version, flags, title and author on top of the base
 * record fields. writeTo appends these after the base fields and returns the total byte count, and
 * size computes the same count without writing.
 */
package unnamed;

class ExtendedHeader extends BaseRecord {
	int id;
	int version;
	int flags;
	String title;
	String author;
	
	ExtendedHeader() {
		this.reset();
	}
	
	@Override
	int writeTo(DataBuffer out){
		int count = super.writeTo(out);
		out.writeInt(id);
		out.writeInt(version);
		out.writeInt(flags);
		if(title != null){
			out.writeInt(title.length());
			out.writeChars(title);
		} else {
			out.writeInt(0);
		}
		if(author != null){
			out.writeInt(author.length());
			out.writeChars(author);		
		} else {
			out.writeInt(0);
		}
		count += 12;
		// Each string costs a 4-byte length plus 2 bytes per character, and a null string costs
		// only the length; for example, a title of "Memo" adds 12.
		count += (title != null ? 4 + title.length() * 2 : 4);
		count += (author != null ? 4 + author.length() * 2 : 4);
		return count;
	}

	@Override
	void reset() {
		super.reset();
		flags = -1;
		version = -1;
		id = -1;
		author = null;
		title = null;
		type = 9;
	}

	void setValues(int id, int version, int flags, String title, String author) {
		this.id = id;
		this.version = version;
		this.flags = flags;
		this.title = title;
		this.author = author;
	}

	@Override
	int size() {
		int total = super.size();
		total += 12;
		total += (title != null ? 4 + title.length() * 2 : 4);
		total += (author != null ? 4 + author.length() * 2 : 4);
		return total;
	}
}
