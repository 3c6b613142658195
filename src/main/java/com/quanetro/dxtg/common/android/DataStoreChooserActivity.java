package com.quanetro.dxtg.common.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sellazo.docstogo.R;

import unnamed.ActivityHelper;
import unnamed.ChooserCallback;
import unnamed.DataStoreChooserAdapter;
import unnamed.DialogLauncher;
import unnamed.LaunchParams;
import unnamed.AppStorageDirs;

/**
 * Lists the stores a document can be opened from or saved to: the device, the storage card and the
 * cloud documents. A store opens the file browser on it, and the browser's answer (2 with the
 * intent that opens the chosen file, 3 with the chosen folder) goes back to the caller. Without a
 * licence the cloud documents and the card's desktop-sync folders offer the upgrade instead, as the
 * launcher's rows do.
 */
public class DataStoreChooserActivity extends ApplicationActivity {
  public static String EXTRA_ALLOW_NEW = "allowNew";
  public static String EXTRA_EDITORIAL_REVIEW = "editorialReview";

  private String storeHandle;
  private String storeSizeText = null;

  public static int getStoreCount() {
    return 3;
  }

  public static int getDeviceStoreIndex() {
    return 0;
  }

  public static int getCardStoreIndex() {
    return 1;
  }

  public static int getGalleryStoreIndex() {
    return 2;
  }

  public static ActivityHelper getController(DataStoreChooserActivity activity) {
    return activity.lastWord;
  }

  public static String getStoreHandle(DataStoreChooserActivity activity) {
    return activity.storeHandle;
  }

  public static String getStoreSizeText(DataStoreChooserActivity activity) {
    return activity.storeSizeText;
  }

  public static String setStoreSizeText(DataStoreChooserActivity activity, String text) {
    return activity.storeSizeText = text;
  }

  /**
   * The row's tag is its store index. A save-as caller (either extra) chooses a folder, any other
   * a file.
   */
  public static void onStoreItemClick(DataStoreChooserActivity activity, View view) {
    if (((Integer) view.getTag()).intValue() == getGalleryStoreIndex() && !activity.license.isLicensed()) {
      DialogLauncher.showDialog(activity, new ChooserCallback(activity));
      return;
    }
    if (((Integer) view.getTag()).intValue() == getCardStoreIndex() && !activity.license.isLicensed()) {
      DialogLauncher.showSecondaryDialog(activity, new ChooserCallback(activity));
      return;
    }
    Intent caller = activity.getIntent();
    boolean chooseFolder = caller.getBooleanExtra(EXTRA_ALLOW_NEW, false) || caller.getBooleanExtra(EXTRA_EDITORIAL_REVIEW, false);
    LaunchParams params = new LaunchParams();
    params.setDataStore(((Integer) view.getTag()).intValue());
    params.setMode(chooseFolder ? 1 : 0);
    Intent intent = new Intent(activity, FileBrowserActivity.class);
    intent.setAction(ToGoActivity.ACTION_BROWSE);
    params.writeTo(intent);
    activity.startActivityForResult(intent, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    storeHandle = AppStorageDirs.getDocumentsPath();
    setContentView(R.layout.store_chooser);
    ((ListView) findViewById(R.id.store_list)).setAdapter(new DataStoreChooserAdapter(this, this));
  }

  /**
   * A file or folder chosen in the browser ends the chooser; backing out of the browser returns
   * to the list of stores.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 2 || resultCode == 3) {
      setResult(resultCode, data);
      finish();
    }
  }
}
