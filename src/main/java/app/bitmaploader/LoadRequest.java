/*
 * Runnable that decodes one image path at a requested view size through the image loader and hands
 * the result to a callback on the main thread. When decoding yields null it waits and retries,
 * doubling the wait each time, and after the last attempt it delivers null. Cancellation is state
 * shared across threads and guarded by a lock: once cancel runs, a later run or retry returns
 * before decoding, deliver stops posting, and the callback field is cleared.
 */
package app.bitmaploader;

import android.graphics.Bitmap;
import android.os.Handler;

import app.cache.download.ConnectionFactory;
import app.image.cache.ImageLoader;
import logging.Logger;

import com.ralsavia.paperlitsp.SPApplication;

import java.util.concurrent.TimeUnit;

public class LoadRequest implements Runnable {

    private final Object lock = new Object();
    private ImageLoader loader;

    private final String path;

    private ImageLoader.ImageCallback target;
    private volatile boolean cancelled = false;
    /**
     * Counts failed decodes across the recursive retries; it is never reset, so running the same
     * object again continues from the old count and delay.
     */
    private int attempts = 0;
    /**
     * Wait in seconds before the next retry, doubled after each wait, which gives waits of 1, 2, 4
     * and 8 seconds before decodes two to five.
     */
    private long delaySeconds = 1;
    private ConnectionFactory options;
    private int width;
    private int height;
    private final SPApplication app;

    public LoadRequest(SPApplication app,
                       ImageLoader loader,
                       String path,
                       ImageLoader.ImageCallback target,
                       ConnectionFactory options,
                       int width,
                       int height) {

        this.loader = loader;
        this.path = path;
        this.target = target;
        this.options = options;
        this.width = width;
        this.height = height;
        this.app = app;
    }

    private boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    private void setBitmap(Bitmap bitmap) {
        // Reads the field into a local so a cancel that nulls it between the check and the call
        // cannot cause a null dereference.
        ImageLoader.ImageCallback target = this.target;
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
    }

    private void deliver(Bitmap bitmap) {
        if (isCancelled()) return;
        // Posts to a handler on the application's main looper so the callback runs on the main
        // thread whatever thread ran this request.
        new Handler(app.getMainLooper()).post(() -> setBitmap(bitmap));
    }

    public void cancel() {
        // Sets the flag and drops the callback under the same lock that isCancelled reads.
        synchronized (lock) {
            cancelled = true;
            target = null;
        }
    }

    @Override
    public void run() {

        Logger.log("Getting the bitmap [" + path + "] - " +
                "view size: " + width + "x" + height);
        if (isCancelled()) return;
        Bitmap b = loader.decodeBitmap(path, width, height, options);
        if (b != null) {
            deliver(b);
        } else {
            try {
                // retry with a doubling delay, up to 5 attempts in total
                attempts++;
                if (attempts < 5) {
                    // Sleeps on the calling thread; for example the fourth failure waits 8
                    // seconds, and the four waits add up to 15 seconds before null is delivered.
                    TimeUnit.SECONDS.sleep(delaySeconds);
                    delaySeconds *= 2;
                    // Retries by calling run again, which logs again and rechecks cancellation
                    // before decoding.
                    run();
                } else {
                    deliver(null);
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the request by rethrowing it as an unchecked
                // exception, so nothing is delivered.
                throw new RuntimeException(e);
            }
        }


    }
}
