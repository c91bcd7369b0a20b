/*
 * A frameless dialog showing a fixed info message from string resources. It closes itself at once
 * when its host is a BaseReaderActivity whose menu helper is not ready; any other host keeps it
 * open.
 */
package app.reader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.StringResources;

public class ReaderInfoDialogFragment extends DialogFragment {

    public static ReaderInfoDialogFragment newInstance() {
        return new ReaderInfoDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Only close when the reader's menu helper is not ready yet.
        FragmentActivity a = getActivity();
        if (a instanceof BaseReaderActivity) {
            BaseReaderActivity ra = (BaseReaderActivity) a;
            // Expects getMenuHelper to return non-null at this point, or this line throws.
            if (!ra.getMenuHelper().isReady()) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // No frame, with the Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedState) {

        // attachToRoot is false because the dialog attaches the view itself.
        View v = inflater.inflate(AppLayoutIds.reader_info_dialog, container, false);

        TextView tv = (TextView) v.findViewById(AppViewIds.info_text);
        tv.setText(getResources().getString(StringResources.reader_info_message));

        return v;
    }

}
