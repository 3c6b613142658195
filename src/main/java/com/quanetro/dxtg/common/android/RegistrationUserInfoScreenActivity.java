/*
 * Runs the registration screens: depending on first-use bit flags and the license account state,
 * it shows an upgrade-required screen, an email confirmation screen, a trial progress screen or a
 * name-and-email form. Form fields are read into registrationInfo, validated and sent through a
 * RegistrationHandler. Its XmlEventListener callbacks are posted back to the UI thread with
 * runOnUiThread. Each screen sets resultCode, and every exit goes through closeWithResult or
 * saveAndClose, so the caller receives that code along with the auto-launch flag. Static accessors
 * expose private fields and methods to code outside the class.
 */
package com.quanetro.dxtg.common.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Vector;

import unnamed.AnswerEntry;
import unnamed.AppSettings;
import unnamed.ActivationGate;
import unnamed.ActivityCallback;
import unnamed.CommandIds;
import unnamed.ContextHolder;
import unnamed.DialogHelper;
import unnamed.DismissDialogListener2;
import unnamed.DocsToGoException;
import unnamed.ExportHandler;
import unnamed.LicenseManager;
import unnamed.Callback2;
import unnamed.ProductConfig;
import unnamed.ProgressHandler;
import unnamed.RegistrationCloseListener;
import unnamed.RegistrationErrorTask;
import unnamed.RegistrationFormListener;
import unnamed.RegistrationHandler;
import unnamed.RegistrationMessageTask;
import unnamed.RegistrationNetworkErrorTask;
import unnamed.RegistrationNextListener;
import unnamed.RegistrationResetListener;
import unnamed.RegistrationResultHandler;
import unnamed.RegistrationRetryTask;
import unnamed.RegistrationSubmitListener;
import unnamed.RegistrationSubmitTask;
import unnamed.SampleDataFillListener;
import unnamed.ActivityDismissListener;
import unnamed.UserInfo;
import unnamed.XmlEventListener;
import com.sellazo.docstogo.R;

public class RegistrationUserInfoScreenActivity extends Activity
		implements XmlEventListener {

	private View screenView;
	private View.OnClickListener clickListener;
	private Resources resources = null;
	private ContextHolder appState = null;
	private RegistrationHandler registrationTask = null;
	private UserInfo registrationInfo = null;
	private ProgressHandler progressTask = null;
	private ExportHandler signInTask = null;
	/**
	 * resultSent makes finish set a result only once; windowFocused records whether the window
	 * currently has focus.
	 */
	private boolean autoLaunch = false, windowFocused = false, resultSent = false;
	/**
	 * Returned through setResult. The screens reset it to 9 or 10, and an accepted dialog result
	 * sets 8.
	 */
	private int resultCode = 10;	
	private String savedMessage;

	public RegistrationUserInfoScreenActivity() {
		super();
		// This listener is later attached to the terms-of-use text on the form.
		clickListener = new SampleDataFillListener(this);
	}

	/**
	 * Copies trimmed text from whichever of the three fields exist in screenView; a field missing
	 * from the layout leaves its value unchanged. screenView must be non-null, so this works only
	 * while the form or confirmation screen is showing.
	 */
	private void readFormFields()
	{
		EditText field;

		field = (EditText)screenView.findViewById(R.id.firstNameField);
		if (field != null)
			registrationInfo.firstName = field.getText().toString().trim();

		field = (EditText)screenView.findViewById(R.id.lastNameField);
		if (field != null)
			registrationInfo.lastName = field.getText().toString().trim();

		field = (EditText)screenView.findViewById(R.id.emailField);
		if (field != null)
			registrationInfo.email = field.getText().toString().trim();	
	}

	/**
	 * Unlike closeWithResult, also writes the current name and email into the app settings before
	 * returning the result.
	 */
	public void saveAndClose()
	{
		// Cancels any registration request still pending before leaving.
		if (registrationTask != null)
			registrationTask.cancel();

		Intent result = new Intent();
		result.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", autoLaunch);
		appState.setNameAndEmail(registrationInfo.firstName, registrationInfo.lastName, registrationInfo.email);
		setResult(resultCode, result);
		resultSent = true;
		finish();
	}

	public boolean closeWithResult()
	{
		if (registrationTask != null) {
			registrationTask.cancel();
		}

		Intent result = new Intent();
		result.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", autoLaunch);
		setResult(resultCode, result);
		// resultSent is set before finish, so the overridden finish goes straight to super.finish.
		resultSent = true;
		finish();

		return true;
	}

	@Override
	public void finish() {
		// If the window has focus and no result has been set, finishing is rerouted through
		// closeWithResult. That method sets the result, marks resultSent and calls finish again,
		// reaching super.finish on the second pass.
		if( windowFocused && !resultSent ) {
			closeWithResult();
		}
		else {
			super.finish();
		}
	}

	/**
	 * Static setters and getters like this one expose private state to callers that hold only an
	 * activity reference.
	 */
	public static int setResultCode(RegistrationUserInfoScreenActivity activity, int value)
	{
		activity.resultCode = value;
		return value;
	}

	public static String setSavedMessage(RegistrationUserInfoScreenActivity activity, String value)
	{
		activity.savedMessage = value;
		return value;
	}

	public static ContextHolder getAppState(RegistrationUserInfoScreenActivity activity)
	{
		return activity.appState;
	}

	/**
	 * Expects all three registrationInfo strings to be non-null, as readFormFields leaves them.
	 */
	private boolean validateForm() {		
		Vector problemFields = new Vector();
		if (registrationInfo.firstName.length() == 0) {
			problemFields.addElement(resources.getString(R.string.RegiErrorFirstName));
		}
		if (registrationInfo.lastName.length() == 0) {
			problemFields.addElement(resources.getString(R.string.RegiErrorLastName));
		}

		boolean emailOK = true;
		if (registrationInfo.email.length() == 0) {
			problemFields.addElement(resources.getString(R.string.RegiErrorEmail));
			emailOK = false;
		} else {
			emailOK = isValidEmail();
		}

		String message;
		if (problemFields.size() > 0) {
			// Builds a readable list: one item alone, two joined by the RegiErrorListAnd string,
			// three as "a, b and c", then a period.
			message = resources.getString(R.string.RegiErrorList) + " ";
			for (int i=0; i<problemFields.size(); i++) {
				if (i == problemFields.size() - 1 && problemFields.size() > 1) {
					message = message.concat(" " + resources.getString(R.string.RegiErrorListAnd) + " ");
				}
				else if( i > 0 ) {
					message += ", ";
				}
				message = message.concat((String)problemFields.elementAt(i));
			}
			message += ".";
			DialogHelper.showSimpleMessage((Context)this, message, (Callback2)null);
		}
		else if (!emailOK) {
			DialogHelper.showSimpleMessage((Context)this, resources.getString(R.string.RegiErrorEmailInvalid), (Callback2)null);
		}
		else {
			return true;
		}

		return false;
	}

	private boolean isValidEmail() {
		String email = registrationInfo.email;
		
		return 
			(
			email != null &&
			email.length() > 0 &&
			email.length() >= 6 &&
			email.indexOf('@') != -1 &&
			email.indexOf('@') == email.lastIndexOf('@') &&
			email.indexOf("@.", 0) == -1 &&
			email.lastIndexOf('.') <= email.length()-1-2 &&
			email.indexOf(' ') == -1 &&
			email.toUpperCase().compareTo(email.toLowerCase()) != 0 &&
			email.substring(email.indexOf('@'), email.length() - 1).indexOf('.') != -1
			);
	}

	public static ProgressHandler getProgressTask(RegistrationUserInfoScreenActivity activity)
	{
		return activity.progressTask;
	}

	public static ExportHandler getSignInTask(RegistrationUserInfoScreenActivity activity)
	{
		return activity.signInTask;
	}

	public static RegistrationHandler getRegistrationTask(RegistrationUserInfoScreenActivity activity)
	{
		return activity.registrationTask;
	}

	private void runSignInTask(AnswerEntry entry)
	{
		// Starts a sign-in task for the answer text and this device's id; its result returns
		// through an ActivityCallback bound to this activity.
		signInTask = new ExportHandler(this, getResources(), entry.text, RegistrationHandler.getDeviceId(this), new ActivityCallback(this, null));
		signInTask.start();
	}

	public static void runSignInTask(RegistrationUserInfoScreenActivity activity, AnswerEntry entry)
	{
		activity.runSignInTask(entry);
	}

	/**
	 * Returns true and sets resultCode to 8 when the choice is accepted. ID_A or ID_B needs a
	 * non-empty registration number and a non-null activation key, or nothing changes. ID_C clears
	 * the number and turns the demo check on, ID_D keeps the number, and every accepted choice
	 * clears the first-use flags.
	 */
	private boolean handleDialogResult(int buttonClicked, String registrationNumber, String activationKey) {
		boolean result = false;
		if (buttonClicked == CommandIds.ID_A || buttonClicked == CommandIds.ID_B)
		{
			if (activationKey != null && registrationNumber != null && registrationNumber.length() > 0) {
				appState.setRegiNumber(registrationNumber);
				appState.setActivationKey(activationKey);
				appState.setFirstUseState(AppSettings.FIRST_USE_FLAG_NONE);
				appState.setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
				appState.setDemoCheck(false);
				resultCode = 8;
				result = true;
			}
		}
		else if (buttonClicked == CommandIds.ID_C) {
			appState.setRegiNumber("");
			appState.setFirstUseState(AppSettings.FIRST_USE_FLAG_NONE);
			appState.setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
			appState.setDemoCheck(true);
			resultCode = 8;
			result = true;
		}
		else if (buttonClicked == CommandIds.ID_D) {
			appState.setFirstUseState(AppSettings.FIRST_USE_FLAG_NONE);
			appState.setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
			appState.setDemoCheck(false);
			resultCode = 8;
			result = true;
		}

		return result;
	}

	public static boolean handleRegistrationResult(RegistrationUserInfoScreenActivity activity, int buttonClicked, String registrationNumber, String activationKey)
	{
		return activity.handleDialogResult(buttonClicked, registrationNumber, activationKey);
	}
	
	private void showInfoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.privacy_dialog);
		((TextView)dialog.findViewById(R.id.PrivacyDialogText)).setText(resources.getString(R.string.RegiPrivacyNotice));
		((Button)dialog.findViewById(R.id.PrivacyDialogButton)).setOnClickListener(new DismissDialogListener2(this, dialog));
		dialog.setOnDismissListener(new ActivityDismissListener(this));
		dialog.show();
	}	

	public static void showInfoDialogFrom(RegistrationUserInfoScreenActivity activity)
	{
		activity.showInfoDialog();
	}

	/**
	 * Each listener callback only posts a task to the UI thread, so no screen work runs on the
	 * calling thread.
	 */
	@Override
	public void onEvent(int id, String message) {
			runOnUiThread(new RegistrationErrorTask(this, id, message, this));
	}

	@Override
	public void onEventWithText(int id, String message, String text) {
		runOnUiThread(new RegistrationSubmitTask(this, id, message, text));
	}

	@Override
	public void onEventWithAttributes(int id, String message,
			String publicCode, String emailCode) {
		runOnUiThread(new RegistrationMessageTask(this, this, message, id, publicCode, emailCode));
	}

	@Override
	public void onFinish(){
		runOnUiThread(new RegistrationNetworkErrorTask(this, this));
	}

	@Override
	public void onAbort(){
		  runOnUiThread(new RegistrationRetryTask(this, this));
	}

	/**
	 * A validation failure shows a dialog and returns without starting a request.
	 */
	private void submitRegistration() {
		readFormFields();

		if( validateForm() ) {
			RegistrationHandler.fillDeviceInfo(this, registrationInfo);

			// The stored registration number is sent when present, and the product name otherwise.
			String productName = appState.regiNumber;
			if (productName == null || productName.length() == 0) {
				productName = appState.productName;
			}

			registrationTask = new RegistrationHandler(
				this, resources, productName, this, registrationInfo);
			// While registrationTask is non-null, onPause also closes the screen.
			registrationTask.requestStart();
		}
	}

	public static View getScreenView(RegistrationUserInfoScreenActivity activity)
	{
		return activity.screenView;
	}

	public static UserInfo getRegistrationInfo(RegistrationUserInfoScreenActivity activity)
	{
		return activity.registrationInfo;
	}

	public static void submitRegistrationFrom(RegistrationUserInfoScreenActivity activity)
	{
		activity.submitRegistration();
	}

	public static void readFormFieldsFrom(RegistrationUserInfoScreenActivity activity)
	{
		activity.readFormFields();
	}

	private void showRegistrationForm() {
		setContentView(R.layout.registerform);
		screenView = findViewById(R.id.RegiFormContainer);
		setTitle(resources.getString(R.string.AppendedBuyNow));

		// The form reports 9 unless a later step changes the code.
		resultCode = 9;

		((EditText)screenView.findViewById(R.id.firstNameField)).setText(registrationInfo.firstName);
		((EditText)screenView.findViewById(R.id.lastNameField)).setText(registrationInfo.lastName);
		((EditText)screenView.findViewById(R.id.emailField)).setText(registrationInfo.email);

		((EditText)screenView.findViewById(R.id.firstNameField)).requestFocus();

		WebView webView = (WebView)findViewById(R.id.webView1);
		// The privacy text is rendered in a WebView as one HTML paragraph: the short notice
		// followed by a link labelled with RegiPrivacyLabel.
		String link = "<a href=\"".concat("http://www.vendor.example/PrivacyPolicy").concat("\">")
				.concat(resources.getString(R.string.RegiPrivacyLabel))
				.concat("</a>");
		String text = resources.getString(R.string.RegiPrivacyNoticeShort);
		webView.getSettings().setDefaultFontSize(14);
		webView.loadDataWithBaseURL(null, "<html><body><p>".concat(text).concat(" ").concat(link).concat("</p></body></html>"), "text/html", "utf-8", null);

		Button clickButton = (Button)screenView.findViewById(R.id.RegiFormSubmitBtn);
		clickButton.setOnClickListener(new RegistrationFormListener(this));

		clickButton = (Button)screenView.findViewById(R.id.RegiFormSubmitBtn2);
		clickButton.setOnClickListener(new RegistrationSubmitListener(this, clickButton));
		clickButton.setVisibility(View.VISIBLE);

		TextView textView = (TextView)findViewById(R.id.RegiFormTermsOfUse);
		textView.setOnClickListener(clickListener);
	}

	private void showTrialScreen() {
		setContentView(R.layout.trial_wait);
		setTitle(resources.getString(R.string.AppendedBuyNow));
		// This screen has no form container, so readFormFields must not run while it shows.
		screenView = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.sellazo.docstogo", 0);
			String account = LicenseManager.get().getAccountName();
			String versionName = ProductConfig.appendVariantSuffix(info.versionName);
			// For example, a suffixed name of 2.0 with versionCode 15 displays as "2.0 (15)".
			String version = versionName + " (" + Integer.toString(info.versionCode) + ")";
			String product = ProductConfig.getProductName(getResources());
			((TextView)findViewById(R.id.TrialWaitVersion)).setText(version);
			((TextView)findViewById(R.id.TrialWaitProduct)).setText(product);
			((TextView)findViewById(R.id.TrialWaitAccount)).setText(account);
			// Checks the account through a cancelable ProgressHandler with its delay set to 3000
			// ms, and the outcome goes to a RegistrationResultHandler. Any failure here is only
			// printed, leaving the static layout on screen.
			progressTask = new ProgressHandler(this, getResources(), account, new RegistrationResultHandler(this, null));
			progressTask.setCancelable(true);
			progressTask.setMessage(getResources().getString(R.string.TrialProgressMessage));
			progressTask.setDelayMillis(3000);
			progressTask.requestStart();
		}
		catch (Throwable th) {
			th.printStackTrace();
		}

	}

	private void showConfirmScreen()
	{		
		setContentView(R.layout.confirm_email);
		screenView = findViewById(R.id.confirmFormContainer);
		setTitle(resources.getString(R.string.RegiConfirmEmailHeader));

		resultCode = 10;

		((TextView)screenView.findViewById(R.id.confirmInstructions)).requestFocus();

		Button clickButton = (Button)screenView.findViewById(R.id.confirmNextBtn);
		clickButton.setOnClickListener(new RegistrationNextListener(this));

		clickButton = (Button)screenView.findViewById(R.id.confirmCloseBtn);
		clickButton.setOnClickListener(new RegistrationCloseListener(this));
	}	

	private void showVersionScreen()
	{
		setContentView(R.layout.require_upgrade);
		screenView = findViewById(R.id.UpgradeMessageContainer);
		setTitle(resources.getString(R.string.AppendedMessageUpgradeRequired));

		resultCode = 10;

		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.sellazo.docstogo", 0);
			String versionName = ProductConfig.appendVariantSuffix(packageInfo.versionName);
			String version = versionName + " (" + Integer.toString(packageInfo.versionCode) + ")";
			TextView text = (TextView)findViewById(R.id.UpgradeCurrentText);
			TextView text2 = (TextView)findViewById(R.id.UpgradeMessageText);
			// The version is appended to the layout's own text rather than replacing it.
			text.setText(text.getText() + " " + version);
			text2.setText(text2.getText() + " " + version);

			text = (TextView)findViewById(R.id.UpgradeLabelText);
			text.setText(ProductConfig.getUpgradeLabel(resources));

			text = (TextView)findViewById(R.id.UpgradeDetailText);
			text.setText(ProductConfig.getStatusText(resources));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Missing package info is rethrown unchecked, unlike on the trial screen, which only
			// prints it.
			throw new DocsToGoException(e);
		}

		Button clickButton = (Button)screenView.findViewById(R.id.RegiUpgradeResetButton);
		clickButton.setOnClickListener(new RegistrationResetListener(this));
	}


	public static void showNextScreenFrom(RegistrationUserInfoScreenActivity activity)
	{
		activity.showNextScreen();
	}

	/**
	 * Flags are checked in priority order: FLAG_1 shows the upgrade screen and FLAG_2 the
	 * confirmation screen. FLAG_4 or an other-account license falls through to showScreenByState,
	 * and with none of these the activity closes at once.
	 */
	private void showNextScreen() {
		if ((appState.firstUseState & AppSettings.FIRST_USE_FLAG_1) != 0) {
			showVersionScreen();
		}
		else if ((appState.firstUseState & AppSettings.FIRST_USE_FLAG_2) != 0) {
			showConfirmScreen();
		}
		else if ((appState.firstUseState & AppSettings.FIRST_USE_FLAG_4) != 0) {
			showScreenByState();
		}
		else if (LicenseManager.get().isOtherAccount(appState.regiNumber)) {
			showScreenByState();
		}
		else {
			closeWithResult();
		}
	}

	public static String getSavedMessage(RegistrationUserInfoScreenActivity activity)
	{
		return activity.savedMessage;
	}

	public static Resources getStringResources(RegistrationUserInfoScreenActivity activity)
	{
		return activity.resources;
	}

	private void showScreenByState() {
		// Other-account licenses get the trial screen and everyone else the form.
		if (LicenseManager.get().isOtherAccount(appState.regiNumber)) {
			showTrialScreen();
		}
		else {
			showRegistrationForm();
		}
	}

	/**
	 * Returns whether the registration screen should be shown. With FLAG_2 clear and no
	 * other-account license, an allowed feature hands off to RegistrationHandler.showIfAllowed and
	 * returns false. Otherwise, with FLAG_4 also clear, the delay check below applies.
	 */
	public static boolean needsRegistration(AppSettings context, Activity activity) {
		boolean show = true;

		if ((context.firstUseState & AppSettings.FIRST_USE_FLAG_2) == 0 && !LicenseManager.get().isOtherAccount(context.regiNumber)) {
			if (ActivationGate.isFeatureAllowed()) {
				RegistrationHandler.showIfAllowed(context, activity);
				show = false;
			}
			else if ((context.firstUseState & AppSettings.FIRST_USE_FLAG_4) == 0) {
				// show again only once the reminder delay has passed since the last display
				long now = System.currentTimeMillis();
				long then = context.lastRegiDisplayTime;
				long delta = now - then;
				long delay = AppSettings.MS_PER_DAY;
				if (LicenseManager.get().isPaid())
					delay = AppSettings.MS_PER_WEEK;
				// A time of 0 means no display was recorded, which also suppresses the screen.
				// With a one-day MS_PER_DAY, a display 30 hours ago exceeds the delay and shows
				// again, while a paid license uses MS_PER_WEEK, so the same 30 hours suppresses
				// it.
				if (then == 0 || delta <= delay) {
					show = false;
				}
			}
		}

		return show;
	}

	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		resources = getResources();
		appState = DocsToGoApp.c();
		// registrationInfo is created once per instance and then overwritten with the settings
		// values below.
		if (registrationInfo == null)
			registrationInfo = new UserInfo();

		Intent intent = getIntent();
		autoLaunch = intent.getBooleanExtra("IS_REGI_SCREEN_AUTO_LAUNCH", false);

		registrationInfo.firstName = appState.firstName;
		registrationInfo.lastName = appState.lastName;
		registrationInfo.email = appState.email;
		// Saved shared data fills in only when the settings held no name or email at all.
		RegistrationInfoShare.restoreSavedInfo(this, registrationInfo);

		// Without first-use flags the form or trial screen is chosen directly; otherwise
		// showNextScreen decides, possibly closing at once.
		if (appState.firstUseState == AppSettings.FIRST_USE_FLAG_NONE)
			showScreenByState();
		else
			showNextScreen();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back always closes with the current resultCode and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
		}
		else  {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen while a registration request exists cancels it and finishes with the
		// current result.
		if (registrationTask != null) {
			closeWithResult();
		}
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		// Read by finish, which reroutes through closeWithResult only while the window is focused.
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}
}
