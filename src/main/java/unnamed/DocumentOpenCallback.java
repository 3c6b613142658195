/*
 * When the options dialog is confirmed, stores its values on the model as seed, event count and
 * binary-save flag, then starts runGremlins with the same values plus two more options. A
 * cancelled result changes nothing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class DocumentOpenCallback implements Callback {
	final ContextHolder model;
	final ToGoActivity activity;
	final GremlinsOptionsDialog info;
	public DocumentOpenCallback(ToGoActivity activity_, ContextHolder seed, GremlinsOptionsDialog dialog_) {
		activity = activity_;
		model = seed;
		info = dialog_;
	}
	@Override
	public void onResult(boolean cancelled) {
		if (cancelled == false) {
			model.setGremlinsSeed(info.getWidthValue());
			model.setGremlinsEventCount(info.getHeightValue());
			model.setGremlinsRunBinarySave(info.isFirstOptionChecked());
			
			// One more than model.gremlinsSeed, which is read after the setter call above.
			activity.seedTotal = model.gremlinsSeed + 1;
			activity.runGremlins(info.getWidthValue(), info.getHeightValue(), info.isFirstOptionChecked(),
					null, false, info.isSecondOptionChecked(), info.isThirdOptionChecked());
		}
	}
}
