/*
 * Dialog base that styles dialogs by device class: phones get a frameless style, and other devices
 * the normal style with a rounded background. Both share one theme, a custom window animation and
 * no cancelling on outside touch. Helpers tint icons from a colour resource and attach click
 * listeners.
 */
package app.feed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

public abstract class ResponsiveDialogFragment extends BaseDialogFragment {

    protected void applyWindowAnimation(final Dialog dialog) {
        dialog.getWindow().getAttributes().windowAnimations = R.style
                .DialogAnimation;
    }

    private void applyDialogStyle() {
        // setStyle runs in onCreate, before onCreateDialog builds the dialog with getTheme, which
        // is when it takes effect.
        setStyle(
                getResources().getBoolean(R.bool.is_phone) ? STYLE_NO_FRAME :
                        STYLE_NORMAL,
                R.style.modalSizeVariableFragmentStyle);
    }

    protected void tintIcon(final ImageView icon, final int colorResId) {
        // The resource id is first resolved to an actual colour value, since the raw id is not a
        // colour.
        icon.setColorFilter(ViewThemeUtils.getResourceColor(getContext(),
                colorResId));
    }

    protected void bindTintedIcon(final ImageView icon, final int colorResId,
                                  final View.OnClickListener listener) {
        tintIcon(icon, colorResId);
        icon.setOnClickListener(listener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogStyle();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final boolean isPhone =
                getResources().getBoolean(R.bool.is_phone);
        if (!isPhone && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.generic_fragment_dialog_rounded);
        }
        // Outside touches never cancel, so the dialog closes through dismissal, the back key or
        // the dismiss broadcast handled in the base class.
        dialog.setCanceledOnTouchOutside(false);
        applyWindowAnimation(dialog);
        return dialog;
    }

    @Override
    public Dialog getDialog() {
        final Dialog dialog = super.getDialog();
        final boolean isPhone =
                getResources().getBoolean(R.bool.is_phone);
        return dialog;
    }
}
