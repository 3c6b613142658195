package com.quanetro.dxtg.common.android;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import unnamed.ActivityHelper;
import unnamed.LicenseManager;

/**
 * Base of the app's screens: keeps the resources, the licence state and the helper that starts
 * registration, about and the product pages and keeps the recent list.
 */
public class ApplicationActivity extends Activity {
  public Resources resources;
  public LicenseManager license;
  public ActivityHelper lastWord;
  protected boolean interceptFinish = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    resources = getResources();
    license = LicenseManager.get();
    lastWord = new ActivityHelper(this, DocsToGoApp.getSettings());
    super.onCreate(savedInstanceState);
  }
}
