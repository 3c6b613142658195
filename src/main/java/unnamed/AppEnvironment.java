/*
 * Supplies the per-app services the document engine asks for: settings, storage codec, font
 * manager, file access, bitmap and renderer factories, screen size, zoom limits and buffer size.
 * The four service objects are created once per instance and returned as the same objects on every
 * call.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class AppEnvironment implements DocumentInfo {
	public ListenerRegistry settings = new ListenerRegistry();
	public ObjectTypeCodec storage = new ObjectTypeCodec();
	public SlideCache fontManager = new SlideCache();
	public BitmapLoader fileAccess = new BitmapLoader();

	@Override
	public RowColumnEditor getFontManager() {
		return fontManager;
	}

	@Override
	public ObjectTypeCodec getStorage() {
		return storage;
	}

	/**
	 * Each call makes a new canvas of the given size with render mode 2 set before it is returned.
	 */
	@Override
	public RenderSink createBitmap(int width, int height) {
		AndroidCanvas bitmap = new AndroidCanvas(width, height);
		bitmap.setRenderMode(2);
		return bitmap;
	}

	@Override
	public ListenerRegistry getSettings() {
		return settings;
	}

	@Override
	public Painter createRenderer (RenderSink renderSink) {
		return new SlideTextMetrics(renderSink, Painter.baseScale);
	}

	/**
	 * The width is read live from the default display of the application singleton's window
	 * service. It can therefore change with rotation.
	 */
	@Override
	public int getScreenWidth() {
		return ((WindowManager) DocsToGoApp
				.getInstance().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}


	@Override
	public int getScreenHeight() {
		return ((WindowManager) DocsToGoApp
				.getInstance().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
	}

	@Override
	public Codec getFileAccess () {
		return fileAccess;
	}
	@Override
	public int getMinZoom()     { return 100; }
	@Override
	public int getMaxZoom()     { return 1000; }

	/**
	 * The requested size is not consulted; the result is always 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	@Override
	public int getBufferSize (int size) {
		return 2 * 1024 * 1024;
	}
}
