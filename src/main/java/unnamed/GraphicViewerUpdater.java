/*
 * Runnable that reapplies the viewer's current zoom: it takes the zoom level at the activity's
 * current zoom index and hands it to applyZoom.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

class GraphicViewerUpdater implements Runnable {
    
    final ViewerImageLoadRunnable loader;

    GraphicViewerUpdater(ViewerImageLoadRunnable viewerimageloadrunnable) {
        this.loader = viewerimageloadrunnable;
    }

    @Override
    public void run() {
        GraphicViewerActivity.applyZoom(loader.activity, GraphicViewerActivity.getZoomLevels(loader.activity)[GraphicViewerActivity.getZoomIndex(loader.activity)]);
    }
}
