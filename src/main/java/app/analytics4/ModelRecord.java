package app.analytics4;

// Named log of type "page".
public class ModelRecord extends NamedEvent {
    /**
     * Type tag that separates this log from "event" logs of the same shape.
     */
    public String getType() {
        return "page";
    }
}
