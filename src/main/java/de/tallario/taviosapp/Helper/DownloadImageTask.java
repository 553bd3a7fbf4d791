/*
 * Loads an image from a URL on a background thread, turns it into a circular drawable and puts it
 * into the given ImageView. One LruCache keyed by the URL string is shared by all tasks, so a URL
 * already loaded is served from memory without network access. On a cache hit or a finished
 * download, the progress bar is hidden and the image view shown on the UI thread. onPostExecute
 * then sets the drawable.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Gets the image from server and handles them in a LruCache.
 */

public class DownloadImageTask extends AsyncTask<String, Void, RoundedBitmapDrawable> {
    private ImageView bmImage;
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * Static, so it outlives each task and is shared by all of them. The first constructor call
     * creates it.
     */
    static LruCache<String, RoundedBitmapDrawable> cache;

    public DownloadImageTask(ImageView bmImage, ProgressBar progressBar, Activity activity) {
        this.progressBar = progressBar;
        this.activity = activity;
        if (cache == null) {
            // The budget in kilobytes is one eighth of the heap limit: for example, 256 MB gives
            // 262144 KB and a cache of 32768 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;

            cache = new LruCache<String, RoundedBitmapDrawable>(cacheSize) {

                @Override
                protected int sizeOf(String key, RoundedBitmapDrawable drawable) {

                    // Measured in kilobytes to match the budget. For example, a 512 by 512 bitmap
                    // with 4 bytes per pixel is 1048576 bytes, so it counts as 1024.
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };
        }
        this.bmImage = bmImage;
    }

    @Override
    protected RoundedBitmapDrawable doInBackground(String... urls) {
        String urldisplay = urls[0];
        int data = 1024;

        // A blank or whitespace-only URL skips both cache and network and returns null.
        if (!(urldisplay.trim().length() <= 0)) {
            RoundedBitmapDrawable cachedBm = cache.get(urldisplay);
            if (cachedBm != null) {
                // if the bitmap is in cache, set the cached one and return
                System.out.println("CHACHE != NULL !!!");
                if (progressBar != null && bmImage != null) {
                    // doInBackground runs off the UI thread, so the view changes are posted to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            bmImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
                Log.v("ImageDownload", "Hit cache: " + urldisplay + " bitmap size: " + String.valueOf(cache.get(urldisplay).getBitmap().getByteCount()));
                return cache.get(urldisplay);
            }

            URL url = null;
            try {
                url = new URL(urldisplay);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                // A failure to open the connection, connect or get the stream returns null before
                // any reading.
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                is = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            int contentLength = connection.getContentLength();
            long total = 0;

            byte[] buf = new byte[1024]; // 1kb
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int current = 0;
            try {
                // Reads up to 1 KB at a time into memory until read returns -1.
                while ((current = is.read(buf)) != -1) {
                    total += current;
                    if (total % 5 == 0 || total == 1 || total == contentLength) {
                        // Percent of the announced length: for example, 51200 of 102400 bytes
                        // gives 50.
                        int progress = (int) ((total * 100) / contentLength);
                        Log.i("DownloadImageTask", urldisplay + " " + progress + "% " + total / 1024 + "/" + (contentLength / 1024) + "kbdata: " + data);
                        Log.i("DownloadImageTask", "FL: " + contentLength);
                    }
                    bao.write(buf, 0, current);
                }
            } catch (IOException e) {
                // A read error leaves a truncated image, which is neither decoded nor cached.
                e.printStackTrace();
                return null;
            } finally {
                // Runs on success and on a read error, so the connection is released either way.
                connection.disconnect();
            }


            Bitmap bitmap = null;
            RoundedBitmapDrawable roundedBitmap;

            // decodeByteArray returns null for data it cannot decode; then nothing is cached and the
            // current image stays.
            bitmap = BitmapFactory.decodeByteArray(bao.toByteArray(), 0, bao.size());
            if (bitmap == null) {
                return null;
            }
            roundedBitmap = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            roundedBitmap.setCircular(true);
            // Cached under the exact URL string, so a later task with the same string hits the
            // cache.
            cache.put(urldisplay, roundedBitmap);
            if (progressBar != null && bmImage != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bmImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            return roundedBitmap;
        }
        return null;
    }


    @Override
    protected void onPostExecute(RoundedBitmapDrawable result) {
        // A null result from a blank, malformed or unreachable URL, or from data that is no image,
        // leaves the current image in place.
        if (result != null) {
            // Runs on the UI thread after doInBackground finishes.
            bmImage.setImageDrawable(result);
        }
    }

}
