package unnamed;

import android.util.Log;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This implements a thread that install sample files if necessary
 */
public class SampleFilesInstaller extends Thread {
/**
 * List of sample file names to install
 */
private static String[] sampleNames = {
		"ACME Expense Report.xlsx",
		"ACME Presentation.pptx",
		"ACME Quote-Word 2003.doc",
		"ACME Quote-Word 2007.docx",
	    "ACME Sales Numbers.xls"
};

/**
 * The asset folder holding the compressed sample files
 */
private static String assetDir = "SampleFiles/";

/**
 * The subfolder to use for sample files on the SD Card
 */
private static String installDir = "documents/Sample Files/";

/** 
 * Installs sample files if necessary
 */
private void installSampleFiles() {
	// Without external storage nothing is installed.
	if (!AppStorageDirs.isExternalStorageAvailable(false)) {
		return;
	}

	try {
		String rootPath = AppStorageDirs.getExternalStoragePath();
		String fullInstallPath =  rootPath + installDir;
		FileUtils.makeDirectory(fullInstallPath);
		// One 128 KB (131072-byte) buffer is reused for every file.
		byte buffer[] = new byte[128*1024];
		
		for(int ii = 0; ii < sampleNames.length; ii++) {
			try {
				File outputFile = new File(fullInstallPath +sampleNames[ii]);
				// Files already present are left as they are.
				if(!outputFile.exists()) {
					// Sample assets are stored deflate-compressed and inflated while copying.
					InflaterInputStream input = new InflaterInputStream(DocsToGoApp.getInstance().getAssets().open(assetDir + sampleNames[ii]));
					FileOutputStream output = new FileOutputStream(fullInstallPath +sampleNames[ii]);
					// InflaterInputStream reports 0 available once the end of the stream is
					// reached.
					while(input.available() != 0) {
						int nRead = input.read(buffer);
						
						if(nRead > 0) {
							output.write(buffer, 0, nRead);
						}
					}
					
					input.close();
					output.close();
				}
			}
			catch (Throwable e){
				Log.i("installSampleFiles : Exception : ", e.getMessage());
			}
		}
	}
	catch (Throwable e){
		Log.i("installSampleFiles : Exception : ", e.getMessage());
	}
}

/**
 * Override the run method to install the sample files
 */
@Override
public void run() {
	installSampleFiles();
}

}
