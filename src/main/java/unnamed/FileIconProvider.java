/*
 * Turns a file extension, through FileTypes.getTypeCode, into a localized type description, an app
 * icon id, a file icon id, a cached file icon Drawable or the activity class that opens it, and
 * turns MIME type strings into extension constants. The switches share one grouping: codes 1 and 2
 * use the Word resources, 7 PDF, 9 and 10 PowerPoint, 12 and 13 Excel, and in the description,
 * file icon and Drawable switches other codes fall into picture, music, video and code-33 groups.
 * Codes outside every case fall back to unknown or default resources, or to null in
 * getActivityClass.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.ptg.android.PDFToGoActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

public class FileIconProvider {
	/**
	 * Stored only so the constructor can reach resources, which getDrawable loads icons from.
	 */
	private Context context;
	private Resources resources;

	
	/**
	 * Icon cache filled lazily by getDrawable: each field stays null until its group is first
	 * asked for, then holds that Drawable for this instance's lifetime.
	 */
	private Drawable defaultIcon;
	private Drawable archiveIcon;
	private Drawable imageIcon;
	private Drawable docIcon;
	private Drawable docxIcon;
	private Drawable pdfIcon;
	private Drawable audioIcon;
	private Drawable videoIcon;
	private Drawable pptIcon;
	private Drawable pptxIcon;
	private Drawable xlsIcon;
	private Drawable xlsxIcon;

	public FileIconProvider(Context context) {
		this.context = context;
		resources = this.context.getResources();
	}

	public static String getTypeDescription(Context context,
			String extension) {
		Resources resources = context.getResources();
		String description;

		// Only this switch gives code 6 its own text; the icon switches send it to the default
		// icon.
		switch (FileTypes.getTypeCode(extension)) {
		case 1:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSWORD2007);
			break;

		case 2:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSWORD972003);
			break;

		case 6:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_TEXT);
			break;

		case 7:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_PDF);
			break;

		case 9:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSPOWERPOINT972003);
			break;

		case 10:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSPOWERPOINT2007);
			break;

		case 12:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSEXCEL2007);
			break;

		case 13:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_MSEXCEL972003);
			break;

		// Picture codes, with 41 grouped alongside the 17 to 22 run.
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 41:
			description = resources.getString(R.string.FILE_TYPE_PICTURE);
			break;

		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
			description = resources.getString(R.string.FILE_TYPE_MUSIC);
			break;

		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 36:
		case 40:
			description = resources.getString(R.string.FILE_TYPE_VIDEO);
			break;

		// Code 33 gets the application description here and the archive icon in getIconId and
		// getDrawable.
		case 33:
			description = resources.getString(R.string.FILE_TYPE_APPLICATION);
			break;

		default:
			description = resources.getString(R.string.STR_FILE_PROPERTIES_TYPE_UNKNOWN);
			break;
		}
		return description;
	}

	public static String[] getAllExtensions() {
		// Extension lists of the four apps are copied back to back in the order word, sheet,
		// slideshow, pdf. With lengths 3, 2, 4 and 1 the result has 10 entries, and the sheet ones
		// start at 3, the slideshow ones at 5 and the pdf ones at 9. An extension listed by two
		// apps appears twice.
		String toGoExtensions[] = FileTypes
				.getToGoExtensions(ToGoActivity.APP_WORD);
		String toGoExtensions2[] = FileTypes
				.getToGoExtensions(ToGoActivity.APP_SHEET);
		String toGoExtensions3[] = FileTypes
				.getToGoExtensions(ToGoActivity.APP_SLIDESHOW);
		String toGoExtensions4[] = FileTypes
				.getToGoExtensions(ToGoActivity.APP_PDF);
		String finalExtensions[] = new String[toGoExtensions.length
				+ toGoExtensions2.length + toGoExtensions3.length
				+ toGoExtensions4.length];

		System.arraycopy(toGoExtensions, 0, finalExtensions, 0,
				toGoExtensions.length);
		System.arraycopy(toGoExtensions2, 0, finalExtensions,
				toGoExtensions.length, toGoExtensions2.length);
		System.arraycopy(toGoExtensions3, 0, finalExtensions,
				toGoExtensions.length + toGoExtensions2.length,
				toGoExtensions3.length);
		System.arraycopy(toGoExtensions4, 0, finalExtensions,
				toGoExtensions.length + toGoExtensions2.length
						+ toGoExtensions3.length, toGoExtensions4.length);
		return finalExtensions;
	}

	/**
	 * Only the seven document codes have their own app_icon drawable; pictures, media and
	 * everything else get app_icon_default.
	 */
	public static int getIconResId(String extension) {
		int iconResId;
		switch (FileTypes.getTypeCode(extension)) {
		case 1:
			iconResId = R.drawable.app_icon_docx;
			break;
		case 2:
			iconResId = R.drawable.app_icon_doc;
			break;
		case 7:
			iconResId = R.drawable.app_icon_pdf;
			break;
		case 9:
			iconResId = R.drawable.app_icon_ppt;
			break;
		case 10:
			iconResId = R.drawable.app_icon_pptx;
			break;
		case 12:
			iconResId = R.drawable.app_icon_xlsx;
			break;
		case 13:
			iconResId = R.drawable.app_icon_xls;
			break;
		default:
			iconResId = R.drawable.app_icon_default;
			break;
		}
		return iconResId;
	}
	
	/**
	 * The argument is compared with the MIME constants, and the matching extension constant is
	 * returned, or null for any other string. It must not be null, since equals is called on it.
	 */
	public static String getCanonicalExtension(String extension) {
		if (extension.equals(FileTypes.MIME_MSWORD)) {
			extension = FileTypes.EXT_DOC;
		} else if (extension.equals(FileTypes.MIME_DOCX)) {
			extension = FileTypes.EXT_DOCX;
		} else if (extension.equals(FileTypes.MIME_DOCM)) {
			extension = FileTypes.EXT_DOCM;
		} else if (extension.equals(FileTypes.MIME_DOTX)) {
			extension = FileTypes.EXT_DOTX;
		} else if (extension.equals(FileTypes.MIME_DOTM)) {
			extension = FileTypes.EXT_DOTM;
		} else if (extension.equals(FileTypes.MIME_XLS)) {
			extension = FileTypes.EXT_XLS;
		} else if (extension.equals(FileTypes.MIME_XLSX)) {
			extension = FileTypes.EXT_XLSX;
		} else if (extension.equals(FileTypes.MIME_XLSM)) {
			extension = FileTypes.EXT_XLSM;
		} else if (extension.equals(FileTypes.MIME_XLTX)) {
			extension = FileTypes.EXT_XLTX;
		} else if (extension.equals(FileTypes.MIME_XLTM)) {
			extension = FileTypes.EXT_XLTM;
		} else if (extension.equals(FileTypes.MIME_PDF)) {
			extension = FileTypes.EXT_PDF;
		} else if (extension.equals(FileTypes.MIME_PPT)) {
			extension = FileTypes.EXT_PPT;
		} else if (extension.equals(FileTypes.MIME_PPTX)) {
			extension = FileTypes.EXT_PPTX;
		} else if (extension.equals(FileTypes.MIME_POTX)) {
			extension = FileTypes.EXT_POTX;
		} else if (extension.equals(FileTypes.MIME_PPSX)) {
			extension = FileTypes.EXT_PPSX;
		} else if (extension.equals(FileTypes.MIME_PPTM)) {
			extension = FileTypes.EXT_PPTM;
		} else if (extension.equals(FileTypes.MIME_POTM)) {
			extension = FileTypes.EXT_POTM;
		} else if (extension.equals(FileTypes.MIME_PPSM)) {
			extension = FileTypes.EXT_PPSM;
		} else {
			extension = null;
		}
		return extension;
	}

    /**
     * Only the seven document codes map to an activity; a null result means no activity handles
     * that extension.
     */
    public static Class getActivityClass(String extension) {
    	final Class retClass;
        switch (FileTypes.getTypeCode(extension)) {
        case 1:
        case 2:
           	retClass = WordToGoActivity.class;
        	break;
        case 7:
        	retClass = PDFToGoActivity.class;
        	break;
        case 9:
        case 10:
           	retClass = SlideShowToGoActivity.class;
        	break;
        case 12:
        case 13:
           	retClass = SheetToGoActivity.class;
        	break;
       default:
       		retClass = null;
        }
        return retClass;
    
    }
	/**
	 * Same grouping as getDrawable, but returns the resource id without loading or caching
	 * anything.
	 */
	int getIconId(String extension) {
		int iconId;
		switch (FileTypes.getTypeCode(extension)) {

		case 1:
			iconId = R.drawable.file_icon_docx;
			break;

		case 2:
			iconId = R.drawable.file_icon_doc;
			break;

		case 7:
			iconId = R.drawable.file_icon_pdf;
			break;

		case 9:
			iconId = R.drawable.file_icon_ppt;
			break;

		case 10:
			iconId = R.drawable.file_icon_pptx;
			break;

		case 12:
			iconId = R.drawable.file_icon_xlsx;
			break;

		case 13:
			iconId = R.drawable.file_icon_xls;
			break;

		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 41:
			iconId = R.drawable.file_icon_image;
			break;

		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
			iconId = R.drawable.file_icon_audio;
			break;

		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 36:
		case 40:
			iconId = R.drawable.file_icon_video;
			break;

		case 33:
			iconId = R.drawable.file_icon_archive;
			break;

		default:
			iconId = R.drawable.file_icon_default;
			break;
		}

		return iconId;
	}

	
	/**
	 * Each group's Drawable is loaded on the first call for it, and the same object is returned on
	 * later calls. Every code in a group shares that one instance, while codes 1 and 2, and 12 and
	 * 13, each cache in a separate field.
	 */
	Drawable getDrawable(String extension) {
		Drawable drawable;
		switch (FileTypes.getTypeCode(extension)) {
		case 1:
			if (docIcon == null)
				docIcon = resources.getDrawable(R.drawable.file_icon_docx);
			drawable = docIcon;
			break;

		case 2:
			if (docxIcon == null)
				docxIcon = resources.getDrawable(R.drawable.file_icon_doc);
			drawable = docxIcon;
			break;

		case 7:
			if (pdfIcon == null)
				pdfIcon = resources.getDrawable(R.drawable.file_icon_pdf);
			drawable = pdfIcon;
			break;

		case 9:
			if (pptIcon == null)
				pptIcon = resources.getDrawable(R.drawable.file_icon_ppt);
			drawable = pptIcon;
			break;

		case 10:
			if (pptxIcon == null)
				pptxIcon = resources.getDrawable(R.drawable.file_icon_pptx);
			drawable = pptxIcon;
			break;

		case 12:
			if (xlsIcon == null)
				xlsIcon = resources.getDrawable(R.drawable.file_icon_xlsx);
			drawable = xlsIcon;
			break;

		case 13:
			if (xlsxIcon == null)
				xlsxIcon = resources.getDrawable(R.drawable.file_icon_xls);
			drawable = xlsxIcon;
			break;

		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 41:
			if (imageIcon == null)
				imageIcon = resources.getDrawable(R.drawable.file_icon_image);
			drawable = imageIcon;
			break;

		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
			if (audioIcon == null)
				audioIcon = resources.getDrawable(R.drawable.file_icon_audio);
			drawable = audioIcon;
			break;

		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 36:
		case 40:
			if (videoIcon == null)
				videoIcon = resources.getDrawable(R.drawable.file_icon_video);
			drawable = videoIcon;
			break;

		case 33:
			if (archiveIcon == null)
				archiveIcon = resources
						.getDrawable(R.drawable.file_icon_archive);
			drawable = archiveIcon;
			break;

		// All unrecognised codes share one default Drawable.
		default:
			if (defaultIcon == null)
				defaultIcon = resources
						.getDrawable(R.drawable.file_icon_default);
			drawable = defaultIcon;
			break;
		}
		return drawable;
	}
}
