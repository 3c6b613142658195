package com.quanetro.dxtg.ptg.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.widget.EditText;

import com.quanetro.dxtg.ptg.render.RenderContext;

/**
 * Hears how opening the document and loading its pages go, from any thread, and brings each
 * step to the view on the main thread.
 */
public class PDFHandler extends Handler
{
	/** The document failed to open; arg is the id of the message to show. */
	public static final int DOC_ERROR = 1;
	public static final int DOC_START = 2;
	public static final int DOC_READY = 3;
	/** The document needs a password. */
	public static final int DOC_PASSWORD = 4;
	/** The page's text is known; arg is the page number, as for the next two. */
	public static final int PAGE_BLOCKED = 5;
	public static final int PAGE_FINISHED = 6;
	public static final int PAGE_LINKIFIED = 7;
	/** The page's link rects changed while a link was active. */
	public static final int LINKS_CHANGED = 18;

	private RenderView renderView;
	private final RenderState renderState;

	public PDFHandler(RenderView renderView, RenderState renderState)
	{
		super(Looper.getMainLooper());
		this.renderView = renderView;
		this.renderState = renderState;
	}

	public void pdfUpdate(int what, int arg)
	{
		if (renderView != null)
			sendMessage(obtainMessage(what, arg, 0));
	}

	public void close()
	{
		removeCallbacksAndMessages(null);
		renderView = null;
	}

	@Override
	public void handleMessage(Message msg)
	{
		RenderView rv = renderView;
		if (rv == null)
			return;
		boolean onPage = msg.arg1 == renderState.pageNum;
		switch (msg.what) {
		case DOC_ERROR:
			renderState.docError = true;
			rv.updateProgress(-1);
			rv.invalidate();
			Utils.showAlertDlg(rv.getContext(), msg.arg1, true);
			break;

		case DOC_START:
			rv.updateProgress(0);
			break;

		case DOC_READY:
			if (renderState.pdfRender == null)
				break;
			renderState.docLoaded = true;
			renderState.docPending = false;
			if (renderState.rc == null) {
				renderState.rc = new RenderContext(this, renderState.pdfRender,
					Math.max(rv.getWidth(), 1), Math.max(rv.getHeight(), 1), rv.getScreenDPI(), rv.getScrollbarWH(),
					renderState.rotation, renderState.layout, rv.getBackgroundColor(), rv.getBackgroundDrawable());
			}
			rv.gotoPage(Math.max(1, renderState.pageNum), null, true, false, true);
			rv.updateProgress(-1);
			break;

		case DOC_PASSWORD:
			askPassword(rv);
			break;

		case PAGE_BLOCKED:
			if (onPage && renderState.docLoaded) {
				renderState.pageBlocked = true;
				if (renderState.location.getType() != 0)
					rv.scrollToLocation();
				rv.continueTTS();
				rv.invalidate();
			}
			break;

		case PAGE_FINISHED:
			if (onPage) {
				renderState.pageFinished = true;
				renderState.pageOptimized = true;
				rv.updateProgress(100);
				rv.invalidate();
			}
			break;

		case PAGE_LINKIFIED:
			if (onPage && renderState.docLoaded) {
				renderState.pageLinkified = true;
				rv.calcLinks();
			}
			break;

		case LINKS_CHANGED:
			rv.invalidate();
			break;
		}
	}

	/**
	 * Asks for the password and opens the document with it; cancelling closes the screen.
	 */
	private void askPassword(final RenderView rv)
	{
		final Context ctx = rv.getContext();
		final EditText edit = new EditText(ctx);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setHint(ResourceHelper.getStringId("ptg_password_hint"));
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ResourceHelper.getStringId("ptg_app_name"));
		b.setMessage(ResourceHelper.getStringId("ptg_password_instructions"));
		b.setView(edit);
		b.setCancelable(false);
		b.setPositiveButton(ResourceHelper.getStringId("ptg_misc_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				rv.loadDoc(renderState.pathName, edit.getText().toString());
			}
		});
		b.setNegativeButton(ResourceHelper.getStringId("ptg_misc_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity)ctx).finish();
			}
		});
		b.show();
	}
}
