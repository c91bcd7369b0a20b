/*
 * Shows a download panel for one issue: a cover image, a progress bar with a text label, and
 * buttons that start the full reader or a preview through the ReaderCallback taken from the
 * hosting BaseReaderActivity. newInstance and newInstanceWithProgress pack the issue and optional
 * progress into arguments; onCreateView reads them, styles the views and calls bindIssue. The
 * progress setters store the value and post view updates to the UI thread, and reaching 100 hides
 * the label and starts the reader if the panel is visible. Clicks made before onResumeActions are
 * queued in pendingAction and replayed there.
 */
package app.reader.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.BorderShapeDrawable;
import com.ralsavia.reader.view.PPButtonFilled;
import com.ralsavia.reader.view.PPTextView;

import app.host.AppConfiguration;
import app.cache.download.CacheCallback;
import app.cache.download.ImageCache;
import app.telemetry.StringUtils;

import reader.ReaderCallback;
import debug.Check;
import logging.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadPanelFragment extends Fragment {

    private final static int THIRD_BUTTON_ID = NoteViewIds.downloadFullButton;
    private final static int FIRST_BUTTON_ID = NoteViewIds.downloadPreviewButton;
    private final static int SECOND_BUTTON_ID = NoteViewIds.previewTextButton;

    /**
     * Last percentage given to updateProgress or read from the arguments; bindIssue sets the bar's
     * maximum to 100 to match.
     */
    private int progress = 0;
    private ReaderCallback controller;
    /**
     * Stays false until onResumeActions runs; while it is false, button clicks are queued instead
     * of run.
     */
    private boolean resumed = false;
    /**
     * -1 means nothing is queued; otherwise it holds a button ID. Each click overwrites it, so
     * only the latest click is replayed.
     */
    private int pendingAction = -1;
    private FrameLayout container;
    /**
     * Text last built by setProgressWithPercent or passed in as currentLabel;
     * setProgressWithoutLabel does not change it.
     */
    private String label;
    private ProgressBar progressBar;
    private PPTextView titleView;
    private int glowColor;
    private int basicColor;
    private int boxTextColor;
    /**
     * Shared by the full-download button and both preview buttons. The full button shows the
     * waiting dialog at once, even before resume, but the reader start waits for onResumeActions.
     * A click on SECOND_BUTTON_ID is queued as FIRST_BUTTON_ID, which replays the same
     * openPreview.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (controller == null || v == null) {
                return;
            }

            int id = v.getId();
            if (id == THIRD_BUTTON_ID) {
                showWaitingDialog();
                if (resumed) {
                    controller.initReader();
                } else {
                    pendingAction = THIRD_BUTTON_ID;
                }
            } else if (id == FIRST_BUTTON_ID || id == SECOND_BUTTON_ID) {
                if (resumed) {
                    controller.openPreview();
                } else {
                    pendingAction = FIRST_BUTTON_ID;
                }
            }

        }
    };

    /**
     * Must run after onCreateView has inflated container. The preview button gets fixed gray
     * colors, while the full button uses the configured colors; SECOND_BUTTON_ID is wired in
     * onCreateView instead.
     */
    private void initButtons() {
        PPButtonFilled buttonDownloadFull = (PPButtonFilled) container.findViewById(THIRD_BUTTON_ID);

        buttonDownloadFull.setOnClickListener(clickListener);
        buttonDownloadFull.setColors(basicColor, glowColor, boxTextColor);

        PPButtonFilled buttonDownloadPreview = (PPButtonFilled) container.findViewById(FIRST_BUTTON_ID);

        buttonDownloadPreview.setOnClickListener(clickListener);
        buttonDownloadPreview.setColors(Color.LTGRAY, Color.GRAY, Color.WHITE);
    }

    private void showWaitingDialog() {
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Posting to the main looper runs the fragment transaction on the UI thread, whatever
            // thread called this.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // verify if a waiting dialog is already showing
                    FragmentManager fragmentManager = getFragmentManager();
                    // The tag lookup keeps repeated clicks from stacking a second waiting dialog;
                    // dismissWaitingDialog finds the dialog by the same tag.
                    if (fragmentManager != null && fragmentManager
                            .findFragmentByTag("reader.waiting.dialog") == null) {
                        ReaderInfoDialogFragment dialog = ReaderInfoDialogFragment.newInstance();
                        dialog.show(fragmentManager, "reader.waiting.dialog");
                    }
                }
            });
        }
    }

    public static DownloadPanelFragment newInstance(IssueModel model) {
        DownloadPanelFragment fragment = new DownloadPanelFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_issue", model);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreateView reads the stored progress and label back into the fields, so bindIssue shows
     * them instead of an empty bar.
     */
    public static DownloadPanelFragment newInstanceWithProgress(IssueModel model,
                                                                  int currentProgress,
                                                                  String currentLabel) {
        DownloadPanelFragment fragment = new DownloadPanelFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_issue", model);
        args.putInt("currentProgress", currentProgress);
        args.putString("currentLabel", currentLabel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called from updateProgress at 100. The reader starts only while the download panel is
     * visible, so after dismissWaitingDialog has hidden the panel, reaching 100 only hides the
     * label.
     */
    private void hideDownloadLabel() {
        View view = getView();
        if (view != null) {
            Logger.log("Loading completed, dismissing download label");
            view.findViewById(NoteViewIds.downloadLabel).setVisibility(View.GONE);
            if (isDownloadPanelVisible()) {
                Logger.log("Initializing reader");
                controller.initReader();
            }
        }
    }

    /**
     * Writes the same text to the title view and to the label view; each is skipped while it is
     * null, such as before onCreateView.
     */
    private void setLabelText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }

        if (container != null) {
            PPTextView labelView = (PPTextView) container.findViewById(NoteViewIds.downloadLabelText);
            if (labelView != null) {
                labelView.setText(text);
            }
        }
    }

    /**
     * The field is set at once on the calling thread, so getProgress reflects it even when no
     * activity is attached; in that case the views are not updated at all.
     */
    private void updateProgress(final int progress, final String label) {
        this.progress = progress;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressValue(progress);
                    setLabelText(label);

                    // Only an exact 100 triggers this; a larger value does not.
                    if (progress == 100) {
                        hideDownloadLabel();
                    }
                }
            });
        }
    }

    private void setProgressValue(int progress) {
        if (progressBar != null) {
            // Clears the indeterminate mode so the bar shows the given value.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Replays the action queued by a click made before resume. pendingAction is cleared here, so a
     * later call does not run it again.
     */
    public void onResumeActions() {
        resumed = true;

        if (pendingAction != -1) {
            if (pendingAction == THIRD_BUTTON_ID) {
                controller.initReader();
            } else if (pendingAction == FIRST_BUTTON_ID || pendingAction == SECOND_BUTTON_ID) {
                controller.openPreview();
            }
            pendingAction = -1;
        }
    }

    /**
     * False when the view is not yet created or has no download panel.
     */
    public boolean isDownloadPanelVisible() {
        View view = getView();
        View downloadContainer = null;
        if (view != null) {
            downloadContainer = view.findViewById(NoteViewIds.downloadPanel);
        }
        return downloadContainer != null && downloadContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs on the calling thread, unlike updateProgress, and changes only the bar and the label;
     * the progress field and getProgress keep their last value.
     */
    public void resetProgress() {
        setProgressValue(0);
        setLabelText(getResources().getString(NoteStrings.downloadDefaultLabel));
    }

    /**
     * The amount downloaded is issueSize scaled by the percentage, and both numbers are formatted
     * with at most two decimals and no trailing zeros. For example, progress 40 and size 12.5 give
     * 0.4 × 12.5 = 5, formatted as "5" and "12.5", and the label is built from "5", "12.5" and
     * "40".
     */
    public void setProgressWithPercent(int progress, float issueSize) {

        NumberFormat formatter = new DecimalFormat("###.##");

        String fileSize = formatter.format(issueSize);
        String bytesDownloaded = formatter.format((progress/100F) * issueSize);

        String currentProgress = String.valueOf(progress);

        label = getResources().getString(NoteStrings.downloadProgressLabel,
                bytesDownloaded, fileSize, currentProgress);

        updateProgress(progress, label);
    }

    public void setProgressWithoutLabel(int progress) {

        String label = getResources().getString(NoteStrings.downloadDefaultLabel);
        updateProgress(progress, label);
    }

    /**
     * Does nothing while the view is not created; each of the two views is shown only if it is
     * found.
     */
    public void show() {
        View view = getView();
        View downloadPanel = null;
        View downloadLabel = null;
        
        if (view != null) {
            downloadPanel = view.findViewById(NoteViewIds.downloadPanel);
            downloadLabel = view.findViewById(NoteViewIds.downloadLabel);
        }
        
        if (downloadPanel != null) {
            downloadPanel.setVisibility(View.VISIBLE);
        }

        if (downloadLabel != null) {
            downloadLabel.setVisibility(View.VISIBLE);
        }
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Hides the panel and dismisses the dialog that showWaitingDialog opened;
     * dismissAllowingStateLoss lets this run even after the activity has saved its state. Nothing
     * happens while the view is not created.
     */
    public void dismissWaitingDialog() {
        View view = getView();
        if (view != null) {
            view.findViewById(NoteViewIds.downloadPanel).setVisibility(View.GONE);
            
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Fragment waitingDialog = fragmentManager.findFragmentByTag("reader.waiting.dialog");
                if (waitingDialog != null) {
                    ((ReaderInfoDialogFragment) waitingDialog).dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Needs container, progressBar and titleView from onCreateView. With a progress of 0, the bar
     * keeps whatever mode the layout gives it.
     */
    public void bindIssue() {
        container.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        if (progress != 0) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }

        if (label != null) {
            titleView.setText(label);
        }

        initButtons();

        final ImageView cover = (ImageView) container.findViewById(NoteViewIds.coverImage);
        // Clears any previous cover before the asynchronous load, so an old image is not left
        // showing while loading or after a failure.
        cover.setImageBitmap(null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            IssueModel issue = arguments.getParcelable("key_issue");
            if (issue != null) {
                String coverUri = issue.getCoverUri().toString();
                if (!StringUtils.isEmpty(coverUri)) {
                    CacheCallback downloadCallback = new CacheCallback() {
                        @Override
                        public void onFailure(String url, Exception e) {
                            Log.w("ReaderApp",
                                    "PPFolioreadeActivity.initDownloadPanel - exception loading cover: ",
                                    e);
                            cover.setImageBitmap(null);
                        }

                        @Override
                        public void onBitmap(String url, Bitmap bitmap) {
                            cover.setImageBitmap(bitmap);
                        }
                    };

                    // The bitmap arrives through the callback, which sets or clears the same cover
                    // view.
                    ImageCache imgHelper = new ImageCache();
                    imgHelper.getBitmapAsync(coverUri, downloadCallback);
                }
            } else {
                // A missing issue or missing arguments are reported through Check and leave the
                // cover empty.
                Check.report("PPIssue null in DownloadPanelFragment");
            }
        } else {
            Check.report("Args null in DownloadPanelFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderEventBus.registerFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        container = (FrameLayout) inflater.inflate(NoteLayoutIds.downloadPanelLayout, parent, false);

        // The hosting activity must be a BaseReaderActivity; its menu helper is the controller
        // that the click handling and hideDownloadLabel call.
        controller = ((BaseReaderActivity) getActivity()).getMenuHelper();
        // Both factory methods set arguments; without newInstanceWithProgress the defaults give 0
        // and a null label.
        progress = getArguments().getInt("currentProgress", 0);
        label = getArguments().getString("currentLabel");

        // An empty click listener consumes taps on the panel so they do not reach the views behind
        // it.
        container.findViewById(NoteViewIds.downloadPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* suppress touch event */
            }
        });

        progressBar = (ProgressBar) container.findViewById(NoteViewIds.progressBar);

        AppConfiguration cfg = AppConfiguration.getInstance();
        basicColor = cfg.getColorWithDefault("css-basic-color", Color.WHITE);
        // Glow falls back to the basic color, which itself falls back to white.
        glowColor = cfg.getColorWithDefault("css-glow", basicColor);
        boxTextColor = cfg.getColorWithDefault("css-box-text", Color.BLACK);

        titleView = (PPTextView) container.findViewById(NoteViewIds.titleText);
        titleView.setTextColor(basicColor);

        // Eight radii, an x and y pair for each of the four corners, as RoundRectShape expects.
        float[] roundCorners = {5, 5, 5, 5, 5, 5, 5, 5};

        int borderColor = Color.parseColor("#B2000000");

        BorderShapeDrawable labelDrawable = new BorderShapeDrawable(new RoundRectShape(roundCorners, null, null),
                borderColor, borderColor, 0);

        BorderShapeDrawable buttonDrawable = new BorderShapeDrawable(new RoundRectShape(roundCorners, null, null),
                borderColor, borderColor, 0);

        container.findViewById(NoteViewIds.downloadLabelText).setBackgroundDrawable(labelDrawable);
        PPTextView buttonDownloadPreview = (PPTextView) container.findViewById(SECOND_BUTTON_ID);

        buttonDownloadPreview.setBackgroundDrawable(buttonDrawable);
        buttonDownloadPreview.setOnClickListener(clickListener);

        // bindIssue runs last, after every field it reads has been set.
        bindIssue();
        return container;
    }
}
