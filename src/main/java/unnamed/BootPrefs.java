package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

/**
 * Boot preferences, stored in a shared preferences file.
 * Fields:
 * 		Int - The Boot Build - the product variant to be opened at start.
 * 		Bool - Never Show Conflict Dialog
 */
public class BootPrefs {
	
	/** Name of file which persists the value(s). */
	protected static String prefsFileName = "DXTG_BootPrefsFile";
	
	/** Key into Tool Preferences File for the Variant selection. */
	protected static String buildKey = "bootprefs_build";
	
	/** Key into Tool Preferences File to block showing the Variant selection dialog. */
	protected static String conflictDialogKey = "bootprefs_build_conflict_never_show_dialog";
	
	
	/** Default value for the boot build, meaning no build has been stored. */
	public static int defaultBuild = -1;	
	
	/** Default value for the never-show-conflict flag. */
	public static boolean defaultNeverShowConflict = false;	
	
	/** The Android Context. */
	protected Context ctx;
	
	/** The boot build. */
	public int build;
	
	/** The flag to inhibit the conflict dialog. */
	public boolean neverShowConflict;	
	
	/**
	 * Starts from the defaults, and only loadBuild reads stored values, so persistBuild writes
	 * build -1 and flag false.
	 */
	private BootPrefs(Context c) { 
		// store context:
		ctx = c;
		build = BootPrefs.defaultBuild; 
		neverShowConflict = BootPrefs.defaultNeverShowConflict;
	}
	
	/**
	 * Loads the values from the preferences file. If no build is stored there,
	 * the bundle content provider is queried and a value found there is saved.
	 */
	private void loadBuild() {

		SharedPreferences companySettings = ctx.getSharedPreferences(BootPrefs.prefsFileName, 0);
 		build = companySettings.getInt(BootPrefs.buildKey, BootPrefs.defaultBuild);
 		neverShowConflict = companySettings.getBoolean(BootPrefs.conflictDialogKey, BootPrefs.defaultNeverShowConflict);

 		// -1 doubles as "nothing stored", so a stored -1 is treated as absent.
 		if (build == BootPrefs.defaultBuild) {
	  	    // check for the value in the bundle provider:
	  	    try {
	  	        Uri.Builder builder = new Uri.Builder();
	  	        builder.scheme("content");
	  	        builder.authority("com.quanetro.dxtg.common.android.bundleprovider");
	  	        Uri uri = builder.build();
	  	        Cursor cursor = ctx.getContentResolver().query(uri, new String[] { "default" }, null, null, null);
	  	        // A null cursor or empty result leaves build at -1; provider failures are
	  	        // swallowed below.
	  	        if (null != cursor && cursor.moveToFirst()) {
	  	            build = cursor.getInt(0); // ordinal 0 is the only column in the Cursor
	  	        }

	  	        // Writes a provider value back so later loads skip the query; the flag is
	  	        // rewritten as loaded.
	  	        if (build != BootPrefs.defaultBuild) saveBuild(); // populate the preferences
	  	    } catch (Throwable t) {
	  	    }
 		}
 	}
	
	/**
	 * For a supported variant, stores the current build if none is saved yet.
	 * For a market variant, switches to a saved build that differs from the current
	 * one and is in the variant set.
	 * @param c
	 */
 	public static void initBootBuild(Context c) {
 		if (ProductConfig.isSupportedVariant()) {
	 		BootPrefs bp = new BootPrefs(c);
	 		
 			bp.loadBuild();
	 		  
	 		// On first run a supported variant stores Defaults.level.
	 		if (bp.build == BootPrefs.defaultBuild) {
	 			// we have to set it...
	 			bp.build = Defaults.level;
	 			bp.saveBuild();		  			  
	 		}
 		} 		 		
 	
 		// Checked separately from the block above, so both blocks can run.
 		if (ProductConfig.isMarketVariant()) {
 			BootPrefs bp = new BootPrefs(c);
 			bp.loadBuild();
 			// Switches only to a saved build that differs from the current one and is in the
 			// variant set.
 			if ((bp.build != BootPrefs.defaultBuild) 
 			      && (bp.build != Defaults.level)
 			      && (ProductConfig.isVariantInSet(bp.build))) {
 				// override annotation:
 				Defaults.level = bp.build;
 		 		ProductConfig.markAnnotated();
 			}
 		}
 	}
 	
 	private void saveBuild() {
		SharedPreferences companySettings = ctx.getSharedPreferences(BootPrefs.prefsFileName, 0);	

		SharedPreferences.Editor prefsEditor = companySettings.edit();
		prefsEditor.putInt(BootPrefs.buildKey, build);
		prefsEditor.putBoolean(BootPrefs.conflictDialogKey, neverShowConflict);
		prefsEditor.commit();
 	}
	
 	/** Static open and save routine. */
	public static void persistBuild(Context c) {
 		BootPrefs bp = new BootPrefs(c);
 		bp.saveBuild();
	}
}
