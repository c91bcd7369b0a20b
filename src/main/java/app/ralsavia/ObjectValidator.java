/*
 * Treats an argument as valid when it is non-null and, in addition, a non-empty string or a true
 * Boolean; any other object passes.
 */
package app.ralsavia;

import app.telemetry.StringUtils;

/**
 * <p/>
 * Null check
 * </p>
 */
public class ObjectValidator extends BaseChecker{
    @Override
    public boolean check(Object object) {
        if(object != null) {
            if(object instanceof String) {
                return !StringUtils.isEmpty((String)object);
            } else if( object instanceof Boolean) {
                return (Boolean)object;
            }
            return true;
        }
        return false;
    }
}
