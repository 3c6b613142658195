/*
 * Background worker that turns queued image requests into bitmaps for a shared cache and announces
 * each stored result to listeners with event 6. Callers push requests with enqueue, and the run
 * loop pops them newest first under the same lock, sleeping 500 ms while the queue is empty. The
 * request's type picks the decoder: bitmap decode and scaling, WMF or EMF playback onto a canvas,
 * or page rendering. A failure produces a crossed-out placeholder instead. shutdown sets a flag
 * that ends the loop, and accept, passed to the WMF and EMF renderers, reports that flag.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.Stack;

class ImageDecodeThread extends Thread implements FloatPredicate {
    ListenerRegistry  eh = null;
    BitmapCache bc = null;
    Resources res = null;
    /**
     * Set by shutdown; checked at the top of each loop pass, before most listener notifications,
     * and by accept.
     */
    boolean stopped;
    /**
     * enqueue pushes to this stack, pendingIds and pendingSizes together, and run pops all three
     * together under the object's lock; pendingSizes holds the request type, not a size.
     */
    Stack requestStack;
    IntStack pendingIds;
    IntStack pendingSizes;
    
    public ImageDecodeThread(ListenerRegistry owner, BitmapCache cache, Resources res) {
        requestStack = new Stack();
        pendingIds = new IntStack();
        pendingSizes = new IntStack();
        stopped = false;
        eh = owner;
        bc = cache;
        this.res = res;
    }
    
    public void shutdown() {
        stopped = true;
    }
    
    public synchronized void enqueue(Object source, IntSize opts, int id, int type) {
        // The request is queued only when pendingIds.search returns a negative result for this id,
        // which keeps an id found among the waiting requests from being queued again.
        if (pendingIds.search(id) < 0) {
            // Only InputStream and ViewSettings sources are accepted; any other object, including
            // null, returns before the id and type are pushed, so the stacks stay unchanged.
            if (source instanceof InputStream) {
                requestStack.push(new StreamHolder((InputStream) source, opts, id));
            } else if (source instanceof ViewSettings) {
                requestStack.push(new StreamHolder((ViewSettings) source, opts, id));
            } else {
                return;
            }
            pendingIds.push(id);
            pendingSizes.push(type);
        }
    }
    
    @Override
    public boolean accept(float f) {
        // Reports the shutdown flag whatever value is passed in.
        return stopped;
    }
    
    /**
     * Runs under the same lock as enqueue and the pops in run, so it cannot interleave with them.
     */
    public synchronized void clearQueue() {
        requestStack.removeAllElements();
        pendingIds.clear();
    }
    
    @Override
    public void run() {
        boolean done;
        int w, h, type = 0;
        StreamHolder item;
        // One CounterState is reused for every event, with count set to the key just cached before
        // each notification.
        CounterState data = new CounterState();

        while (true) {
            if (stopped) {
                return;
            } else if (requestStack.size() == 0) {
                try {
                    sleep(500);
                } catch (InterruptedException ie) {
                }
                continue;
            }
            // Cleared each pass so a failed pop cannot reuse the previous request.
            item = null;
            try {
                synchronized (this) {
                item = (StreamHolder)requestStack.pop();
                pendingIds.pop();
                type = pendingSizes.pop();
                }
            } catch (EmptyStackException ese) {
            }
            // Requests with neither an input nor a source, or whose key item.count already has a
            // bitmap in the cache, are dropped without decoding.
            if (item != null && (item.input != null || item.source != null)
                    && bc.getBitmap(item.count) == null) {
                // oom marks any failure, not only memory errors; a type outside the branches below
                // leaves it false, so nothing is cached or announced for that request.
                boolean oom = false;
                // Types 3, 5 and 9 decode the stream as a bitmap and scale it to the requested
                // width and height without filtering.
                if (type == 3 || type == 5 || type == 9) {
                    try {
                        Bitmap bitmap = BitmapLoader.decodeBitmap(item.input, (byte[]) null);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, item.options.width, item.options.height, false);
                        bc.putBitmap(scaledBitmap, item.count);
                        data.count = item.count;
                        if (!stopped) {
                            eh.notifyListeners( 6, data);
                        }
                    } catch (OutOfMemoryError oome) {
                        oom = true;
                    } catch (Throwable t) {
                        oom = true;
                    }
                } else if (type == 2 || type == 6) {
                    try {
                        AndroidCanvas ac;
                        ac = new AndroidCanvas(item.options.width, item.options.height);
                        ac.setRenderMode(2);
                        
                        if (type == 2) {
                            WmfRenderer wr = new WmfRenderer(new BitmapLoader());
                            wr.render( 0, 0, item.options.width << 16, item.options.height << 16, ac, item.input, this);
                        } else {
                            EmfPlayer ep;
                            ep = new EmfPlayer(new BitmapLoader());
                            ep.playEmf( 0, 0, item.options.width << 16, item.options.height << 16, ac, item.input, this);
                        }
                        bc.putBitmap(ac.getBitmap(), item.count);
                        data.count = item.count;
                        if (!stopped) {
                            eh.notifyListeners( 6, data);
                        }
                    } catch (OutOfMemoryError oome) {
                        oom = true;
                    } catch (Throwable t) {
                        oom = true;
                    }
                } else if (type == 8) {
                    try {
                        Bitmap b = BitmapRenderer.renderPage(item.source, item.options.width, item.options.height, res);
                        bc.putBitmap(b, item.count);
                        data.count = item.count;
                        eh.notifyListeners( 6, data);
                    } catch (OutOfMemoryError oome) {
                        oom = true;
                    } catch (Throwable t) {
                        oom = true;
                    }
                }
                // On failure draw a crossed-out placeholder, halving its size until it fits in memory
                if (oom && !stopped) {
                    w = item.options.width;
                    h = item.options.height;
                    done = false;
                    // Each failed attempt halves both sides, for example 400x300 tries 200x150,
                    // then 100x75, and the loop gives up once either side reaches 0; after a
                    // success the halving still runs, but done is already true.
                    while (!done) {
                        done = false;
                        try {
                            // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which eases the
                            // memory pressure that may have caused the failure.
                            Bitmap b = Bitmap.createBitmap( w, h, Bitmap.Config.RGB_565);
                            Canvas c = new Canvas(b);
                            Paint p = new Paint();
                            p.setColor( Color.GRAY);
                            p.setStyle( Paint.Style.FILL);
                            c.drawRect( 0, 0, w, h, p);
                            p.setColor( Color.RED);
                            p.setStyle( Paint.Style.STROKE);
                            c.drawRect( 0, 0, w, h, p);
                            c.drawLine( 0, 0, w, h, p);
                            c.drawLine( 0, h, w, 0, p);
                            bc.putBitmap(b, item.count);
                            data.count = item.count;
                            eh.notifyListeners( 6, data);
                            done = true;
                        } catch (Throwable t) {
                        }
                        
                        w = w / 2;
                        h = h / 2;
                        if (w == 0 || h == 0) {
                            done = true;
                        }
                    }
                }
            }
        }
    }
}
