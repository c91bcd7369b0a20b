/*
 * Wraps AlertDialog construction. The constructor only stores the texts and options, and show2
 * builds and shows the dialog if the context can still host it, returning whether it did. Button
 * presses and cancellation go through fixed listeners to the on...Clicked and onCancelled hooks.
 * Those hooks do nothing here, so any behavior comes from overriding them in a subclass. Each hook
 * receives the dialog created by the most recent show2 call.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.ralsavia.PPApplication;

public class ConfirmDialog {

    private final Context context;
    /**
     * Title and message may each be a String or a View; show2 sets any other type neither as text
     * nor as a view.
     */
    private final Object title;
    private final Object message;
    private final boolean cancelable;
    private final String positiveText;
    private final String negativeText;
    private final String neutralText;

    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    public ConfirmDialog(Context context,
                         Object title,
                         Object message,
                         boolean cancelable,
                         String positiveText,
                         String negativeText,
                         String neutralText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
    }


    /**
     * Returns false when there is no context, when PPApplication has no current activity, or when
     * the context is an Activity that is finishing or destroyed. A context that is not an Activity
     * skips the lifecycle check.
     */
    private boolean canShow() {
        boolean canShow = true;

        if (context == null || PPApplication.getCurrentActivity() == null) {
            canShow = false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                canShow = false;
            }
        }

        return canShow;
    }

    public final boolean show2() {
        boolean canShow = canShow();

        // When canShow is false nothing is built, so dialog keeps whatever value an earlier call
        // left in it.
        if (canShow) {
            builder = new AlertDialog.Builder(context);

            // a null title or message is passed on as a null custom view
            if (title == null || title instanceof View) {
                builder.setCustomTitle((View) title);
            } else if (title instanceof String) {
                builder.setTitle((String) title);
            }
            if (message == null || message instanceof View) {
                builder.setView((View) message);
            } else if (message instanceof String) {
                builder.setMessage((String) message);
            }
            builder.setCancelable(cancelable);
            builder.setPositiveButton(positiveText, positiveListener);
            builder.setNegativeButton(negativeText, negativeListener);
            builder.setNeutralButton(neutralText, neutralListener);
            builder.setOnCancelListener(cancelListener);

            // The created dialog is kept so the listeners can pass that same instance to the
            // hooks.
            dialog = builder.create();
            dialog.show();
        }

        return canShow;
    }

    public void onPositiveClicked(AlertDialog alertDialog) {

    }

    public void onNegativeClicked(AlertDialog alertDialog) {

    }

    public void onNeutralClicked(AlertDialog alertDialog) {

    }

    public void onCancelled(AlertDialog alertDialog) {

    }

    /**
     * These listener fields are initialized before the constructor body runs, so they are ready
     * for show2 even though they are declared below it.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            onCancelled(getDialog());
        }
    };

    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPositiveClicked(getDialog());
        }
    };
    private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onNegativeClicked(getDialog());
        }
    };
    private DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onNeutralClicked(getDialog());
        }
    };

    /**
     * Returns null before the first successful show2.
     */
    private AlertDialog getDialog() {
        return dialog;
    }

}
