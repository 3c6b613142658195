package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * Runs registration as two network requests on worker threads. Message what 1 starts it; what 2,
 * or accept(step), drives step 0 (session key) and step 1 (the registration itself).
 */
public class RegistrationHandler extends Handler implements IntCallback2 {
   static private String[] altHardwareIds = {"TRP-ALT-HHUID-1", "TRP-ALT-HHUID-2", "TRP-ALT-HHUID-3", "TRP-ALT-HHUID-4", "TRP-ALT-HHUID-5", "TRP-ALT-HHUID-6"};
   private static int cachedIndex = -1;
   private WebcommRequestThread worker;
   private Activity activity;
   private ProgressDialog progressDialog;
   private XmlEventListener callback;
   private String message;
   private Resources resources;
   private Flags registrationOptions;
   private UserInfo deviceInfo;
   private String sessionKey;
   private boolean roamingAllowed;
   private final String licenseKey;

   /**
    * Roaming is allowed by default; setRoamingAllowed(false) makes startRegistration abort on
    * roaming networks.
    */
   public RegistrationHandler(Activity activity, Resources resources, String licenseKey, XmlEventListener callback, UserInfo deviceInfo) {
      this.activity = activity;
      this.resources = resources;
      this.licenseKey = licenseKey;
      this.callback = callback;
      this.deviceInfo = deviceInfo;
      this.registrationOptions = new Flags();
      this.roamingAllowed = true;
   }

   /**
    * Uses a throwaway UserInfo only to run the same fallback chain as fillDeviceInfo.
    */
   public static String getDeviceId(Context context) {
      UserInfo info = new UserInfo();
      fillDeviceInfo(context, info);
      return info.deviceId;
   }

   /**
    * Device id sources are tried in order: telephony id, DMI provider UUID, then Wi-Fi MAC. Each
    * fallback runs only while isEmptyOrZero still holds, so the id can end up null if all three
    * fail.
    */
   public static void fillDeviceInfo(Context context, UserInfo info) {
      // "phone" is the value of Context.TELEPHONY_SERVICE.
      TelephonyManager telephony = (TelephonyManager)context.getSystemService("phone");
      info.osVersion = Build.VERSION.RELEASE;
      info.deviceId = telephony.getDeviceId();
      info.deviceModel = Build.MODEL;
      if(isEmptyOrZero(info.deviceId)) {
         info.deviceId = readDmiUuid(context);
      }

      // fall back to the Wi-Fi MAC address
      if(isEmptyOrZero(info.deviceId)) {
         // A failure here is printed and leaves the earlier id in place.
         try {
            WifiManager wifi = (WifiManager)context.getSystemService("wifi");
            WifiInfo connection = null;
            if(wifi != null) {
               connection = wifi.getConnectionInfo();
            }

            if(connection != null) {
               info.deviceId = connection.getMacAddress();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Prompts only on a non-roaming network, outside the special store build, and when the license
    * has no account flag. Every error is printed and swallowed.
    */
   public static void showIfAllowed(AppSettings settings, Activity activity) {
      try {
         if(isNetworkAvailable(activity, false) && !ProductConfig.isSpecialStore()) {
            LicenseManager licenseManager = LicenseManager.get();
            if(!licenseManager.hasAccountFlag()) {
               launchRegistration(settings, activity);
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * True when Wi-Fi or mobile data is available; a roaming network counts only if allowRoaming is
    * set. Any exception yields false.
    */
   protected static boolean isNetworkAvailable(Context context, boolean allowRoaming) {
      boolean result = false;
      boolean wifiAvailable = false;
      boolean mobileAvailable = false;

      try {
         ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
         // 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
         NetworkInfo wifiInfo = connectivity.getNetworkInfo(1);
         NetworkInfo mobileInfo = connectivity.getNetworkInfo(0);
         if(wifiInfo != null) {
            wifiAvailable = wifiInfo.isAvailable();
         }

         if(wifiAvailable && wifiInfo.isRoaming() && !allowRoaming) {
            wifiAvailable = false;
         }

         if(mobileInfo != null) {
            mobileAvailable = mobileInfo.isAvailable();
         }

         if(mobileAvailable && mobileInfo.isRoaming() && !allowRoaming) {
            mobileAvailable = false;
         }

         result = wifiAvailable || mobileAvailable;
         return result;
      } catch (Throwable e) {
         return result;
      }
   }

   /**
    * Returns null when the provider, the column or a row is missing, or on any error.
    */
   protected static String readDmiUuid(Context context) {
      try {
         Uri uri = Uri.parse("content://com.toshiba.dmi.DmiProvider/dmi_info");
         Cursor cursor = context.getContentResolver().query(uri, new String[]{"dmi_info_uuid"}, (String)null, (String[])null, (String)null);
         // Checking the column first keeps getString from being called with index -1.
         if(cursor.getColumnIndex("dmi_info_uuid") >= 0 && cursor.moveToFirst()) {
            String uuid = cursor.getString(cursor.getColumnIndex("dmi_info_uuid"));
            return uuid;
         }
      } catch (Throwable e) {
         ;
      }

      return null;
   }

   private void handleStep(int step) {
      if(step == 0) {
         if(this.verifyResponse()) {
            // The next step is scheduled only after a non-empty session key came back, and only
            // 500 ms later.
            this.postDelayed(new TaskRunnable2(this), 500L);
         }
      } else if(step == 1) {
         this.reportResult();
      }

   }

   /**
    * Returns true only when a PurchaseFlow was started. That needs a trial or market A, B or C
    * license, the feature allowed and keyCheck unset. In demo mode it also needs a non-empty last
    * name and email.
    */
   private static boolean launchRegistration(AppSettings settings, Activity activity) {
      boolean launched = false;
      LicenseManager licenseManager = LicenseManager.get();
      if(!licenseManager.isTrial() && !licenseManager.isMarketA() && !licenseManager.isMarketB() && !licenseManager.isMarketC()) {
         // checked, but no registration is launched for this license
         if(licenseManager.isMarketD()) {
         }
      } else if(ActivationGate.isFeatureAllowed() && !settings.keyCheck
            && (!settings.demoCheck || settings.lastName != null && settings.lastName.length() != 0 && settings.email != null && settings.email.length() != 0)) {
         FileEntry2 info = licenseManager.getInfo();
         if(settings.demoCheck) {
            (new PurchaseFlow(activity, settings, info.path, false, (String)null, false)).start();
         } else {
            (new PurchaseFlow(activity, settings, settings.regiNumber, true, info.path, true)).start();
         }

         launched = true;
      }

      return launched;
   }

   // true for null, "null" and strings made only of '0'
   public static boolean isEmptyOrZero(String value) {
      boolean result;
      if(value == null) {
         result = true;
      } else if(!value.equals("null")) {
         for(int i = 0; i < value.length(); ++i) {
            if(value.charAt(i) != 48) {
               result = false;
               return result;
            }
         }

         // Also reached for an empty string, so "" counts as empty too.
         result = true;
      } else {
         result = true;
      }

      return result;
   }

   private void startRegistration() {
      // Without a usable network the callback gets onAbort, and no dialog or worker is created.
      if(!isNetworkAvailable(this.activity, this.roamingAllowed)) {
         this.callback.onAbort();
      } else {
         this.progressDialog = new ProgressDialog(this.activity);
         if(this.message != null) {
            this.progressDialog.setMessage(this.message);
         } else {
            // Used only when setMessage was not called or was given null.
            this.progressDialog.setMessage(this.resources.getString(2131034186));
         }

         this.progressDialog.requestWindowFeature(1);
         // Non-cancelable, so the dialog stays up until dismissProgress or cancel.
         this.progressDialog.setCancelable(false);
         this.progressDialog.show();
         this.worker = new WebcommRequestThread(1, this, WebcommRequestThread.isWifiConnected(this.activity));
         this.worker.start();
         this.worker.setResultCode(0);
      }

   }

   /**
    * Clears the old key first, so a failed send leaves sessionKey null. Returns true only when the
    * request was sent and a non-empty key came back; otherwise the callback gets onFinish, unless
    * cancel() has cleared the worker.
    */
   private boolean verifyResponse() {
      boolean result = false;
      this.sessionKey = null;
      if(this.worker == null) {
         return result;
      }
      this.worker.buildServiceRequest("RGADD");
      boolean sent = this.worker.sendRequest();
      String key;
      if(this.worker != null) {
         if(sent) {
            this.sessionKey = this.worker.getServiceDescription();
         }

         key = this.sessionKey;
         if(key != null && key.length() != 0) {
            result = sent;
         } else {
            this.worker.getResultMessage();
            this.callback.onFinish();
         }
      }

      return result;
   }

   final void startSecondWorker() {
      this.worker = new WebcommRequestThread(2, this, WebcommRequestThread.isWifiConnected(this.activity));
      this.worker.start();
      this.worker.setResultCode(1);
   }

   /**
    * Sends the plain registration unless setRegistrationOptions enabled the linked form. Codes
    * other than ID_A to ID_D go to onEvent with the server message, or a default string when it is
    * null. ID_A and ID_B carry the saved registration and the upper-cased activation key; ID_C and
    * ID_D carry empty strings. Does nothing once cancel() has cleared the worker.
    */
   private void reportResult() {
      String key;
      if(this.worker == null) {
         return;
      }
      if(!this.registrationOptions.enabled) {
         key = this.sessionKey;
         String license = this.licenseKey;
         WebcommRequestThread request = this.worker;
         UserInfo info = this.deviceInfo;
         request.buildRegistrationRequest(key, license, info);
      } else {
         key = this.sessionKey;
         String label = this.registrationOptions.label;
         String hint = this.registrationOptions.hint;
         boolean readOnly = this.registrationOptions.readOnly;
         WebcommRequestThread request = this.worker;
         UserInfo info = this.deviceInfo;
         request.buildLinkedRegistrationRequest(key, label, hint, readOnly, info);
      }

      boolean sent = this.worker.sendRequest();
      if(this.worker != null) {
         String registration;
         String activationKey;
         int code;
         if(sent) {
            code = this.worker.getResultCode();
            String resultMessage = this.worker.getResultMessage();
            if(resultMessage == null) {
               resultMessage = this.resources.getString(2131034137);
            }

            if(code != CommandIds.ID_A && code != CommandIds.ID_B) {
               activationKey = "";
               registration = "";
            } else {
               registration = this.worker.getSavedRegistration();
               activationKey = this.worker.getSavedActivationKey().toUpperCase();
            }

            if(code != CommandIds.ID_A && code != CommandIds.ID_B && code != CommandIds.ID_C && code != CommandIds.ID_D) {
               this.callback.onEvent(code, resultMessage);
               return;
            }

            if(resultMessage != null && resultMessage.length() > 0 && code != CommandIds.ID_C && code != CommandIds.ID_D && code != CommandIds.ID_A && code != CommandIds.ID_B) {
               this.callback.onEventWithAttributes(code, resultMessage, registration, activationKey);
               return;
            }
         } else {
            // A failed send sets code 0 and falls through to the ID_A to ID_D check below.
            activationKey = "";
            registration = "";
            code = 0;
         }

         if(code != CommandIds.ID_A && code != CommandIds.ID_B && code != CommandIds.ID_C && code != CommandIds.ID_D) {
            this.callback.onEvent(CommandIds.ID_FAILURE, "");
         } else {
            if(!sent && (code == CommandIds.ID_A || code == CommandIds.ID_B)) {
               registration = this.worker.getSavedRegistration();
               activationKey = this.worker.getSavedActivationKey().toUpperCase();
            }

            this.callback.onEventWithText(code, registration, activationKey);
         }
      }

   }

   /**
    * Posts what 1, so startRegistration runs on this handler's thread.
    */
   public void requestStart() {
      this.sendEmptyMessage(1);
   }

   @Override
   public void accept(int step) {
      this.handleStep(step);
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setRoamingAllowed(boolean roamingAllowed) {
      this.roamingAllowed = roamingAllowed;
   }

   /**
    * readOnly is forced false when not visible. Label, hint and enabled change only when visible,
    * so a later call with visible false keeps the earlier label, hint and enabled flag.
    */
   public void setRegistrationOptions(boolean visible, boolean readOnly, String label, String hint) {
      this.registrationOptions.visible = visible;
      Flags options = this.registrationOptions;
      boolean readOnlyValue;
      if(!options.visible) {
         readOnlyValue = false;
      } else {
         readOnlyValue = readOnly;
      }

      options.readOnly = readOnlyValue;
      options = this.registrationOptions;
      if(options.visible) {
         options.label = label;
         options.hint = hint;
         options.enabled = true;
      }

   }

   public void cancel() {
      if(this.worker != null && this.worker.isAlive()) {
         this.worker.cancel();
      }

      // Cleared whether or not the thread was still running.
      this.worker = null;
      this.dismissProgress();
   }

   public void dismissProgress() {
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      // Cleared so repeated calls do nothing more.
      this.progressDialog = null;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         this.startRegistration();
         break;
      case 2:
         this.handleStep(msg.arg1);
         break;
      default:
         super.handleMessage(msg);
      }

   }
}
