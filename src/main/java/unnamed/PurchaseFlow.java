/*
 * Runs one registration request through a RegistrationHandler and stores its outcome in
 * AppSettings. The constructor prepares the request, start sends it, and every result callback
 * cancels the handler's progress first. Only the text and attribute callbacks update settings.
 */
package unnamed;

import android.app.Activity;

final class PurchaseFlow
implements XmlEventListener {
	private AppSettings settings;
	private RegistrationHandler handler;

	/**
	 * User info is filled with device details plus the stored first name, last name and email.
	 * Options apply only when withOptions is true. Roaming is disabled.
	 */
	PurchaseFlow(Activity activity, AppSettings appSettings, String productId, boolean withOptions, String optionValue, boolean optionFlag) {
		this.settings = appSettings;
		UserInfo userInfo = new UserInfo();
		RegistrationHandler.fillDeviceInfo(activity, userInfo);
		userInfo.firstName = this.settings.firstName;
		userInfo.lastName = this.settings.lastName;
		userInfo.email = this.settings.email;
		this.handler = new RegistrationHandler(activity, activity.getResources(), productId, this, userInfo);
		if (withOptions) {
			this.handler.setRegistrationOptions(true, optionFlag, productId, optionValue);
		}
		this.handler.setMessage(activity.getResources().getString(2131034371));
		this.handler.setRoamingAllowed(false);
	}

	/**
	 * Only the four listed codes change settings. They set status REGI_STATUS_THREE and store any
	 * non-null number and key, and other codes leave settings untouched.
	 */
	private void handleResult(int code, String regiNumber, String activationKey) {
		if (code == CommandIds.ID_A || code == CommandIds.ID_B || code == CommandIds.ID_C || code == CommandIds.ID_D) {
			this.settings.setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
			if (regiNumber != null) {
				this.settings.setRegiNumber(regiNumber);
			}
			if (activationKey != null) {
				this.settings.setActivationKey(activationKey);
			}
			// The demo check is true only for ID_C. Auto-activation is set for all four codes.
			this.settings.setDemoCheck(code == CommandIds.ID_C);
			this.settings.setAutoActCheck(true);
		}
	}

	private void dismissProgress() {
		this.handler.cancel();
	}

	public void start() {
		this.handler.requestStart();
	}

	@Override
	public void onEvent(int resultCode, String message) {
		this.dismissProgress();
	}

	@Override
	public void onEventWithText(int code, String timestamp, String message) {
		this.dismissProgress();
		this.handleResult(code, timestamp, message);
	}

	@Override
	public void onEventWithAttributes(int code, String regiNumber, String activationKey, String attrs) {
		this.dismissProgress();
		this.handleResult(code, activationKey, attrs);
	}

	@Override
	public void onFinish() {
		this.dismissProgress();
	}

	@Override
	public void onAbort() {
		this.dismissProgress();
	}
}
