/*
 * Mirrors a check box's checked state into a MutableLiveData. The constructor registers the binder
 * as the box's change listener, and each toggle sets the new Boolean.
 */
package app.settings;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

public class CheckBoxLiveDataBinder  implements CompoundButton.OnCheckedChangeListener {

    private final MutableLiveData checkedLiveData;
    private CheckBox checkBox;

    public CheckBoxLiveDataBinder(CheckBox checkBox, MutableLiveData checkedLiveData) {
        this.checkBox = checkBox;
        this.checkedLiveData = checkedLiveData;
        this.checkBox.setOnCheckedChangeListener(this);
    }

    public void unbind() {
        // Clears the box's change listener entirely, so a listener set after this binder is
        // removed too.
        this.checkBox.setOnCheckedChangeListener(null);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkedLiveData.setValue(isChecked);
    }


}
