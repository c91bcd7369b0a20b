/*
 * Copies an edit text's contents into a MutableLiveData on every change, from construction until
 * unbind.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

/** Setup listeners for view with link to live data */
public class EditTextLiveDataBinder implements TextWatcher {
    private final MutableLiveData textLiveData;
    private EditText editText;

    public EditTextLiveDataBinder(EditText editText, MutableLiveData textLiveData) {
        this.editText = editText;
        this.textLiveData = textLiveData;
        editText.addTextChangedListener(this);
    }

    public void unbind() {
        // Removes only this watcher and leaves any other watchers on the field in place.
        editText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sends the whole current text, not just the changed part: typing "ab" posts "a" and then
        // "ab".
        textLiveData.setValue(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // nothing to do
    }
}
