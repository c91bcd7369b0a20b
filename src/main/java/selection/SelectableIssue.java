package selection;

/**
 * A list entry wrapping one issue object (an archived issue, a bookmark...) together with its
 * selected flag. Subclasses set the wrapped object through {@link #data} or {@link #issue}; the
 * getters give back whichever was set.
 */
public class SelectableIssue {

    protected Object data;
    protected Object issue;
    private boolean selected;

    public SelectableIssue() {
    }

    public SelectableIssue(Object data) {
        this.data = data;
    }

    private Object wrapped() {
        return data != null ? data : issue;
    }

    public Object getData() {
        return wrapped();
    }

    public Object getIssue() {
        return wrapped();
    }

    public Object getItem() {
        return wrapped();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
