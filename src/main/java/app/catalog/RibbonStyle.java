/*
 * Reads styling for a ribbon and a title from the nested "ribbon" and "title" objects and returns
 * Android color ints and text. Each getter falls back to a fixed default when the nested object,
 * its key, or the value is missing or empty.
 */
package app.catalog;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.telemetry.StringUtils;

import org.json.JSONObject;

public class RibbonStyle extends PPJsonDataObject {

    private boolean isNonBlank(@Nullable String text) {
        return text != null && !StringUtils.isEmpty(text);
    }

    /**
     * Absent objects and JSON null, whose string form is "null", both give null, so the getters
     * use their defaults.
     */
    private JSONObject getRibbon(){
        Object ribbon =  getObjectForKey("ribbon");
        if((ribbon != null) && (!StringUtils.isEqual("null", ribbon.toString()))){
            return (JSONObject) ribbon;
        }else{
            return null;
        }
    }

    private JSONObject getTitle(){
        Object title =  getObjectForKey("title");
        if((title != null) && (!StringUtils.isEqual("null", title.toString()))){
            return (JSONObject) title;
        }else{
            return null;
        }
    }


    public int getTitleColor(){
        JSONObject title = getTitle();
        // Defaults to opaque white. A non-empty "color" is parsed by Color.parseColor, which
        // throws IllegalArgumentException for a string it cannot read, and nothing here catches
        // it.
        int titleColor = 0xFFFFFFFF;
        if(title != null){
            if(title.has("color")) {
                if(isNonBlank(title.optString("color"))) {
                    titleColor = Color.parseColor(title.optString("color"));
                }
            }
        }
        return titleColor;
    }

    public int getRibbonColor(){
        JSONObject ribbon = getRibbon();
        // Defaults to opaque red when the ribbon or its color is missing or empty; other values go
        // through Color.parseColor as above.
        int ribbonColor = 0xFFFF0000;
        if(ribbon != null){
            if(ribbon.has("color")) {
                if(isNonBlank(ribbon.optString("color"))) {
                    ribbonColor = Color.parseColor(ribbon.optString("color"));
                }
            }
        }
        return ribbonColor;
    }
    public String getRibbonText(){
        JSONObject ribbon = getRibbon();
        // Gives "" when the ribbon or its "text" key is missing.
        String ribbonText = "";
        if(ribbon != null){
            if(ribbon.has("text")) {
                 ribbonText = ribbon.optString("text");
            }
        }
        return ribbonText;
    }

    public int getRibbonTextColor(){
        JSONObject ribbon = getRibbon();
        // Defaults to opaque white; a non-empty textColor is parsed in the same way as the other
        // colors.
        int ribbonTextColor = 0xFFFFFFFF;
        if(ribbon != null){
            if(ribbon.has("textColor")) {
                if(isNonBlank(ribbon.optString("textColor"))) {
                    ribbonTextColor = Color.parseColor(ribbon.optString("textColor"));
                }
            }
        }
        return ribbonTextColor;
    }

    @Override
    public boolean isEnabled() {
        // Reads "enabled", which must hold a boolean because the value is unboxed.
        return (boolean) getObjectForKey("enabled");
    }
}
