package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * A simple viewmodel which holds four observable values and an enabled state.
 */
public class StatusViewModel extends ViewModel {

    private MutableLiveData first;
    private MutableLiveData second;
    private MutableLiveData third;
    private MutableLiveData fourth;
    private MutableLiveData enabled;

    /**
     * Creates the view model; the enabled state starts as false.
     */
    public StatusViewModel() {
        super();
        this.first = new MutableLiveData<Integer>();
        this.second = new MutableLiveData<Integer>();
        this.third = new MutableLiveData<Integer>();
        this.fourth = new MutableLiveData<Integer>();
        this.enabled = new MutableLiveData<Boolean>();

        // A fresh MutableLiveData holds null, so enabled always starts as false; the four Integer
        // values stay null until set.
        if(this.enabled.getValue() == null) this.enabled.setValue(false);
    }

    /**
     * Gets the observable live-data belonging to the 1st value.
     * @return first value
     */
    public MutableLiveData getFirst() {
        // This returns the shared live data, so setting a value through it updates every observer.
        return this.first;
    }

    /**
     * Gets the observable live-data belonging to the 4th value.
     * @return fourth value
     */
    public MutableLiveData getFourth() {
        return this.fourth;
    }

    /**
     * Gets the observable live-data belonging to the 2nd value.
     * @return second value
     */
    public MutableLiveData getSecond() {
        return this.second;
    }

    /**
     * Gets the observable live-data belonging to the enabled-state.
     * @return enabled state
     */
    public MutableLiveData getEnabledState() {
        // The enabled state is exposed as getEnabledState here, not getEnabled.
        return this.enabled;
    }

    /**
     * Gets the observable live-data belonging to the 3rd value.
     * @return third value
     */
    public MutableLiveData getThird() {
        return third;
    }
}
