package unnamed;

public class TemplateView extends BaseView implements ViewListener {
    DocumentSettings state;
    
    /**
     * Every result is ignored.
     */
    protected void handleEvent(ViewEvent event, int result) {
        switch(result) {
            default:
                return;
        }
    }

    /**
     * state is stored first because super.initialize takes its context.
     */
    public void initialize(DocumentSettings stateInfo, EventHandler handler, ViewFormat format) {
        state = stateInfo;

        super.initialize(state.context, handler, format);
    }
}
