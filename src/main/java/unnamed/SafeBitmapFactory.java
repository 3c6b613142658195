/*
 * Thin wrappers over the Bitmap and BitmapFactory calls for creating, cropping, scaling and
 * decoding images, each passing its arguments straight through. Because the catch takes any
 * Throwable, an OutOfMemoryError and an IllegalArgumentException from bad dimensions both come
 * back as null, so every caller must check the result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

// Every helper runs a GC first and returns null instead of throwing when creation fails.
public class SafeBitmapFactory
{

    public static Bitmap createBitmap(int i, int j, android.graphics.Bitmap.Config config)
    {
        // System.gc() is only a request; the runtime may ignore it before the allocation.
        System.gc();
        Bitmap bitmap = null;
        try
        {
            bitmap = Bitmap.createBitmap(i, j, config);
        }
        catch(Throwable throwable) { }
        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int i, int j, int k, int l)
    {
        System.gc();
        Bitmap bitmap1 = null;
        try
        {
            // i and j are the top-left corner, k and l the width and height; a region reaching
            // past the source makes Bitmap throw, which yields null.
            bitmap1 = Bitmap.createBitmap(bitmap, i, j, k, l);
        }
        catch(Throwable throwable) { }
        return bitmap1;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int i, int j, boolean flag)
    {
        System.gc();
        Bitmap bitmap1 = null;
        try
        {
            // flag turns on bilinear filtering while scaling.
            bitmap1 = Bitmap.createScaledBitmap(bitmap, i, j, flag);
        }
        catch(Throwable throwable) { }
        return bitmap1;
    }

    public static Bitmap decodeStream(InputStream inputstream)
    {
        System.gc();
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeStream(inputstream);
        }
        catch(Throwable throwable) { }
        return bitmap;
    }

    public static Bitmap decodeStreamRegion(InputStream inputstream, Rect rect, android.graphics.BitmapFactory.Options options)
    {
        System.gc();
        Bitmap bitmap = null;
        try
        {
            // The Rect is BitmapFactory's outPadding argument, filled in by the decoder, not a
            // region to crop.
            bitmap = BitmapFactory.decodeStream(inputstream, rect, options);
        }
        catch(Throwable throwable) { }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte bytes[], int i, int j, android.graphics.BitmapFactory.Options options)
    {
        System.gc();
        Bitmap bitmap = null;
        try
        {
            // A null options object takes the three-argument overload.
            if(options == null)
                bitmap = BitmapFactory.decodeByteArray(bytes, i, j);
            else
                bitmap = BitmapFactory.decodeByteArray(bytes, i, j, options);
        }
        catch(Throwable throwable) { }
        return bitmap;
    }

    public static Bitmap createBitmapFromColors(int pixels[], int i, int j, int k, int l, android.graphics.Bitmap.Config config)
    {
        System.gc();
        Bitmap bitmap = null;
        try
        {
            // pixels holds ARGB colours read from offset i with row stride j into a k by l bitmap.
            bitmap = Bitmap.createBitmap(pixels, i, j, k, l, config);
        }
        catch(Throwable throwable) { }
        return bitmap;
    }

    private static int decodeCount = 0;

}
