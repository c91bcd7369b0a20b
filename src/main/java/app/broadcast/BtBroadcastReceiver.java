/*
 * Base receiver that reads the "ppbt" and "url" extras from each broadcast, logs them and passes
 * them to a subclass's handleUrl. Its public target field is set from outside through
 * UrlPpbtReceiverHelper.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.view.ReaderActions;

public abstract class BtBroadcastReceiver extends BroadcastReceiver {
    public ReaderActions target;

    public BtBroadcastReceiver() {
        ReaderEventDispatcher.registerBtBroadcastReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String ppbt = intent.getStringExtra("ppbt");
        String url = intent.getStringExtra("url");

        Log.d("ReaderApp", "UrlPPBTBroadcastReceiver open ppbt: " + ppbt + ", url: " + url);

        // Requires a non-null "ppbt" extra, which is lower-cased before handleUrl sees it.
        handleUrl(context, ppbt.toLowerCase(), url, intent);
    }

    protected abstract void handleUrl(Context context, String ppbt, String url, Intent intent);
}
