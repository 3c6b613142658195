/*
 * Copies mode, data-store and stay-after-launch values to and from Intent extras under fixed keys.
 */
package unnamed;

import android.content.Intent;

public class LaunchParams {
	private static String MODE_KEY = "MODE";
	private static String DATASTORE_KEY = "DATASTORE";
	private static String STAYAFTERLAUNCH_KEY = "STAYAFTERLAUNCH";

	public int mode = 0;
	public int dataStore = 0;
	public boolean stayAfterLaunch = false;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void writeTo(Intent i) {
		i.putExtra(MODE_KEY, mode);
		i.putExtra(DATASTORE_KEY, dataStore);
		i.putExtra(STAYAFTERLAUNCH_KEY, stayAfterLaunch);
	}

	public void setStayAfterLaunch(boolean value) {
		stayAfterLaunch = value;
	}

	public void setDataStore(int dataStore) {
		this.dataStore = dataStore;
	}

	/**
	 * Extras that are absent fall back to 0, 0 and false, the same values as a new instance.
	 */
	public void readFrom(Intent i) {
		mode = i.getIntExtra(LaunchParams.MODE_KEY,
				0);
		dataStore = i.getIntExtra(LaunchParams.DATASTORE_KEY,
				0);
		stayAfterLaunch = i.getBooleanExtra(LaunchParams.STAYAFTERLAUNCH_KEY,
				false);
	}
}
