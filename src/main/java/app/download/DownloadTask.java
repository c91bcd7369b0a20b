package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import api.ApiService;
import app.catalog.DataStore;

/**
 * Fetches the data of one issue variant from the backend before the reader opens it, then tells
 * the callback whether that worked.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final ApiService service;
    private final DownloadCallback callback;
    private final String variantId;

    public DownloadTask(Context context, ApiService service, DownloadCallback callback, String variantId) {
        this.service = service;
        this.callback = callback;
        this.variantId = variantId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (service == null || variantId == null) {
            return false;
        }
        try {
            DataStore data = service.getIssueInfo(variantId);
            return data != null;
        } catch (Exception e) {
            Log.e("DownloadTask", "issue " + variantId + ": " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onDownloaded(success != null && success);
        }
    }
}
