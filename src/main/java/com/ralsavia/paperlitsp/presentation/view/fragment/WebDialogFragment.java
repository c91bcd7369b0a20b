/*
 * Dialog fragment that shows a URL in a web view, with an optional close button and an option to
 * block the back key and outside taps. The URL and both flags come from the arguments on first
 * creation and from the saved state after recreation, which is why onSaveInstanceState writes the
 * same three keys. A local receiver registered in onCreate listens for a dismiss command.
 * onDismiss broadcasts that the dialog closed and unregisters that receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.feed.ResponsiveDialogFragment;
import app.fenronor.web.HpubWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.view.PPWebView;
import com.tecnichenuove.elettro.R;

public class WebDialogFragment extends ResponsiveDialogFragment implements DialogInterface.OnKeyListener {

    @BindView(R.id.webview)
    PPWebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Null when the inflated layout has no close view, because the binding looks it up as
     * optional.
     */
    @Nullable
    @BindView(R.id.close)
    ImageView closeButton;

    private String url;
    private boolean disableBackButton;
    private boolean showCloseButton;

    /**
     * Unregisters itself first, then runs onDismiss with the current dialog, which sends the
     * closed broadcast.
     */
    private BroadcastReceiver dismissReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            onDismiss(getDialog());
        }
    };

    public static WebDialogFragment newInstance(String url, boolean disableBackButton, boolean showCloseButton) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString("WebDialogFragment.url", url);
        args.putBoolean("WebDialogFragment.disableBackButton", disableBackButton);
        args.putBoolean("WebDialogFragment.closeButton", showCloseButton);
        webDialogFragment.setArguments(args);
        return webDialogFragment;
    }

    /**
     * Missing flags default to false. The URL goes through ParamsReplacer before it is stored.
     */
    private void readArguments(Bundle arguments) {
        url = ParamsReplacer.replace(arguments.getString("WebDialogFragment.url"));
        disableBackButton = arguments.getBoolean("WebDialogFragment.disableBackButton", false);
        showCloseButton = arguments.getBoolean("WebDialogFragment.closeButton", false);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void setupCloseButton() {
        if (closeButton != null) {
            bindTintedIcon(closeButton, R.color.primary_tint_color_1, this::onCloseClicked);
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state holds the same keys as the arguments, so readArguments accepts either
        // bundle.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        readArguments(args);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dismissReceiver2, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    /**
     * Cancel and outside taps are blocked only when disableBackButton is set; onKey handles the
     * back key itself.
     */
    private void configureDialog(Dialog dialog){
        dialog.setOnKeyListener(this);
        if(disableBackButton){
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        configureDialog(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // The layout is chosen by showCloseButton, and setupCloseButton below skips the button
        // when the chosen layout has none.
        if( showCloseButton ){
            rootView = inflater.inflate(R.layout.fragment_web_dialog_close_button, container, false);
        }else{
            rootView = inflater.inflate(R.layout.fragment_web_dialog, container, false);
        }

        ButterKnife.bind(this, rootView);

        setupCloseButton();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client gets the activity, the progress bar and the starting URL, and no URL
        // listener.
        webView.setWebViewClient(new HpubWebViewClient(getActivity(), progressBar, webView, url, null, WebDialogFragment.class.getName()));
        webView.loadUrl(url);
        return rootView;
    }

    /**
     * Broadcasts the closed notice and then unregisters the dismiss receiver, which may already
     * have unregistered itself.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        final Intent intent = new Intent("WebDialogFragment.onDismiss");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dismissReceiver2);
    }

    // Swallows the back key while the back button is disabled
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode==KeyEvent.KEYCODE_BACK) && disableBackButton;
    }

    /**
     * Writes the three values that onCreate reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("WebDialogFragment.url", url);
        outState.putBoolean("WebDialogFragment.disableBackButton", disableBackButton);
        outState.putBoolean("WebDialogFragment.closeButton", showCloseButton);
    }
}
