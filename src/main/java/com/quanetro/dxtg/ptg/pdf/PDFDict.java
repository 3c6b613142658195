package com.quanetro.dxtg.ptg.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;

/**
 * A PDF dictionary. Keys are names written with their slash ("/Rect"). Values come as PDFDict,
 * PDFArray, PDFString, a name as a String with its slash, Integer, Double, Boolean, or null; an
 * indirect reference as PDFRef from lookupNF only.
 */
public class PDFDict
{
	private final COSDictionary dict;

	public PDFDict(COSDictionary dict)
	{
		this.dict = dict;
	}

	/**
	 * Looks the key up, following an indirect reference to its object.
	 */
	public Object lookup(String key)
	{
		return toObject(dict.getDictionaryObject(name(key)));
	}

	/**
	 * Looks the key up without following an indirect reference.
	 */
	public Object lookupNF(String key)
	{
		COSBase item = dict.getItem(name(key));
		if (item instanceof COSObject) {
			COSObject ref = (COSObject)item;
			return new PDFRef((int)ref.getObjectNumber(), ref.getGenerationNumber());
		}
		return toObject(item);
	}

	private static COSName name(String key)
	{
		return COSName.getPDFName(key.startsWith("/") ? key.substring(1) : key);
	}

	static Object toObject(COSBase obj)
	{
		if (obj instanceof COSObject)
			obj = ((COSObject)obj).getObject();
		if (obj instanceof COSDictionary)
			return new PDFDict((COSDictionary)obj);
		if (obj instanceof COSArray)
			return new PDFArray((COSArray)obj);
		if (obj instanceof COSString)
			return new PDFString(((COSString)obj).getBytes());
		if (obj instanceof COSName)
			return "/" + ((COSName)obj).getName();
		if (obj instanceof COSInteger)
			return Integer.valueOf(((COSInteger)obj).intValue());
		if (obj instanceof COSFloat)
			return Double.valueOf(((COSFloat)obj).floatValue());
		if (obj instanceof COSBoolean)
			return Boolean.valueOf(((COSBoolean)obj).getValue());
		return null;
	}
}
