package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import api.ApiService;

/**
 * Asks the backend whether the account may download the issue before the reader opens it, then
 * tells the callback the answer.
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
            return service.hasFeature(variantId);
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
