package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class ActivationGate {
	private static LicenseChecker instance = null;

	static LicenseChecker getInstance() {
		if (instance == null) {
			instance = new LicenseChecker();
		}
		return instance;
	}

	/**
	 * Returns whether or not the gated features are enabled for the current
	 * registration status.
	 * 
	 * @return {@code true} if the gated features are enabled; {@code false}
	 *         otherwise
	 */
	public static boolean isFeatureAllowed() {
		boolean allowed = true;

		LicenseManager manager = LicenseManager.get();
		ContextHolder contextHolder = DocsToGoApp.getContextHolder();
		boolean isValid = getInstance().hasValidKey();
		// A valid key counts only while the registration status is REGI_STATUS_THREE; under any
		// other status it is cleared to false.
		if (isValid && contextHolder.registrationStatus != AppSettings.REGI_STATUS_THREE) {
			isValid = false;
		}

		// Any other status gives false. With that status and no valid key, true only for a special
		// store, the demo flag, or isMarketD().
		allowed = isValid
				|| contextHolder.registrationStatus != AppSettings.REGI_STATUS_THREE
				|| (!ProductConfig.isSpecialStore() && !contextHolder.demoCheck && !manager
						.isMarketD()) ? isValid : allowed;

		return allowed;
	}
}
