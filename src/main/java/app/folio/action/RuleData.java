/*
 * A parsed conditional rule: when a compared value equals value, the source overlay gets toValue,
 * otherwise elseValue, applied as a page change or a selected event depending on kind.
 */
package app.folio.action;

import app.ralsavia.StringChecker;
import app.overlay.ButtonOverlayData;
import app.overlay.OverlayData;
import app.telemetry.StringUtils;
import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.view.StackContentSource;
import org.w3c.dom.Element;

public class RuleData {
    public final String attribute;
    public final String kind;
    public final String sourceName;
    public final String targetName;
    public final String toValue;
    public final String value;
    public final String elseValue;

    private RuleData(String sourceName, String targetName, String attribute, String value, String kind, String toValue, String elseValue) {
        this.sourceName = sourceName;
        this.targetName = targetName;
        this.attribute = attribute;
        this.value = value;
        this.kind = kind;
        this.toValue = toValue;
        this.elseValue = elseValue;
    }

    public static RuleData parse(String sourceName, Element elm) {
        String targetName = elm.getAttribute("target");
        if (StringUtils.isEmpty(targetName)) {
            targetName = sourceName;
        }
        String attribute = elm.getAttribute("attr");
        String value = elm.getAttribute("value");
        String kind = elm.getAttribute("set");
        String toValue = elm.getAttribute("to");
        String elseValue = elm.getAttribute("else");
        // parse returns null unless StringChecker accepts the six values; elseValue is left out of
        // that check.
        if (new StringChecker().checkAll(new String[]{sourceName, targetName, attribute, value, kind, toValue})) {
            return new RuleData(sourceName, targetName, attribute, value, kind, toValue, elseValue);
        }
        return null;
    }

    public String resolveValue(String compareValue) {
        // Exact comparison; a null compareValue throws NullPointerException.
        return value.compareTo(compareValue) == 0 ? toValue : elseValue;
    }

    public boolean matches(String targetName, String attribute) {
        return this.targetName.compareTo(targetName) == 0 && attribute.compareTo(this.attribute) == 0;
    }

    /**
     * Acts on the overlay found by sourceName. Example: value "on", to "2", else "": a compare
     * value of "on" loads page "2" with no transition, while "off" resolves to an empty string and
     * does nothing.
     */
    public void apply(ContentStackData stack, String value) {
        OverlayData source = stack.findOverlay(this.sourceName);
        String val = resolveValue(value);
        if (!StringUtils.isEmpty(val)) {
            // Only the kind "state" on stack sources and the kind "selected" on buttons have an
            // effect; any other kind or overlay type is ignored.
            if (!kind.equals("state")) {
                if (kind.equals("selected") && source instanceof ButtonOverlayData) {
                    source.handleEvent("selected", val, null);
                }
            } else if (source instanceof StackContentSource) {
                ((StackContentSource) source).loadPageAt(val, 0.0d, null);
            }
        }
    }
}
