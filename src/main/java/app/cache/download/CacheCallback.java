package app.cache.download;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/**
 * Callback used with the cache class to report a file was downloaded from the server
 */
public abstract class CacheCallback {
	public void onError(Exception error){

	}

    public void onStart(String message){

    }

	public void onFailure(String url, Exception error){

	}

	public void onBitmap(String url, Bitmap bitmap){

	}

    public void onWarning(Exception error) {

    }

    public void onDradaVoStart(PPIssue issue) {

    }

    public void onDradaVoComplete(PPIssue issue) {

    }

    public void onProgress(int percentageCompleted, int remainingSeconds) {

    }

    /**
     * Method called to report the url file could not be downloaded
     * @param localPath url path of the requested file
     * @param exception the exception reported during url download; may be null
     */
	public void onUrlError(String localPath, Exception exception) {

	}

	/**
	* Method called to report the file is downloaded to a local path. File can be new or cached
	* @param url the url of the file
	* @param file file object
	*/
	public void onFileReady(String url, File file) {

	}

}
