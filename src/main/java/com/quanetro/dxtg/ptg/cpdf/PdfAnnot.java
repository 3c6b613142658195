/*
 * Models one PDF annotation on a page and converts it between the PDF file form and on-screen
 * drawing. An annotation is built either from a parsed annotation dictionary (contents, dates,
 * /Rect, /C colour, flags, border width) or from shapes drawn on screen, and the createInstance
 * factories pick the subclass from the app type or the PDF /Subtype name. Rectangles live in two
 * spaces: a user rect in hundredths of a point read from /Rect, and a device rect obtained through
 * the page renderer's CTM once it exists. Setters set state bits and notify the owning
 * PdfAnnotList. Render objects are built lazily per device rect, and write() serialises the
 * annotation back into an indirect object.
 */
package com.quanetro.dxtg.ptg.cpdf;

import android.graphics.Path;

import com.quanetro.dxtg.ptg.app.Utils;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;
import com.quanetro.dxtg.ptg.pdf.PDFArray;
import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;
import com.quanetro.dxtg.ptg.pdf.PDFString;
import com.quanetro.dxtg.ptg.render.ImageObj;
import com.quanetro.dxtg.ptg.render.PathObj;
import com.quanetro.dxtg.ptg.render.RenderObj;
import com.quanetro.dxtg.ptg.render.XYPoint;
import com.quanetro.dxtg.ptg.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * The base versions of the per-kind hooks (getDevRects, createRenderObjs with arguments,
 * getSubtypeName, writeSubtypeEntries and others) return null, 0, false or "Unknown", or do
 * nothing, so a plain PdfAnnot produces no render objects and writes only the common keys.
 */
public class PdfAnnot
{
	/**
	 * Tag stamped on every render object this annotation creates; the dictionary constructor takes
	 * it from the object number, while the shape constructor leaves it at 0 until setGroupNum.
	 */
	protected int groupNum;

	/**
	 * Supplies the page renderer for coordinate conversion and receives markAnnotsModified;
	 * setColor and setContents tolerate null here, setDevRect and setModifiedDate do not.
	 */
	protected PdfAnnotList annotList;

	/**
	 * Object number and generation written in the "n g obj" header; the shape constructor never
	 * sets it, so setRef must run before write().
	 */
	protected PDFRef ref;

	/**
	 * Kept as an unresolved reference (read with lookupNF) so write() can emit it back as "n g R".
	 */
	protected PDFRef parentRef;

	protected PDFRef popupRef;

	/**
	 * Hundredths of a point, because parseRect multiplies each coordinate by 100; width and height
	 * carry an extra 1.
	 */
	protected XYRect userRect;

	/**
	 * Once set, getUserRect derives the user rect from this instead of userRect, so moves made in
	 * device space reach write().
	 */
	private XYRect devRect;

	protected Vector<RenderObj> renderObjs = new Vector<RenderObj>();

	public int pageNum;

	public int rotate;

	/**
	 * Bit set of the STATE_* masks; NEW marks shape-built annotations, EDITED marks changed
	 * existing ones, DIRTY marks any unsaved change.
	 */
	protected int state;

	public int type;

	public int subtype;

	public String subject;

	public String annotName;

	public String contents;

	public String author;

	/**
	 * Milliseconds since the epoch; 0 means no /M entry was read, and write() then omits /M.
	 */
	public long modifiedDate;

	public long creationDate;

	/**
	 * Raw /F value tested against the FLAGS_* masks.
	 */
	public int flags;

	/**
	 * Percentage 0..100; derived from the alpha byte of an ARGB colour and turned into a 0..1 fill
	 * opacity for render objects.
	 */
	public int opacity;

	public Color color;

	/**
	 * In points, taken from /BS /W or the third /Border entry; getBorderWidth scales it for device
	 * drawing.
	 */
	public float borderWidth;

	/**
	 * App-level kinds chosen by the UI; the numeric values are not in declaration order and are
	 * passed into createInstance.
	 */
	public static final int UNKNOWN = 0;
	public static final int STICKY_NOTE = 1;
	public static final int HIGHLIGHT = 2;
	public static final int UNDERLINE = 3;
	public static final int CROSSOUT = 4;
	public static final int INSERTED_TEXT = 5;
	public static final int REPLACED_TEXT = 6;
	public static final int TEXT_BOX = 7;
	public static final int CALLOUT = 8;
	public static final int LINE = 9;
	public static final int ARROW = 10;
	public static final int RECTANGLE = 11;
	public static final int OVAL = 12;
	public static final int POLYGON = 14;
	public static final int POLYGON_LINE = 15;
	public static final int PENCIL = 17;
	public static final int STAMP = 16;
	public static final int CLOUD = 13;
	public static final int FILE_ATTACHMENT = 18;
	public static final int SOUND = 19;

	public static final int IRT_NONE = 0;
	public static final int IRT_GROUP = 1;
	public static final int IRT_REPLY = 2;
	
	/**
	 * Internal codes for PDF /Subtype names, produced by parseSubtype and used by the dictionary
	 * factory to choose a subclass.
	 */
	protected static final int SUBTYPE_UNKNOWN = 0;
	protected static final int SUBTYPE_TEXT = 1;
	protected static final int SUBTYPE_LINK = 2;
	protected static final int SUBTYPE_FREETEXT = 3;
	protected static final int SUBTYPE_LINE = 4;
	protected static final int SUBTYPE_SQUARE = 5;
	protected static final int SUBTYPE_CIRCLE = 6;
	protected static final int SUBTYPE_POLYGON = 7;
	protected static final int SUBTYPE_POLYLINE = 8;
	protected static final int SUBTYPE_HIGHLIGHT = 9;
	protected static final int SUBTYPE_UNDERLINE = 10;
	protected static final int SUBTYPE_SQUIGGLY = 11;
	protected static final int SUBTYPE_STRIKEOUT = 12;
	protected static final int SUBTYPE_STAMP = 13;
	protected static final int SUBTYPE_CARET = 14;
	protected static final int SUBTYPE_INK = 15;
	protected static final int SUBTYPE_POPUP = 16;
	protected static final int SUBTYPE_FILE_ATTACHMENT = 17;
	protected static final int SUBTYPE_SOUND = 18;
	protected static final int SUBTYPE_MOVIE = 19;
	protected static final int SUBTYPE_WIDGET = 20;
	protected static final int SUBTYPE_SCREEN = 21;
	protected static final int SUBTYPE_PRINTER_MARK = 22;
	protected static final int SUBTYPE_TRAP_NET = 23;
	protected static final int SUBTYPE_WATERMARK = 24;
	protected static final int SUBTYPE_ANNOT_3D = 25;
	protected static final int SUBTYPE_REDACT = 26;

	/**
	 * Independent bits combined with | in state.
	 */
	protected static final int STATE_NEW = 1 << 0;
	protected static final int STATE_EDITED = 1 << 1;
	protected static final int STATE_DIRTY = 1 << 2;
	protected static final int STATE_DELETED = 1 << 3;

	protected static final int STATE_NONE = 0;

	/**
	 * These masks have the same values as the PDF annotation flag bits, e.g. Hidden is 2 and Print
	 * is 4.
	 */
	protected static final int FLAGS_HIDDEN = 1 << 1;
	protected static final int FLAGS_PRINTABLE = 1 << 2;
	protected static final int FLAGS_NO_ZOOM = 1 << 3;
	protected static final int FLAGS_NO_ROTATE = 1 << 4;
	protected static final int FLAGS_NO_VIEW = 1 << 5;
	protected static final int FLAGS_READ_ONLY = 1 << 6;
	protected static final int FLAGS_LOCKED = 1 << 7;
	protected static final int FLAGS_LOCKED_CONTENTS = 1 << 9;

	protected static final int DEFAULT_OPACITY = 100;

	/**
	 * The two scale constants are reciprocals: 0.24 * (100 / 24) = 1.
	 */
	public static final float SCALE_DEV_TO_USER = 0.24f;

	public static final float LINE_WIDTH_FACTOR = 100.0f / 24;

	public static final float SCALE_USER_TO_DEV = 100.0f / 24;

	/**
	 * About 4.1667 device units, the width used for a 1-point line.
	 */
	protected static final float LINE_WIDTH_1_POINT = 1.0f  * LINE_WIDTH_FACTOR;

	/**
	 * Throws when /Rect is not a four-element array, and a malformed /M date escapes as
	 * NumberFormatException, so a bad dictionary yields no annotation. Missing optional keys leave
	 * their fields at defaults.
	 */
	protected PdfAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		this.annotList = annotList;
		this.ref = ref;

		this.subtype = subtype;
		this.rotate = rotate;
		this.pageNum = pageNum;

		this.opacity = DEFAULT_OPACITY;
		this.state = STATE_NONE;
		this.type = UNKNOWN;

		// Render objects are grouped by the annotation's object number.
		this.groupNum = ref.getNum();

		// Stored raw, possibly with a byte order mark; getContents does the decoding.
		Object obj = dict.lookup("/Contents");

		if (obj instanceof PDFString)
			this.contents = ((PDFString) obj).getString();

		obj = dict.lookup("/M");
		if (obj instanceof PDFString)
			this.modifiedDate = pdfDateToLong(((PDFString)obj).getString());

		obj = dict.lookup("/Subj");

		if (obj instanceof PDFString)
			this.subject = ((PDFString) obj).getString();

		// rect
		userRect = parseRect(dict, "/Rect");

		// don't create dev rect until device scale/rotate is set up
		if (annotList.getPdfRender().hasCTM(this.pageNum) == true)
			assignDevRect(makeScalarRect(userToDevRect(userRect)));

		// color
		obj = dict.lookup("/C"); // optional

		// A one-element /C is gray and becomes (r, r, r); three elements are RGB in 0..1. Any
		// other length, such as four-entry CMYK or an empty array, leaves color null, and write()
		// then omits /C.
		if (obj instanceof PDFArray)
		{
			double r = 0;
			double g = 0;
			double b = 0;

			PDFArray array = (PDFArray) obj;

			obj = array.get(0);

			if (obj instanceof Number)
				r = ((Number) obj).doubleValue();

			obj = array.getLength() > 1 ? array.get(1) : null;

			if (obj instanceof Number)
				g = ((Number) obj).doubleValue();

			obj = array.getLength() > 2 ? array.get(2) : null;

			if (obj instanceof Number)
				b = ((Number) obj).doubleValue();

			int len = array.getLength();

			if (len == 1)
				this.color = new Color(r, r, r);
			else if (len == 3)
				this.color = new Color(r, g, b);
		}

		// lookupNF keeps the reference instead of resolving the target dictionary, so the field
		// can be written back unchanged.
		obj = dict.lookupNF("/P");

		if (obj instanceof PDFRef)
			this.parentRef = (PDFRef) obj;

		obj = dict.lookupNF("/Popup");

		if (obj instanceof PDFRef)
			this.popupRef = (PDFRef) obj;

		obj = dict.lookup("/NM");

		if (obj instanceof PDFString)
			this.annotName = ((PDFString) obj).getString();

		obj = dict.lookup("/F");

		// /F is only accepted as an Integer; other number types leave flags at 0.
		if (obj instanceof Integer)
			this.flags = ((Integer) obj).intValue();

		// default is 1 pt
		this.borderWidth  = 1;

		// /BS /W takes precedence; /Border is consulted only when /BS is absent. In [h v w] the
		// third entry is the width, and when a fourth entry exists that is not an array the width
		// is set to 0.
		obj = dict.lookup("/BS");

		if (obj instanceof PDFDict)
		{
			obj = ((PDFDict) obj).lookup("/W");

			if (obj instanceof Number)
				this.borderWidth = (float) ((Number) obj).doubleValue();
		}
		else
		{
			obj = dict.lookup("/Border");

			if (obj instanceof PDFArray)
			{
				PDFArray array = (PDFArray) obj;

				if (array.getLength() >= 3)
				{
					obj = array.get(2);

					if (obj instanceof Number)
						this.borderWidth = (float) ((Number) obj).doubleValue();

					if (array.getLength() >= 4 && !(array.get(3) instanceof PDFArray))
						borderWidth = 0;
				}
			}
		}
	}

	/**
	 * Shapes are in device coordinates, so the device rect is set directly from the first shape
	 * and no /Rect parse happens. Color is ARGB: its alpha byte becomes opacity and the RGB part
	 * becomes the Color. The result is flagged NEW and DIRTY and printable.
	 */
	protected PdfAnnot(int type, String subject, Vector shapes, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		this.annotList = annotList;
		this.type = type;
		this.subtype = getSubtype(type);
		this.subject = subject;
		this.author = author;
		this.color = new Color(color);
		this.creationDate = System.currentTimeMillis();
		this.modifiedDate = System.currentTimeMillis();
		this.rotate = rotate;
		this.borderWidth = 1;
		this.pageNum = pageNum;
		assignDevRect(calcBoundingRect(shapes));

		// Integer arithmetic: alpha 0x80 = 128 gives 128 * 100 / 255 = 50; alpha 0xff gives 100.
		opacity = ((color >> 24) & 0xff) * 100 / 255;
		flags = FLAGS_PRINTABLE;
		state = STATE_NEW | STATE_DIRTY;
	}

	/**
	 * Box around the segment between two points, grown by width on every side, whatever the point
	 * order. Adding 0.5 before truncation rounds the span: x1 = 10, x2 = 30, width = 2 gives x =
	 * 8, width = (int)(20 + 0.5 + 4) = 24.
	 */
	protected static XYRect createClipBox(float x1, float y1, float x2, float y2, float width)
	{
		XYRect clipRect = new XYRect();

		if (x1 < x2)
		{
			clipRect.x = (int) (x1 - width);
			clipRect.width = (int) ((x2 - x1) + 0.5f + 2 * width);
		}
		else
		{
			clipRect.x = (int) (x2 - width);
			clipRect.width = (int) ((x1 - x2) + 0.5f + 2 * width);
		}

		if (y1 < y2)
		{
			clipRect.y = (int) (y1 - width);
			clipRect.height = (int) ((y2 - y1) + 0.5f + 2 * width);
		}
		else
		{
			clipRect.y = (int) (y2 - width);
			clipRect.height = (int) ((y1 - y2) + 0.5f + 2 * width);
		}

		return clipRect;
	}

	/**
	 * Maps an app type to a subclass for shapes drawn on screen; colorIndices reach only the
	 * highlight and text markup subclasses. Unmapped types get a plain PdfAnnot.
	 */
	public static PdfAnnot createInstance(int type, String subject, Vector shapes, Vector<Integer> colorIndices, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		PdfAnnot newAnnot;

		switch (type)
		{
		case STICKY_NOTE:
			newAnnot = new PdfTextAnnot(type, subject, shapes, rotate, pageNum, author, color, annotList);
			break;
		case HIGHLIGHT:
			newAnnot = new PdfHighlightAnnot(type, subject, shapes, colorIndices, rotate, pageNum, author, color, annotList);
			break;
		case UNDERLINE:
		case CROSSOUT:
			newAnnot = new PdfTextMarkupAnnot(type, subject, shapes, colorIndices, rotate, pageNum, author, color, annotList);
			break;
		case LINE:
		case ARROW:
			newAnnot = new PdfLineAnnot(type, subject, shapes, rotate, pageNum, author, color, annotList);
			break;
		case RECTANGLE:
		case OVAL:
			newAnnot = new PdfDrawingAnnot(type, subject, shapes, rotate, pageNum, author, color, annotList);
			break;
		case PENCIL:
			newAnnot = new PdfInkAnnot(type, subject, shapes, rotate, pageNum, author, color, annotList);
			break;
		default:
			newAnnot = new PdfAnnot(type, subject, shapes, rotate, pageNum, author, color, annotList);
			break;
		}

		return newAnnot;
	}

	/**
	 * /Subtype must be a name string beginning with "/"; otherwise the subtype stays UNKNOWN and a
	 * plain PdfAnnot is built. Link, Popup, Widget and the other unlisted subtypes also fall to
	 * the default branch.
	 */
	public static PdfAnnot createInstance(PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		int subtype = PdfAnnot.SUBTYPE_UNKNOWN;

		Object obj = dict.lookup("/Subtype"); // required

		if (obj instanceof String && ((String) obj).startsWith("/"))
			subtype = parseSubtype((String) obj);

		PdfAnnot newAnnot;

		switch (subtype)
		{
			case SUBTYPE_TEXT:
				newAnnot = new PdfTextAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_FREETEXT:
			case SUBTYPE_STAMP:
			case SUBTYPE_CARET:
				newAnnot = new PdfMarkupAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_LINE:
				newAnnot = new PdfLineAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_SQUARE:
			case SUBTYPE_CIRCLE:
			case SUBTYPE_POLYGON:
			case SUBTYPE_POLYLINE:
				newAnnot = new PdfDrawingAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_HIGHLIGHT:
				newAnnot = new PdfHighlightAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_UNDERLINE:
			case SUBTYPE_SQUIGGLY:
			case SUBTYPE_STRIKEOUT:
				newAnnot = new PdfTextMarkupAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			case SUBTYPE_INK:
				newAnnot = new PdfInkAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
			default:
				newAnnot = new PdfAnnot(subtype, dict, ref, rotate, pageNum, annotList);
				break;
		}

		return newAnnot;
	}

	/**
	 * Compresses with java.util.zip.Deflater defaults, giving zlib-wrapped data; the loop drains
	 * 1024 bytes at a time until finished(), since one deflate call may not return everything.
	 */
	public static byte[] deflateStream(byte[] in) throws Exception
	{
		Deflater deflater = new Deflater();
		deflater.setInput(in);
		deflater.finish();

		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);

		byte[] temp = new byte[1024];

		while (!deflater.finished())
		{
			int n = deflater.deflate(temp);
			out.write(temp, 0, n);
		}

		out.close();

		return out.toByteArray();
	}

	/**
	 * Non-ASCII text is written as FE FF followed by UTF-16BE code units. A backslash goes between
	 * the zero high byte and a '\\', '(' or ')' low byte, so "(" becomes 00 5C 28 and the PDF string
	 * parser sees an escaped parenthesis. The buffer is sized at three bytes per UTF-16 unit plus
	 * the two-byte mark.
	 */
	public static byte[] formatContentString(String contents)
	{
		byte[] b;

		if (Utils.hasNonASCIIChars(contents) == true)
		{
			// byte order mark plus up to three bytes per char (two bytes and an escape)
			b = new byte[contents.length() * 3 + 2];

			try
			{
				byte[] temp = contents.getBytes("UTF-16BE");

				int i = 0;

				b[i++] = (byte) 0xfe;
				b[i++] = (byte) 0xff;

				int len = temp.length;

				// Walks the UTF-16BE bytes two at a time, one code unit per step; each half of a
				// surrogate pair is copied as its own unit.
				for (int j = 0; j < len; j += 2)
				{
					// k advances by two or three depending on whether an escape was inserted, and
					// i follows it.
					int k = i;

					b[k++] = temp[j];

					// escape backslashes and parentheses
					if (temp[j] == 0 && (temp[j + 1] == '\\' || temp[j + 1] == '(' || temp[j + 1] == ')'))
						b[k++] = 0x5c;

					b[k++] = temp[j + 1];

					i = k;
				}

				// Trims the buffer to the bytes actually written, since most units need two bytes,
				// not three.
				byte[] result = new byte[i];
				System.arraycopy(b, 0, result, 0, i);

				return result;
			}
			catch (Exception e)
			{}
		}

		// plain text, or UTF-16BE encoding failed: escape backslashes and parentheses
		String temp = Utils.replace(contents, "\\", "\\\\");
		temp = Utils.replace(temp, "(", "\\(");
		temp = Utils.replace(temp, ")", "\\)");
		// Reached for ASCII text or when UTF-16BE encoding threw; bytes come from the platform
		// default charset.
		b = temp.getBytes();

		return b;
	}

	/**
	 * Builds a parenthesised PDF date such as (D:YYYYMMDDHHmmss+05'00'). The zone offset is whole
	 * hours, truncated, with minutes always '00', so a +5:30 zone (19,800,000 ms) becomes +05'00'.
	 * A zero offset appends 'Z' followed by "00'00'". On exception only "()" or a partial string
	 * is returned.
	 */
	public static String longToPdfDate(long longDate)
	{
		StringBuffer buf = new StringBuffer();

		buf.append('(');

		try
		{
			Date d = new Date(longDate);

			Calendar c = Calendar.getInstance();
			c.setTime(d);

			SimpleDateFormat format = new SimpleDateFormat("'D:'yyyyMMddHHmmss");
			buf.append(format.format(d));

			TimeZone z = TimeZone.getDefault();
			// getOffset returns milliseconds including daylight saving; dividing by 3,600,000
			// keeps whole hours.
			int offset = (z.getOffset(GregorianCalendar.AD, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 
					c.get(Calendar.DATE), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.MILLISECOND))) / (1000 * 60 * 60);

			if (offset == 0)
				buf.append('Z');
			else if (offset > 0)
				buf.append('+');
			else
				buf.append('-');

			offset = Math.abs(offset);

			if (offset < 10)
				buf.append('0');

			buf.append(offset);

			buf.append("'00'");
		}
		catch (Exception e)
		{}

		buf.append(')');

		return buf.toString();
	}

	/**
	 * Matches by prefix, in this order, so the first name that starts the string wins; anything
	 * unmatched maps to SUBTYPE_UNKNOWN.
	 */
	public static int parseSubtype(String subtype)
	{
		if (subtype.startsWith("/Text"))
			return SUBTYPE_TEXT;
		else if (subtype.startsWith("/Link"))
			return SUBTYPE_LINK;
		else if (subtype.startsWith("/FreeText"))
			return SUBTYPE_FREETEXT;
		else if (subtype.startsWith("/Line"))
			return SUBTYPE_LINE;
		else if (subtype.startsWith("/Square"))
			return SUBTYPE_SQUARE;
		else if (subtype.startsWith("/Circle"))
			return SUBTYPE_CIRCLE;
		else if (subtype.startsWith("/Polygon"))
			return SUBTYPE_POLYGON;
		else if (subtype.startsWith("/PolyLine"))
			return SUBTYPE_POLYLINE;
		else if (subtype.startsWith("/Highlight"))
			return SUBTYPE_HIGHLIGHT;
		else if (subtype.startsWith("/Underline"))
			return SUBTYPE_UNDERLINE;
		else if (subtype.startsWith("/Squiggly"))
			return SUBTYPE_SQUIGGLY;
		else if (subtype.startsWith("/StrikeOut"))
			return SUBTYPE_STRIKEOUT;
		else if (subtype.startsWith("/Popup"))
			return SUBTYPE_POPUP;
		else if (subtype.startsWith("/Stamp"))
			return SUBTYPE_STAMP;
		else if (subtype.startsWith("/Caret"))
			return SUBTYPE_CARET;
		else if (subtype.startsWith("/Ink"))
			return SUBTYPE_INK;
		else if (subtype.startsWith("/FileAttachment"))
			return SUBTYPE_FILE_ATTACHMENT;
		else if (subtype.startsWith("/Sound"))
			return SUBTYPE_SOUND;
		else if (subtype.startsWith("/Movie"))
			return SUBTYPE_MOVIE;
		else if (subtype.startsWith("/Widget"))
			return SUBTYPE_WIDGET;
		else if (subtype.startsWith("/Screen"))
			return SUBTYPE_SCREEN;
		else if (subtype.startsWith("/PrinterMark"))
			return SUBTYPE_PRINTER_MARK;
		else if (subtype.startsWith("/TrapNet"))
			return SUBTYPE_TRAP_NET;
		else if (subtype.startsWith("/Watermark"))
			return SUBTYPE_WATERMARK;
		else if (subtype.startsWith("/Redact"))
			return SUBTYPE_REDACT;
		else if (subtype.startsWith("/3D"))
			return SUBTYPE_ANNOT_3D;
		else
			return PdfAnnot.SUBTYPE_UNKNOWN;
	}

	/**
	 * Reads the form D:YYYYMMDDhhmmss. Fields omitted from the end, as the PDF format allows, take
	 * their defaults (month and day 01, the time 00). A non-digit throws NumberFormatException,
	 * which propagates out of the dictionary constructor. Any zone suffix is ignored and the time
	 * is read in the default zone. The month is made 0-based for GregorianCalendar.
	 */
	public static long pdfDateToLong(String pdfDate)
	{
		// input format: D:YYYYMMDDhhmmss
		if (pdfDate.length() < 16)
			pdfDate += "D:00000101000000".substring(pdfDate.length());
		// After padding, a six-character input has gained "0101000000" (characters 6..15 of the
		// pad). Offsets 2..16 then cut year, month, day, hour, minute and second, skipping the
		// "D:" prefix.
		int year = Integer.parseInt(pdfDate.substring(2, 6));
		int month = Integer.parseInt(pdfDate.substring(6, 8)) - 1;
		int day = Integer.parseInt(pdfDate.substring(8, 10));
		int hour = Integer.parseInt(pdfDate.substring(10, 12));
		int min = Integer.parseInt(pdfDate.substring(12, 14));
		int sec = Integer.parseInt(pdfDate.substring(14, 16));

		// GregorianCalendar uses the default zone, so the same string gives different epoch values
		// on devices in different zones.
		GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour, min, sec);

		return calendar.getTimeInMillis();
	}

	public void addRenderObj(RenderObj renderObj)
	{
		renderObjs.addElement(renderObj);
	}

	/**
	 * Stores a new XYRect built from the argument, not the caller's object.
	 */
	public void assignDevRect(XYRect devRect)
	{
		this.devRect = new XYRect(devRect);
	}

	/**
	 * Only the first shape, cast to XYRect, is used, with negative sizes normalised; an empty
	 * vector throws.
	 */
	protected XYRect calcBoundingRect(Vector vector)
	{
		return makeScalarRect((XYRect) vector.elementAt(0));
	}

	public void clearRenderObjs()
	{
		renderObjs.clear();
	}

	/**
	 * Hit test against the device rect, which getDevRect may compute on demand; with exclude set
	 * it always reports false.
	 */
	public boolean contains(int x, int y, boolean exclude)
	{
		boolean containsPoint = false;

		if (!exclude)
			containsPoint = getDevRect().contains(x, y);

		return containsPoint;
	}

	/**
	 * Per-rect hook called by createRenderObjs() with the rect's index; returning null adds
	 * nothing.
	 */
	public Vector<RenderObj> createRenderObjs(XYRect devRect, int index, boolean forHit)
	{
		return null;
	}

	/**
	 * Nothing is built until the renderer has a CTM for the page. Each returned object gets this
	 * annotation's groupNum, so the objects of one annotation share a tag.
	 */
	public void createRenderObjs()
	{
		renderObjs.removeAllElements();

		if (annotList.getPdfRender().hasCTM(pageNum))
		{
			Vector devRects = getDevRects();

			int numDevRects = devRects != null ? devRects.size() : 0;

			for (int i = 0; i < numDevRects; i++)
			{
				Vector<RenderObj> objs = createRenderObjs((XYRect) devRects.elementAt(i), i, false);

				if (objs != null)
				{
					int len = objs.size();

					for (int j = 0; j < len; j++)
					{
						RenderObj obj = objs.elementAt(j);

						obj.setGroupNum(groupNum);
						renderObjs.addElement(obj);
					}
				}
			}
		}
	}

	/**
	 * Inverse of userToDevRect, normalised so width and height are non-negative; unlike getDevRect
	 * it adds no extra unit.
	 */
	protected XYRect devToUserRect(XYRect devRect)
	{
		CpdfRender pdfRender = annotList.getPdfRender();

		XYPoint p1 = pdfRender.cvtDevToScaledUser(devRect.x, devRect.y, pageNum);
		XYPoint p2 = pdfRender.cvtDevToScaledUser(devRect.x + devRect.width, devRect.y + devRect.height, pageNum);

		XYRect userRect = new XYRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
		return makeScalarRect(userRect);
	}

	/**
	 * Cuts a float's decimal text after at most places digits and stops at the first run of two
	 * zeros, dropping trailing zeros; it truncates, not rounds. "0.1003" with 4 places becomes
	 * "0.1", "0.12345" becomes "0.1234", and "1.0" stays "1.0" because at least one digit is kept
	 * after the point.
	 */
	protected String fltToFloatString(float value, int places)
	{
		String fltStr = Float.toString(value);

		int len = fltStr.length();
		int decPt = fltStr.indexOf('.') + 1;
		int lastIdx = Math.min(len, decPt + places);
		int zeroCount = 0;

		int i = decPt;

		for (; i < lastIdx; ++i)
		{
			if (fltStr.charAt(i) != '0')
				zeroCount = 0;
			else
			{
				if (++zeroCount == 2)
				{
					++i;
					break;
				}
			}
		}

		i -= zeroCount;

		if (i == decPt)
			++i;

		fltStr = fltStr.substring(0, i);

		return fltStr;
	}

	/**
	 * Same as fltToFloatString but drops a trailing ".0", so 3.0 gives "3".
	 */
	protected String fltToNumberString(float value, int places)
	{
		String fltStr = fltToFloatString(value, places);

		if (fltStr.endsWith(".0"))
			fltStr = fltStr.substring(0, fltStr.indexOf('.'));

		return fltStr;
	}

	public PDFRef[] getAppearanceRefs()
	{
		return null;
	}

	public String getAuthor()
	{
		return author;
	}

	/**
	 * Device width rounded to the nearest unit: 1 pt gives (int)(4.1667 + 0.5) = 4.
	 */
	public int getBorderWidth()
	{
		return (int) (borderWidth * LINE_WIDTH_FACTOR + 0.5f);
	}

	/**
	 * Returns opaque ARGB; a missing colour yields 0, not opaque black.
	 */
	public int getColor()
	{
		return color == null ? 0 : (0xff000000 | color.intValue());
	}

	protected String getContentString(String s)
	{
		// decode a UTF-16BE string that starts with a byte order mark

		if (s.startsWith("\u00fe\u00ff"))
		{
			StringBuffer sb = new StringBuffer();

			int len = s.length() - 1;
			for (int i = 2; i < len; i += 2)
			{
				int n = (s.charAt(i) & 0xff) << 8 | (s.charAt(i + 1) & 0xff);
				sb.append((char) n);
			}

			s = sb.toString();
		}

		return s;
	}

	/**
	 * Contents are stored with CR line ends (see setContents), and callers get LF.
	 */
	public String getContents()
	{
		return contents != null ? Utils.replace(getContentString(contents), "\r", "\n") : null;
	}

	public long getCreationDate()
	{
		return this.creationDate;
	}

	/**
	 * Computed lazily and cached only when a CTM exists; without one a fresh empty rect is
	 * returned and nothing is cached, so a later call can still compute the real rect. The +1 on
	 * each size includes the far edge pixel.
	 */
	public XYRect getDevRect()
	{
		if (devRect == null)
		{
			if (annotList.getPdfRender().hasCTM(this.pageNum) == false)
				return new XYRect();

			CpdfRender pdfRender = annotList.getPdfRender();

			XYPoint p1 = pdfRender.cvtScaledUserToDev(userRect.x, userRect.y, pageNum);
			XYPoint p2 = pdfRender.cvtScaledUserToDev(userRect.x + userRect.width, userRect.y + userRect.height, pageNum);

			devRect = new XYRect(p1.x, p1.y, p2.x - p1.x + 1, p2.y - p1.y + 1);
			devRect = makeScalarRect(devRect);
		}

		return devRect;
	}

	public Vector getDevRects()
	{
		return null;
	}

	public int getFlags()
	{
		return this.flags;
	}

	public int getGroupNum()
	{
		return groupNum;
	}

	public PDFRef getIRTRef()
	{
		return null;
	}

	public long getModifiedDate()
	{
		return this.modifiedDate;
	}

	public int getNumAppearanceRefs()
	{
		return 0;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public PDFRef getPopupRef()
	{
		return popupRef;
	}

	public PDFRef getRef()
	{
		return ref;
	}

	public Vector getReflowRects()
	{
		return null;
	}

	/**
	 * Builds on first use; if no objects were produced the list stays empty and each call tries
	 * again.
	 */
	public Vector<RenderObj> getRenderObjs()
	{
		if (renderObjs.size() == 0)
			createRenderObjs();

		return renderObjs;
	}

	public String getSubject()
	{
		return this.subject;
	}

	protected int getSubtype(int type)
	{
		return SUBTYPE_UNKNOWN;
	}

	protected String getSubtypeName()
	{
		return "Unknown";
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Picks the user-space corner that depends on page rotation; rotations other than 0, 90, 180
	 * and 270 leave the point as constructed.
	 */
	public XYPoint getUserPoint()
	{
		XYPoint pt = new XYPoint();

		XYRect userRect = getUserRect();

		if (rotate == 0)
		{
			pt.x = userRect.x;
			pt.y = userRect.y + userRect.height;
		}
		else if (rotate == 90)
		{
			pt.x = userRect.x;
			pt.y = userRect.y;
		}
		else if (rotate == 180)
		{
			pt.x = userRect.x - userRect.width;
			pt.y = userRect.y;
		}
		else if (rotate == 270)
		{
			pt.x = userRect.x - userRect.width;
			pt.y = userRect.y + userRect.height;
		}

		return pt;
	}

	/**
	 * Prefers the device rect whenever one exists, so /Rect written by write() reflects setDevRect
	 * moves.
	 */
	public XYRect getUserRect()
	{
		return devRect == null ? userRect : devToUserRect(devRect);
	}

	public boolean hasDevRect()
	{
		return devRect != null ? true : false;
	}

	public int inReplyTo()
	{
		return 0;
	}

	/**
	 * An exact "1.0" when val equals denom avoids float rounding; otherwise val / denom is
	 * formatted, e.g. 1250 / 100 gives "12.5".
	 */
	protected String intToFloatString(int val, int places, int denom)
	{
		return val == denom ? "1.0" : fltToFloatString(((float) val) / (float) denom, places);
	}

	protected String intToNumberString(int val, int places, int denom)
	{
		String fltStr = intToFloatString(val, places, denom);

		if (fltStr.endsWith(".0"))
			fltStr = fltStr.substring(0, fltStr.indexOf('.'));

		return fltStr;
	}

	public boolean isDeleted()
	{
		return (state & STATE_DELETED) != 0;
	}

	public boolean isDirty()
	{
		return (state & STATE_DIRTY) != 0;
	}

	/**
	 * The dictionary constructor sets type to UNKNOWN, so an annotation built that way fails this
	 * test unless type is assigned later; isSelectable applies the same test.
	 */
	public boolean isDisplayable()
	{
		return type != UNKNOWN && !isHidden() && (state & STATE_DELETED) == 0 ? true : false;
	}

	public boolean isDrawing()
	{
		return false;
	}

	/**
	 * Both the Hidden and NoView flags hide the annotation.
	 */
	public boolean isHidden()
	{
		return ((flags & FLAGS_HIDDEN) != 0) || ((flags & FLAGS_NO_VIEW) != 0);
	}

	public boolean isMarkup()
	{
		return (subtype == SUBTYPE_TEXT ||
				subtype == SUBTYPE_FREETEXT ||
				subtype == SUBTYPE_LINE ||
				subtype == SUBTYPE_SQUARE ||
				subtype == SUBTYPE_CIRCLE ||
				subtype == SUBTYPE_POLYGON ||
				subtype == SUBTYPE_POLYGON ||
				subtype == SUBTYPE_HIGHLIGHT ||
				subtype == SUBTYPE_SQUIGGLY ||
				subtype == SUBTYPE_STRIKEOUT ||
				subtype == SUBTYPE_STAMP ||
				subtype == SUBTYPE_CARET ||
				subtype == SUBTYPE_INK);
	}

	public boolean isNew()
	{
		return (state & STATE_NEW) != 0;
	}

	public boolean isSelectable()
	{
		return type != UNKNOWN && !isHidden() && (state & STATE_DELETED) == 0 ? true : false;
	}

	public boolean isSupported()
	{
		return false;
	}

	public boolean isTextMarkup()
	{
		return false;
	}

	/**
	 * Moves the origin to the opposite y edge and negates height: (0, 10, 5, 20) becomes (0, 30,
	 * 5, -20); makeScalarRect turns it back.
	 */
	public XYRect makeInvertedRect(XYRect res)
	{
		XYRect rect = new XYRect(res.x, res.y + res.height, res.width, -res.height);
		return rect;
	}

	/**
	 * Returns the argument itself when neither size is negative; otherwise it returns a new rect,
	 * e.g. (10, 10, -4, 6) becomes (6, 10, 4, 6).
	 */
	protected XYRect makeScalarRect(XYRect rect)
	{
		// convert an inverted rectangle to a scalar one

		if (rect.width < 0 || rect.height < 0)
		{
			XYRect localRect = new XYRect();

			if (rect.width >= 0)
			{
				localRect.x = rect.x;
				localRect.width = rect.width;
			}
			else
			{
				localRect.x = rect.x + rect.width;
				localRect.width = -rect.width;
			}

			if (rect.height >= 0)
			{
				localRect.y = rect.y;
				localRect.height = rect.height;
			}
			else
			{
				localRect.y = rect.y + rect.height;
				localRect.height = -rect.height;
			}

			rect = localRect;
		}

		return rect;
	}

	public void markDeleted()
	{
		state |= STATE_DELETED;
	}

	/**
	 * Scales points by 100 and truncates, treats non-numeric entries as 0, and adds 1 to each
	 * size. [72 144 144 216] gives (7200, 14400, 7201, 7201). Corners are not reordered here, so
	 * reversed corners give negative sizes that later calls normalise.
	 */
	protected XYRect parseRect(PDFDict dict, String key) throws Exception
	{
		Object obj;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		obj = dict.lookup(key);

		if (!(obj instanceof PDFArray) || ((PDFArray) obj).getLength() != 4)
			throw new Exception("Bad bounding box for annotation");

		PDFArray array = (PDFArray) obj;

		obj = array.get(0);

		if (obj instanceof Number)
			x1 = (int) (((Number) obj).doubleValue() * 100);

		obj = array.get(1);

		if (obj instanceof Number)
			y1 = (int) (((Number) obj).doubleValue() * 100);

		obj = array.get(2);

		if (obj instanceof Number)
			x2 = (int) (((Number) obj).doubleValue() * 100);

		obj = array.get(3);

		if (obj instanceof Number)
			y2 = (int) (((Number) obj).doubleValue() * 100);

		return new XYRect(x1, y1, x2 - x1 + 1, y2 - y1+ 1);
	}

	public void setAppearanceRefs(PDFRef[] refs)
	{}

	public void setBorderWidth(float width)
	{}

	/**
	 * Takes ARGB: alpha becomes opacity and the RGB part the stored colour. Existing render
	 * objects are recoloured only when annotList is set.
	 */
	public void setColor(int color)
	{
		this.color = new Color(color);
		opacity = ((color >> 24) & 0xff) * 100 / 255;
		state |= STATE_EDITED | STATE_DIRTY;

		if (annotList != null)
		{
			setRenderObjsColor(color, opacity);
			annotList.markAnnotsModified();
		}
	}

	/**
	 * Ignored when the LockedContents flag is set. Line ends are normalised to CR, so "a\r\nb\nc"
	 * is stored as "a\rb\rc"; CRLF is replaced first so it does not become two CRs.
	 */
	public void setContents(String contents)
	{
		if ((flags & PdfAnnot.FLAGS_LOCKED_CONTENTS) == 0)
		{
			this.contents = contents;

			if (this.contents != null)
			{
				this.contents = Utils.replace(contents, "\r\n", "\r");
				this.contents = Utils.replace(this.contents, "\n", "\r");
			}

			state |= STATE_EDITED | STATE_DIRTY;

			if (annotList != null)
				annotList.markAnnotsModified();
		}
	}

	/**
	 * The rect is stored before the render objects are rebuilt, then the change is recorded;
	 * annotList must be non-null here.
	 */
	public void setDevRect(XYRect rect)
	{
		assignDevRect(makeScalarRect(rect));
		createRenderObjs();

		state |= STATE_EDITED | STATE_DIRTY;
		annotList.markAnnotsModified();
	}

	/**
	 * Marking dirty adds EDITED only for annotations not flagged NEW. Clearing removes NEW, EDITED
	 * and DIRTY together, so isNew() is false afterwards.
	 */
	public void setDirty(boolean f)
	{
		if (f == true)
		{
			if ((state & STATE_NEW) == 0)
				state |= (PdfAnnot.STATE_EDITED | PdfAnnot.STATE_DIRTY);
			else
				state |= PdfAnnot.STATE_DIRTY;
		}
		else
			state &= ~(PdfAnnot.STATE_NEW | PdfAnnot.STATE_EDITED | PdfAnnot.STATE_DIRTY);
	}

	public void setGroupNum(int groupNum)
	{
		this.groupNum = groupNum;
	}

	public void setModifiedDate(long date)
	{
		modifiedDate = date;
		state |= STATE_EDITED | STATE_DIRTY;
		annotList.markAnnotsModified();
	}

	public void setRef(PDFRef ref)
	{
		this.ref = ref;
	}

	public void setReflowRects(Vector rects)
	{}

	/**
	 * Render objects take RGB without alpha and a 0..1 fill opacity, so opacity 50 becomes 0.5.
	 * DebugPathObj instances keep their own colour.
	 */
	protected void setRenderObjsColor(int color, int opacity)
	{
		color &= 0x00ffffff;
		double fillOpacity = (double) opacity / 100.0f;

		int len = renderObjs.size();

		for (int i = 0; i < len; i++)
		{
			RenderObj obj = renderObjs.elementAt(i);

			if (!(obj instanceof DebugPathObj))
			{
				obj.color = color;
				obj.setFillOpacity(fillOpacity);
			}
		}
	}

	/**
	 * Converts both corners through the page CTM and normalises; unlike getDevRect it adds no
	 * extra unit to the sizes.
	 */
	protected XYRect userToDevRect(XYRect userRect)
	{
		CpdfRender pdfRender = annotList.getPdfRender();

		XYPoint p1 = pdfRender.cvtScaledUserToDev(userRect.x, userRect.y, pageNum);
		XYPoint p2 = pdfRender.cvtScaledUserToDev(userRect.x + userRect.width, userRect.y + userRect.height, pageNum);

		XYRect devRect = new XYRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
		return makeScalarRect(devRect);
	}

	/**
	 * Emits "num gen obj\n<< ... >>\nendobj\n". The base class writes only /Type, /Subtype, /Rect,
	 * /M, /NM, /C, /F, /Contents, /P and /Popup, and writeSubtypeEntries appends the rest before
	 * the closing >>. Contents pass through getContents, so the written text has LF line ends.
	 */
	public byte[] write() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(out);

		dataStream.writeBytes(Integer.toString(ref.getNum()));
		dataStream.write(' ');
		dataStream.writeBytes(Integer.toString(ref.getGen()));
		dataStream.writeBytes(" obj\n");

		dataStream.writeBytes("<<");
		dataStream.writeBytes("/Type/Annot");
		dataStream.writeBytes("/Subtype/");
		dataStream.writeBytes(getSubtypeName());

		writeRect(dataStream, "/Rect", getUserRect());

		if (modifiedDate != 0)
		{
			dataStream.writeBytes("/M");
			dataStream.writeBytes(PdfAnnot.longToPdfDate(modifiedDate));
		}

		if (annotName != null && annotName.length() > 0)
		{
			dataStream.writeBytes("/NM(");
			dataStream.writeBytes(annotName);
			dataStream.write(')');
		}

		if (color != null)
		{
			dataStream.writeBytes("/C");
			dataStream.writeBytes(color.toPDFString());
		}

		if (flags != 0)
		{
			dataStream.writeBytes("/F ");
			dataStream.writeBytes(Integer.toString(flags));
		}

		String content = getContents();

		if (content != null && content.length() > 0)
		{
			dataStream.writeBytes("/Contents(");
			dataStream.write(formatContentString(content));
			dataStream.write(')');
		}

		if (parentRef != null)
		{
			dataStream.writeBytes("/P ");
			dataStream.writeBytes(parentRef.toString());
		}

		if (popupRef != null)
		{
			dataStream.writeBytes("/Popup ");
			dataStream.writeBytes(popupRef.toString());
		}

		writeSubtypeEntries(dataStream);

		dataStream.writeBytes(">>\n");
		dataStream.writeBytes("endobj\n");
		dataStream.flush();
		dataStream.close();
		out.flush();
		out.close();

		return out.toByteArray();
	}

	/**
	 * Same "num gen obj\n" header as write(), but into a StringBuffer.
	 */
	protected void writeObjectHeader(StringBuffer sb, PDFRef ref)
	{
		sb.append(ref.getNum());
		sb.append(' ');
		sb.append(ref.getGen());
		sb.append(" obj\n");
	}

	/**
	 * Turns hundredths back into points as [x1 y1 x2 y2]: (7200, 14400, 7201, 7201) is written as
	 * [72.0 144.0 144.01 216.01], where the .01 is the unit parseRect added.
	 */
	protected void writeRect(DataOutputStream out, String key, XYRect rect) throws Exception
	{
		out.writeBytes(key);
		out.write('[');
		out.writeBytes(intToFloatString(rect.x, 4, 100));
		out.write(' ');
		out.writeBytes(intToFloatString(rect.y, 4, 100));
		out.write(' ');
		out.writeBytes(intToFloatString(rect.x + rect.width, 4, 100));
		out.write(' ');
		out.writeBytes(intToFloatString(rect.y + rect.height, 4, 100));
		out.write(']');
	}

	/**
	 * StringBuffer twin of the stream version, with the same output.
	 */
	protected void writeRect(StringBuffer sb, String key, XYRect rect)
	{
		sb.append(key);
		sb.append('[');
		sb.append(intToFloatString(rect.x, 4, 100));
		sb.append(' ');
		sb.append(intToFloatString(rect.y, 4, 100));
		sb.append(' ');
		sb.append(intToFloatString(rect.x + rect.width, 4, 100));
		sb.append(' ');
		sb.append(intToFloatString(rect.y + rect.height, 4, 100));
		sb.append(']');
	}

	/**
	 * Base annotations have no sub-objects, so the result is empty.
	 */
	public byte[] writeSubObject(int subObjectNum) throws Exception
	{
		return new byte[0];
	}

	protected void writeSubtypeEntries(DataOutputStream out) throws Exception
	{}

	// -------------------------------------------------------------------------------------------------------------------------------------
	//
	// 												class Color
	//
	// -------------------------------------------------------------------------------------------------------------------------------------

	class Color
	{
		/**
		 * Components are stored in 0..255.
		 */
		private int r;
		private int g;
		private int b;

		/**
		 * Converts PDF 0..1 components with rounding: 0.5 gives (int)(127.5 + 0.5) = 128.
		 */
		Color(double r, double g, double b)
		{
			this.r = (int) (r * 255.0 + 0.5);
			this.g = (int) (g * 255.0 + 0.5);
			this.b = (int) (b * 255.0 + 0.5);
		}

		/**
		 * Reads the low 24 bits of a packed colour; any alpha byte is ignored.
		 */
		Color(int color)
		{
			r = (color >> 16) & 0xff;
			g = (color >> 8) & 0xff;
			b = color & 0xff;
		}

		/**
		 * Packed 0xRRGGBB with no alpha; getColor adds the opaque alpha.
		 */
		int intValue()
		{
			return (r << 16) | (g << 8) | b;
		}

		boolean isGrayscale()
		{
			return r == g && g == b;
		}

		/**
		 * Uses only the red component, which equals the others when isGrayscale() is true.
		 */
		String toGrayString()
		{
			return intToNumberString(r, 10, 255);
		}

		/**
		 * Two uppercase hex digits per channel, zero-padded: (255, 8, 0) gives "FF0800".
		 */
		String toHexString()
		{
			StringBuffer buf = new StringBuffer();
			if (r < 16)
				buf.append('0');
			buf.append(Integer.toHexString(r).toUpperCase());

			if (g < 16)
				buf.append('0');
			buf.append(Integer.toHexString(g).toUpperCase());

			if (b < 16)
				buf.append('0');
			buf.append(Integer.toHexString(b).toUpperCase());

			return buf.toString();
		}

		/**
		 * PDF array of 0..1 components: pure red gives "[1.0 0.0 0.0]".
		 */
		String toPDFString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append('[');
			sb.append(intToFloatString(r, 10, 255));
			sb.append(' ');
			sb.append(intToFloatString(g, 10, 255));
			sb.append(' ');
			sb.append(intToFloatString(b, 10, 255));
			sb.append(']');

			return sb.toString();
		}

		/**
		 * Space-separated components with ".0" dropped: pure red gives "1 0 0".
		 */
		@Override
		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append(intToNumberString(r, 10, 255));
			buf.append(' ');
			buf.append(intToNumberString(g, 10, 255));
			buf.append(' ');
			buf.append(intToNumberString(b, 10, 255));

			return buf.toString();
		}
	}

	// -------------------------------------------------------------------------------------------------------------------------------------
	//
	// 										     class DebugPathObj
	//
	// -------------------------------------------------------------------------------------------------------------------------------------

	protected static class DebugPathObj extends PathObj
	{
		/**
		 * While this is false, addClipBox and addObjectRect add nothing to the vector.
		 */
		private static boolean displayPath = false;

		protected static final int TYPE_CLIP_BOX = 1;
		protected static final int TYPE_OBJECT_RECT = 2;

		private int type;

		DebugPathObj(int type, XYRect updateRect, int color, float lineWidth, Path path, int lineCap, int lineJoin, XYRect clipRect, Path clipPath, ImageObj imageObj)
		{
			super(updateRect, color, lineWidth, path, lineCap, lineJoin, clipRect, clipPath, imageObj);
			this.type = type;
		}

		static void addClipBox(Vector vector, XYRect clipRect)
		{
			if (displayPath == true)
			{
				Path path = createPath(clipRect);
				// Draws the clip box as a grey outline half a point wide with a 25% fill.
				DebugPathObj obj = new DebugPathObj(TYPE_CLIP_BOX, clipRect, 0xff888888, LINE_WIDTH_1_POINT / 2, path, 2, 3, null, null, null);
				obj.setFillOpacity(0.25);
				obj.setBlendMode(0);
				vector.addElement(obj);
			}
		}

		static void addObjectRect(Vector vector, PdfAnnot annot)
		{
			if (displayPath == true)
			{
			}
		}

		/**
		 * Closed path around the rect's four corners, starting at (x, y).
		 */
		private static Path createPath(XYRect rect)
		{
			Path path = new Path();

			path.moveTo(rect.x, rect.y);
			path.lineTo(rect.x + rect.width, rect.y);
			path.lineTo(rect.x + rect.width, rect.y + rect.height);
			path.lineTo(rect.x, rect.y + rect.height);
			path.close();

			return path;
		}

		void updateWidth(PdfAnnot annot, XYRect devRect)
		{
		}

	}
}
