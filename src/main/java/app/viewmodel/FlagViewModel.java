package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * A view model holding three observable values and an enabled state.
 */
public class FlagViewModel extends ViewModel {

    private MutableLiveData primary;
    private MutableLiveData tertiary;
    private MutableLiveData secondary;
    private MutableLiveData enabled;

    /**
     * Creates the view model; the enabled state starts as false.
     */
    public FlagViewModel() {
        super();
        this.primary = new MutableLiveData<Integer>();
        this.secondary = new MutableLiveData<Integer>();
        this.tertiary = new MutableLiveData<Integer>();
        this.enabled = new MutableLiveData<Boolean>();

        // A new MutableLiveData holds null, so this always sets enabled to false; the three
        // Integer values stay null until a caller sets them.
        if(this.enabled.getValue() == null) this.enabled.setValue(false);
    }


    /**
     * Accesses the primary live data.
     * @return observable primary value
     */
    public MutableLiveData getPrimary() {
        // This returns the shared instance rather than a copy. A value a caller sets reaches every
        // observer of this view model.
        return this.primary;
    }

    /**
     * Accesses the tertiary live data.
     * @return observable tertiary value
     */
    public MutableLiveData getTertiary() {
        return this.tertiary;
    }

    /**
     * Accesses the secondary live data.
     * @return observable secondary value
     */
    public MutableLiveData getSecondary() {
        return this.secondary;
    }

    /**
     * Accesses the live data which indicates the enabled state.
     * @return observable enabled state
     */
    public MutableLiveData getEnabled() {
        return this.enabled;
    }
}
