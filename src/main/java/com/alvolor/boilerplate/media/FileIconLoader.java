/*
 * Fetches an image from an address on a pool thread, decodes it into a bitmap, then reports on the
 * main thread. loadAsync is the only way in, since the constructor is private, and it builds and
 * starts one task per call. A null bitmap, from a failed fetch or from data that does not decode,
 * is what sends the result to the error callback.
 */
package com.alvolor.boilerplate.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap from an address in the background and hands it, or the error, to the listener on
 * the main thread.
 */
public class FileIconLoader extends AsyncTask<Void, Void, Bitmap> {

    public interface OnFileIconLoaderListener {
        void onFileIconLoadingComplete(Bitmap bitmap);
        void onFileIconLoadingError();
    }

    private final String address;
    private final OnFileIconLoaderListener listener;

    private FileIconLoader(String address, OnFileIconLoaderListener listener) {
        this.address = address;
        this.listener = listener;
    }

    public static void loadAsync(String address, OnFileIconLoaderListener listener) {
        // The pool executor lets several rows load their images at the same time instead of
        // queuing one behind another.
        new FileIconLoader(address, listener).executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try (InputStream in = new URL(address).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            listener.onFileIconLoadingError();
        } else {
            listener.onFileIconLoadingComplete(bitmap);
        }
    }
}
