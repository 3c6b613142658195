package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

/**
 * The About screen's register link: closes the screen with result 11, on which ActivityHelper opens
 * the registration screen.
 */
public class AboutCloseListener implements View.OnClickListener
  
{

final AboutScreenActivity activity;
  
  public AboutCloseListener(AboutScreenActivity activity)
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
