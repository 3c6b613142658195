/*
 * Holds references shared by rendering, with scale starting at 1000 and both edit slots empty.
 */
package unnamed;

public class RenderState {
	public GridModel document;
	public RectCallback stylesheet;
	public ObjectTypeCodec selection;
	public ListenerRegistry viewState;
	public int scale = 0x000003e8;
	public Painter pendingEdit = null;
	public Painter lastEdit = null;
}
