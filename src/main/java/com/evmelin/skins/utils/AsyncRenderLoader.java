/*
 * Renders a body image from a full skin bitmap on a background thread, stores it in a shared
 * LruCache under keyToUse, and then shows it in an ImageView. The view is held only by a weak
 * reference, and the image is set only while the view's tag still equals the key, so a view reused
 * for another item keeps its own image.
 */
package com.evmelin.skins.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.evmelin.skins.skin.skins.SkinRender;

import java.lang.ref.WeakReference;

public class AsyncRenderLoader extends AsyncTask<Integer, Void, Bitmap> {
    Bitmap fullSkin;
    /**
     * Weak, so a pending render does not keep a destroyed view alive, and get() may return null by
     * the time the task ends.
     */
    private final WeakReference<ImageView> imageViewReference;
    private int data = 0;
    String keyToUse;
    LruCache cache;
    Context mContext;
    private int position;

    public AsyncRenderLoader(Bitmap originalFullSkin, ImageView imageView, LruCache cache, String keyToUse, Context context, int position) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.fullSkin = originalFullSkin;
        this.cache = cache;
        this.keyToUse = keyToUse;
        this.mContext = context;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap body;
        try {
            // An IllegalArgumentException is logged with the list position and returns null, so
            // nothing is cached and onPostExecute leaves the view alone.
            body = SkinRender.renderBody(fullSkin);
        } catch (IllegalArgumentException e) {
            Log.e("RenderError", String.valueOf(position));
            return null;
        }
        // The result is cached before returning, so later lookups find it even if the view is
        // gone.
        cache.put(keyToUse, body);
        return body;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (imageViewReference != null && result != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // Only apply the render if the view still shows the same item
                if (imageView.getTag().equals(keyToUse)) {
                    final BitmapDrawable drawable = new BitmapDrawable(result);
                    // Filtering, dithering and anti-aliasing are off, so scaled skin pixels stay
                    // sharp blocks.
                    drawable.setAntiAlias(false);
                    drawable.setDither(false);
                    drawable.setFilterBitmap(false);
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
