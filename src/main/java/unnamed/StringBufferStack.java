/*
 * LIFO stack of StringBuffers in an array that starts at 10 slots and grows by 10 whenever it is
 * full; push(String) wraps the text in a new buffer, while push(StringBuffer) stores the given one
 * itself.
 */
package unnamed;

class StringBufferStack {
	private StringBuffer[] buffers;
	private int count;
	private int capacity;

	StringBufferStack() {
		this.buffers = new StringBuffer[10];
		this.count = 0;
		this.capacity = 10;
	}

	private void grow() {
		StringBuffer[] temp = new StringBuffer[this.capacity + 10];
		System.arraycopy(this.buffers, 0, temp, 0, this.capacity);
		this.buffers = temp;
		this.capacity += 10;
	}

	StringBuffer pop() {
		// On an empty stack this index is -1, which throws ArrayIndexOutOfBoundsException.
		return this.buffers[--this.count];
	}

	void push(String text) {
		if (this.count == this.capacity) {
			this.grow();
		}

		this.buffers[this.count++] = new StringBuffer(text);
	}

	void push(StringBuffer buffer) {
		if (this.count == this.capacity) {
			this.grow();
		}

		this.buffers[this.count++] = buffer;
	}
}
