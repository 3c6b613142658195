package com.quanetro.dxtg.ptg.app;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.IOException;

/**
 * PDFs for the viewer's tests, made with PDFBox.
 */
public class PdfSamples
{
	public static final String[] WORDS = { "apple", "banana", "cherry" };

	private static void write(PDDocument doc, PDPage page, float y, String text) throws IOException
	{
		PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, false);
		cs.beginText();
		cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
		cs.newLineAtOffset(72, y);
		cs.showText(text);
		cs.endText();
		cs.close();
	}

	/**
	 * Three pages, page n reading "Page n <WORDS[n-1]>"; page 1 also has "Go to page three", a
	 * link to page 3. The outline has one entry for each page.
	 */
	public static File threePages(File dir) throws IOException
	{
		File file = new File(dir, "three.pdf");
		PDDocument doc = new PDDocument();
		PDDocumentOutline outline = new PDDocumentOutline();
		for (int n = 1; n <= 3; n++) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			write(doc, page, 700, "Page " + n + " " + WORDS[n - 1]);
			PDPageXYZDestination dest = new PDPageXYZDestination();
			dest.setPage(page);
			dest.setTop(792);
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle("Part " + n);
			item.setDestination(dest);
			outline.addLast(item);
		}
		PDPage first = doc.getPage(0);
		write(doc, first, 400, "Go to page three");
		PDAnnotationLink link = new PDAnnotationLink();
		link.setRectangle(new PDRectangle(70, 390, 220, 30));
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(doc.getPage(2));
		PDActionGoTo action = new PDActionGoTo();
		action.setDestination(dest);
		link.setAction(action);
		first.getAnnotations().add(link);
		doc.getDocumentCatalog().setDocumentOutline(outline);
		doc.getDocumentInformation().setTitle("Three pages");
		doc.save(file);
		doc.close();
		return file;
	}

	/**
	 * One page reading "Secret", opened by the user password "user".
	 */
	public static File passwordProtected(File dir) throws IOException
	{
		File file = new File(dir, "locked.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage(PDRectangle.LETTER);
		doc.addPage(page);
		write(doc, page, 700, "Secret");
		StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "user", new AccessPermission());
		policy.setEncryptionKeyLength(128);
		doc.protect(policy);
		doc.save(file);
		doc.close();
		return file;
	}
}
