/*
 * Runnable that, when run, fetches the about-screen controller for the owner's activity and tells
 * it to refresh.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

class AboutRefreshTask implements Runnable
{
	final AboutListener owner;

	AboutRefreshTask(AboutListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		AboutScreenActivity.getController(owner.activity).refresh();
	}
}
