package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class CloseClickListener implements View.OnClickListener
  
{

final AboutScreenActivity activity;
  
  public CloseClickListener(AboutScreenActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    // Result code 11 is set before finish() so the caller receives it.
    this.activity.setResult(11);
    this.activity.finish();
  }
}
