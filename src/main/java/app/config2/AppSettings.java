/*
 * Exposes general app settings from parsed JSON, such as start, resume and feedback URLs. Each
 * getter has a fixed fallback for when the base lookup throws IllegalStateException.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

class AppSettings extends PPJsonDataObject {
    private String getDefaultStartUrl() {
        return "newsapp://opennewsstand";
    }

    public String getAppFeedbackUrl() {
        try {
            return getStringForKey("appFeedbackUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getNumberOfSessionsBeforeFeedback() {
        try {
            // Integer.MAX_VALUE is both the missing-key default and the error fallback, so the
            // feedback threshold becomes as high as an int allows.
            return getIntForKey("numberOfSessionsBeforeFeedback", Integer.MAX_VALUE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    public String getResumeFromBackgroundUrl() {
        try {
            return getStringForKey("resumeFromBackgroundUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStartUrl() {
        try {
            return getStringForKey("startUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Unlike the other URL getters, a failing lookup here returns the built-in start URL
            // instead of null.
            return getDefaultStartUrl();
        }
    }

    public boolean isShowPublicationListAtStartUp() {
        if (hasData()) {
            Object objectForKey = getObjectForKey("showsPublicationListAtStartUp");
            if (objectForKey != null) {
                // The cast assumes a JSON boolean. Absent data or a missing key yields false.
                return ((Boolean) objectForKey).booleanValue();
            }
        }
        return false;
    }
}
