package unnamed;

/** A start and end index. */
class Span {
	/** Range start index */
	int start;
	
	/** Range end index */
	int end;
}
