/*
 * One search hit: its page id, its highlight text, and a "words" array whose entries become
 * PageHotspot objects for the match bounds.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHit extends PPJsonDataObject {

    /**
     * An absent words value and JSON null both give null.
     */
    private JSONArray getWords() {
        Object words =  getObjectForKey("words");
        if((words != null) && (!StringUtils.isEqual("null", words.toString()))){
            return (JSONArray) words;
        }else{
            return null;
        }

    }

    public String getHighlight() {
        return getStringForKey("highlight");
    }

    public int getPageId(){
        return getIntForKey("pageId", 0);
    }

    /**
     * Gives an empty list when there are no words. Each word object becomes a PageHotspot, on
     * which the caller runs parseBounds to get a Rect.
     */
    public List getBounds(){
        List publications = new ArrayList();
        if(getWords() != null){
            JSONArray words = getWords();
            for(int i = 0; i<words.length(); i++){
                JSONObject word = words.optJSONObject(i);
                publications.add((PageHotspot) new PageHotspot().setData(word.toString()));
            }
        }
        return publications;
    }

    @Override
    public SearchHit setData(String data) {
        return (SearchHit) super.setData(data);
    }
}
