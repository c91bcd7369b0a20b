package app.reader.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.cache.download.CacheCallback;
import app.cache.download.ImageCache;
import app.fenronor.view.HpubViewBridge;
import app.folio.action.ActionContext;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Shown in the reader's container in place of the pages when the issue could not be opened: the
 * issue's preview image with a download button that hands the download back to the host activity
 * (its {@link Listener}).
 */
public class ReaderOverlayFragment extends Fragment {

    public static final String TAG = "reader_overlay_fragment";

    private static final String KEY_ISSUE = "key_issue";
    private static final String KEY_PREVIEW_URL = "key_preview_url";

    /**
     * Implemented by the reader activity that hosts the overlay.
     */
    public interface Listener {

        /**
         * The reader asked for the issue to be downloaded.
         */
        void onDownloadStarted();
    }

    ReaderActions readerActions;
    ActionContext actionContext;

    private Listener listener;
    private ImageView previewView;
    private ImageButton downloadButton;

    public static ReaderOverlayFragment newInstance(IssueModel issueModel, String previewUrl) {
        ReaderOverlayFragment fragment = new ReaderOverlayFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ISSUE, issueModel);
        args.putString(KEY_PREVIEW_URL, previewUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        HpubViewBridge.injectOverlayFragment(this);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout container = new FrameLayout(context);
        // consumes the taps so they don't reach the views beneath the overlay
        container.setClickable(true);

        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(previewView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        downloadButton = new ImageButton(context);
        downloadButton.setImageResource(android.R.drawable.stat_sys_download);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        container.addView(downloadButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        refresh();
        return container;
    }

    @Override
    public void onDestroyView() {
        previewView = null;
        downloadButton = null;
        super.onDestroyView();
    }

    /**
     * Binds the views again: reloads the preview image and enables the download button while a
     * listener is attached. Does nothing before the view exists.
     */
    public void refresh() {
        if (previewView == null) {
            return;
        }
        downloadButton.setEnabled(listener != null);
        String previewUrl = getPreviewUrl();
        if (StringUtils.isEmpty(previewUrl)) {
            previewView.setImageBitmap(null);
            return;
        }
        new ImageCache().getBitmapAsync(previewUrl, new CacheCallback() {
            @Override
            public void onBitmap(String url, Bitmap bitmap) {
                showPreview(bitmap);
            }

            @Override
            public void onFailure(String url, Exception error) {
                showPreview(null);
            }
        });
    }

    public IssueModel getIssueModel() {
        Bundle args = getArguments();
        return args != null ? (IssueModel) args.getParcelable(KEY_ISSUE) : null;
    }

    private String getPreviewUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString(KEY_PREVIEW_URL) : null;
    }

    private void showPreview(final Bitmap bitmap) {
        Runnable task = () -> {
            if (previewView != null) {
                previewView.setImageBitmap(bitmap);
            }
        };
        if (actionContext != null) {
            actionContext.post(task);
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(task);
        }
    }

    private void onDownloadClicked(View view) {
        if (listener == null) {
            return;
        }
        // one request at a time: the button comes back with the next refresh
        view.setEnabled(false);
        listener.onDownloadStarted();
    }
}
