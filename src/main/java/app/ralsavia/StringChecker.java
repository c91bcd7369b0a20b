/*
 * Passes only strings that StringUtils.isEmpty does not call empty; check casts to String, so
 * other types throw.
 */
package app.ralsavia;

import app.telemetry.StringUtils;

public class StringChecker extends BaseChecker {
    @Override
    public boolean check(Object object) {
        return isNotEmpty((String) object);
    }

    public boolean isNotEmpty(String text) {
        if(!StringUtils.isEmpty(text)) {
            return true;
        }
        return false;
    }
}
