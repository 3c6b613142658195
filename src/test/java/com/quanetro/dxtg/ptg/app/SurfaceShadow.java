package com.quanetro.dxtg.ptg.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's stand-in for a device's surface: Robolectric gives a SurfaceView no surface to draw
 * on, so this one keeps the view's frames in a Bitmap. show() does what the window does when the
 * view appears: it creates the surface at the view's size.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowView
{
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	public void show()
	{
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.callbacks))
			cb.surfaceCreated(holder);
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.callbacks))
			cb.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
	}

	/**
	 * The last frame drawn.
	 */
	public Bitmap getBitmap()
	{
		return holder.frame;
	}

	private class Holder implements SurfaceHolder
	{
		final List<Callback> callbacks = new ArrayList<Callback>();
		Bitmap frame;

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return lockCanvas(null); }

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
			if (frame == null || frame.getWidth() != w || frame.getHeight() != h)
				frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override public void unlockCanvasAndPost(Canvas canvas) { }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		@Override public Surface getSurface() { return null; }
	}
}
