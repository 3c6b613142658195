package com.quanetro.dxtg.ptg.android;

/**
 * EXTRA_CALLBACK_REASON values 1 to 6 are handled in JARCallbackActivity.onCreate; any other value
 * is logged and ignored.
 */
public class JARCallbackDefinitions {

	/**
	 * Name of the Intent extra for communicating which callback event fired.
	 */
	public static String EXTRA_CALLBACK_REASON = "DXTG_CALLBACK_REASON";
	
	/**
	 * Path read by showSaveAsDialog; if it is absent, no Save As dialog appears.
	 */
	public static String EXTRA_SAVEAS_PATH = "DXTG_SAVEAS_PATH";
	
	/**
	 * Action of the intents that start the JAR Callback Activity.
	 */
	public static String CALLBACK_ACTION = "com.quanetro.dxtg.ptg.android.ACTION_JAR_CALLBACK";

	/**
	 * The names the viewer writes the reason and the save-as path under.
	 */
	public static String EXTRA_REASON_KEY = EXTRA_CALLBACK_REASON;
	public static String EXTRA_SAVEAS_PATH_KEY = EXTRA_SAVEAS_PATH;

	/**
	 * Name of the boolean extra for whether the full version is enabled.
	 */
	public static String EXTRA_ENABLE_FULL_VERSION = "enableFullVersion";

	/**
	 * Name of the boolean extra for whether magic code enabled or not.
	 */
	public static String EXTRA_ENABLE_MAGIC = "enableMagic";

	/**
	 * Full pathname to the class for the JAR Callback Activity. 
	 */
	public static String ACTIVITY_CLASS_NAME = "com.quanetro.dxtg.common.android.JARCallbackActivity";
	
	/**
	 * Full pathname to the class of the JAR callback. 
	 */
	public static String CALLBACK_CLASS_NAME = "com.quanetro.dxtg.common.android.JARCallback";

	
}
