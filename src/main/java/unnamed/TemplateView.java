/*
 * Ties a DocumentSettings to the inherited parser context. initialize stores it and hands its
 * history to setContext, while handleEvent ignores every event, whatever its result code.
 */
package unnamed;

public class TemplateView extends ControlWordParser implements PresentationXmlBytes {
    DocumentSettings state;
    
    protected void handleEvent(XmlToken event, int result) {
        switch(result) {
            default:
                return;
        }
    }

    /**
     * state is stored first because super.setContext takes its font list.
     */
    public void initialize(DocumentSettings stateInfo, DocumentParser handler, StringTable format) {
        state = stateInfo;

        super.setContext(state.history, handler, format);
    }
}
