/*
 * Keeps views in step with a JSON configuration that has "ui", "strings" and "cydenex" sections,
 * merged into one key-to-string map. Views are bound through ViewBinder objects, each filed under
 * a key taken from a string resource's text. register stores a binder and at once applies any
 * value already loaded. onConfigurationReceived merges new JSON and re-applies values to all
 * stored binders. Binders compare equal by target view, so duplicates are skipped that way and
 * remove finds a view's binders that way. release stops the three observers that load started and
 * then clears all state.
 */
package app.liveconfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import theme.ColorObserver;
import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;
import app.config2.ViewBinder;
import app.telemetry.StringUtils;
import app.fenronor.web.WebViewHost;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveConfigBinder implements LiveConfigurationListener {

    private final Context context;
    /**
     * Maps each config key to an ArrayList of ViewBinder; a list is created on first use and never
     * holds two binders for equal views.
     */
    private final Map listeners;
    /**
     * Merged config values, key to string, from all three sections.
     */
    private final Map values;
    private ThemeResolver idResolver = new ThemeResolver();
    /**
     * Static, so every instance shares it; each constructor sets it back to false, which keeps the
     * dump logging off.
     */
    private static boolean debug;

    private ColorObserver uiConfigLoader;
    private ColorObserver stringsLoader;
    private ColorObserver cydenexLoader;

    public LiveConfigBinder(Context context) {
        debug = false;
        this.context = context;
        this.listeners = new HashMap();
        this.values = new HashMap();

        reset();
    }

    private void addListener(ViewBinder binder, String key) {
        ArrayList list = getOrCreateList(key, listeners);
        // contains uses the binder's equals, which matches by view, so a second binder for the
        // same view under the same key is not stored, though register still applies the current
        // value to it once.
        if (!list.contains(binder)) {
            list.add(binder);
        }
    }

    private void putValues(Map source) {
        if (source == null || source.isEmpty()) {
            return;
        }

        Set keys = source.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String key = (String)iterator.next();
            // Later sections overwrite earlier ones, so a key in both ui and cydenex ends with
            // the cydenex value.
            values.put(key, source.get(key).toString());
        }
    }

    private ArrayList getOrCreateList(String key, Map dictionary) {
        if (!dictionary.containsKey(key)) {
            dictionary.put(key, new ArrayList());
        }
        return (ArrayList)dictionary.get(key);
    }

    @SuppressWarnings("unchecked")
    private void loadConfigJson(String sample) {
        Map uiJson = null;
        Map newsJson = null;
        Map stringsJson = null;

        try {
            // All three sections must be present: getString throws before any toMap call, so one
            // missing or malformed section leaves all three maps null and nothing is merged; the
            // exception is only printed.
            JSONObject json = new JSONObject(sample);
            JsonDataObject ui = new JsonDataObject(json.getString("ui"));
            JsonDataObject strings = new JsonDataObject(json.getString("strings"));
            JsonDataObject news = new JsonDataObject(json.getString("cydenex"));

            uiJson = ui.toMap();
            stringsJson = strings.toMap();
            newsJson = news.toMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order matters: strings overwrite ui, and cydenex overwrites both, for shared keys.
        putValues(uiJson);
        putValues(stringsJson);
        putValues(newsJson);
    }

    private void applyValue(ViewBinder binder, String key) {
        // Keys with no loaded value leave the binder untouched; the value passed to bind is always
        // a String here.
        if (values.containsKey(key)) {
            binder.bind((String)values.get(key));
        }
    }

    private void logAdded(ViewBinder binder) {
        if (debug) {
            dumpState("adding " + binder.getView().getClass().toString());
        }
    }

    private void logRemoved(View view, int count) {
        if (view != null) {
            dumpState("removing " + view.getClass().toString() + " " + count + " times");
        } else {
            Logger.warn("Trying to remove a null view!!!!");
        }
    }

    /**
     * Builds one "[key] : count" line per listener key and logs the whole summary at info level.
     */
    private void dumpState(String reason) {
        Set set = listeners.keySet();
        String out = "\nILiveConfigurationListener [" + reason + "] status: \n";
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String s = (String)iterator.next();
            ArrayList listeners1 = (ArrayList)listeners.get(s);
            out += "[" + s + "] : " + listeners1.size() +  " \n";
        }
        Logger.info(out);
    }

    /**
     * Used only as a search key in remove: it equals any stored binder whose view equals the given
     * view, and its own bind does nothing.
     */
    private class ViewRemovalKey extends ViewTargetListener {
        public ViewRemovalKey(View view) {
            super(view);
        }

        @Override
        public void bind(Object object) {
            //NO-OP
        }
    }

    @Override
    public void release() {
        // Each observer that load created is stopped before reset drops the reference; reset alone
        // only nulls the fields.
        if (uiConfigLoader != null) {
            uiConfigLoader.stop();
        }
        if (stringsLoader != null) {
            stringsLoader.stop();
        }
        if (cydenexLoader != null) {
            cydenexLoader.stop();
        }

        reset();
    }

    @Override
    public void bindLanguageText(int value, WebViewHost host) {
        ViewBinder binder = new ViewTargetListener(host.getView()) {

            private String parseKey(String[] line) {
                String key = line[0];
                // For "{title" this returns "title"; every "{" is removed, not only a leading one.
                return StringUtils.isEmpty(key) ? null : key.replace("{", "").trim();
            }

            private String parseValue(String[] line) {
                if (line.length > 1) {
                    String value = line[1];
                    // Returns "" when the piece had no "=", so "title" alone gives key "title"
                    // with an empty value.
                    return StringUtils.isEmpty(value) ? "" : value.replace("}", "").trim();
                }
                return "";
            }

            // Accepts either a map or its "{key=value, ...}" string form
            private Map parseMap(Object value) {
                Map map;

                if (value instanceof Map) {
                    map = (Map) value;
                } else if (value instanceof String) {
                    String text = value.toString();

                    map = new HashMap();

                    // Splits on every comma and then on every "=", so "{title=Hello, lang=it}"
                    // gives title→Hello and lang→it, but a value containing "," or "=" is cut:
                    // "a=b=c" keeps only "b" for key "a".
                    String[] lines = text.split(",");
                    for (String line : lines) {
                        if (StringUtils.isEmpty(line)) continue;

                        String[] parts = line.split("=");
                        if (parts.length == 0) continue;

                        String key = parseKey(parts);
                        if (!StringUtils.isEmpty(key)) {
                            map.put(key, parseValue(parts));
                        }
                    }
                } else {
                    map = new HashMap();
                }
                return map;
            }


            @Override
            public void bind(Object object) {
                if (object == null) {
                    return;
                }

                // The resource text named by value is the entry looked up inside the parsed map;
                // it is not the key this binder is stored under.
                String key = context.getString(value);
                Map map = parseMap(object);
                if (map.containsKey(key)) {
                   String v = map.get(key).toString();
                    Logger.debug("String changed for key " + key + "; value: "+v);

                    // The entry's text is loaded into the host as a URL.
                    host.loadUrl(v);
                }
            }
        };

        // The binder is stored under the main-language key, so the whole language map reaches
        // bind; a zero resource id skips registration altogether.
        if (value != 0) {
            register(R.string.pp_main_language, binder);
        }
    }

    @Override
    public void bindBackgroundColor(int value, final View view) {
        if (view != null) {
            ViewBinder binder = new ViewTargetListener(view) {

                @Override
                public void bind(Object value) {
                    if (value == null) {
                        return;
                    }

                    // Text that cannot be parsed as a colour falls back to black.
                    int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);

                    View view = getView();
                    // Views without a background are left unchanged.
                    if (view != null && view.getBackground() != null) {
                        Drawable background = view.getBackground();

                        // Gradient and plain colour drawables are recoloured in place, which keeps
                        // their shape and corners; any other background is replaced by a flat
                        // colour.
                        if (background instanceof GradientDrawable) {
                            ((GradientDrawable)background).setColor(color);
                        } else if (background instanceof ColorDrawable) {
                            ((ColorDrawable)background).setColor(color);
                        } else {
                            view.setBackgroundColor(color);
                        }
                    }
                }
            };
            register(value, binder);
        }
    }

    @Override
    public void bindView(View view) {
        if (view != null) {
            // The returned int is used as a string resource id whose text is the config key; -1
            // means the resolver has no entry for this view.
            int color = idResolver.getViewColor(view);
            if (color != -1) {
                bindBackgroundColor(color, view);
            }

            // A TextView can get both a background binder and a text-colour binder; because
            // binders match by view, only the first is stored when both resolve to the same key.
            if (view instanceof TextView) {
                TextView textView = (TextView)view;
                color = idResolver.getTextViewColor(textView);
                if (color != -1) {
                    bindTextColor(color, textView);
                }
            }
        }
    }

    @Override
    public void bindTextColor(int value, final TextView view) {
        if (view != null) {
            ViewBinder binder = new ViewTargetListener(view) {

                @Override
                public void bind(Object value) {
                    if (value == null) {
                        return;
                    }

                    int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);

                    TextView textView = (TextView)getView();
                    textView.setTextColor(color);
                }
            };
            register(value, binder);
        }
    }

    @Override
    public void ignore(Object object) {
        //NO-OP
    }

    @Override
    public void register(int value, ViewBinder binder) {
        // The key is the resource's text, not its id, so different ids with the same text share
        // one listener list.
        String key = context.getString(value);
        addListener(binder, key);
        // Applying at once lets views created after a load show the current value without waiting
        // for the next configuration.
        applyValue(binder, key);

        logAdded(binder);
    }

    @Override
    public void bindImageTint(int value, final ImageView view) {
        if (view != null) {
            ViewBinder binder = new ViewTargetListener(view) {

                @Override
                public void bind(Object value) {
                    if (value == null) {
                        return;
                    }

                    int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);

                    ImageView imageView = (ImageView)getView();
                    if (imageView.getDrawable() != null) {
                        // SRC_IN keeps the drawable's alpha and replaces its colours with the
                        // tint; an ImageView without a drawable is skipped.
                        imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            };
            register(value, binder);
        }
    }

    @Override
    public void onConfigurationReceived(String value) {
        // Values are merged, not replaced: keys missing from the new payload keep their old
        // values.
        loadConfigJson(value);

        Iterator iterator = listeners.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            ArrayList list = (ArrayList)listeners.get(key);
            // Every stored binder is re-applied, even when its value did not change.
            for (int i = 0; i < list.size(); i++) {
                applyValue((ViewBinder)list.get(i), key);
            }
        }
    }

    @Override
    public void load(String value) {
        // Initial values are parsed before the observers start, so binders registered afterwards
        // get them at once.
        loadConfigJson(value);

        // Each observer gets its section name and this binder as its listener; release relies on
        // these fields to stop them.
        uiConfigLoader = new ColorObserver("ui", context, this);
        uiConfigLoader.start();

        stringsLoader = new ColorObserver("strings", context, this);
        stringsLoader.start();

        cydenexLoader = new ColorObserver("cydenex", context, this);
        cydenexLoader.start();
    }

    @Override
    public void bindTextLanguage(int value, TextView view) {
        ViewBinder binder = new ViewTargetListener(view) {

            private String parseKey(String[] line) {
                String key = line[0];
                return StringUtils.isEmpty(key) ? null : key.replace("{", "").trim();
            }

            private String parseValue(String[] line) {
                if (line.length > 1) {
                    String value = line[1];
                    return StringUtils.isEmpty(value) ? "" : value.replace("}", "").trim();
                }
                return "";
            }

            // Accepts either a map or its "{key=value, ...}" string form
            private Map parseMap(Object value) {
                Map map;

                if (value instanceof Map) {
                    map = (Map) value;
                } else if (value instanceof String) {
                    String text = value.toString();

                    map = new HashMap();

                    String[] lines = text.split(",");
                    for (String line : lines) {
                        if (StringUtils.isEmpty(line)) continue;

                        String[] parts = line.split("=");
                        if (parts.length == 0) continue;

                        String key = parseKey(parts);
                        if (!StringUtils.isEmpty(key)) {
                            map.put(key, parseValue(parts));
                        }
                    }
                } else {
                    map = new HashMap();
                }
                return map;
            }


            @Override
            public void bind(Object object) {
                if (object == null) {
                    return;
                }

                String key = context.getString(value);
                Map map = parseMap(object);
                if (map.containsKey(key)) {
                    String text = map.get(key).toString();
                    Logger.debug("String changed for key " + key + "; value: "+text);

                    // The target must be a PPTextView; the cast fails for a plain TextView.
                    PPTextView textView = (PPTextView) getView();
                    // An unchanged entry causes no setText call.
                    if (!StringUtils.isSameText(text, textView.getText())) {
                        textView.setText(text);
                    }
                }
            }
        };

        // As with the web host, the binder goes under the main-language key, and a zero id
        // registers nothing.
        if (value != 0) {
            register(R.string.pp_main_language, binder);
        }
    }

    @Override
    public void bindViewColor(View view) {
        if (view != null) {
            // Same lookup as bindView, but only the background is bound, never the text colour.
            int color = idResolver.getViewColor(view);
            if (color != -1) {
                bindBackgroundColor(color, view);
            }
        }
    }

    @Override
    public void bindTextStroke(int value, final TextView view) {
        if (view != null) {
            ViewBinder binder = new ViewTargetListener(view) {

                @Override
                public void bind(Object value) {
                    if (value == null) {
                        return;
                    }

                    int strokeColor = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);

                    TextView textView = (TextView)getView();

                    // The background must be a GradientDrawable or null, otherwise the cast
                    // throws; the stroke is 2 pixels wide, and the text takes the same colour.
                    GradientDrawable drawable = (GradientDrawable)textView.getBackground();
                    if (drawable != null) {
                        drawable.setStroke(2, strokeColor);
                    }
                    textView.setTextColor(strokeColor);
                }
            };
            register(value, binder);
        }
    }

    @Override
    public void removeChildren(View view) {
        // Only direct children are removed, not grandchildren; a view that is not a ViewGroup is
        // ignored.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int numOfViews = group.getChildCount();
            if (numOfViews > 0) {
                for (int i = 0; i < numOfViews; i++) {
                    remove(group.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void bindTextBackgroundColor(TextView view) {
        if (view != null) {
            // Uses the text-view lookup but binds the result as the background, not the text
            // colour.
            int color = idResolver.getTextViewColor(view);
            if (color != -1) {
                bindBackgroundColor(color, view);
            }
        }
    }

    @Override
    public void remove(View view) {
        int count = 0;
        ViewRemovalKey key = new ViewRemovalKey(view);

        Set set = listeners.keySet();

        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String stringKey = (String)iterator.next();
            ArrayList listeners1 = (ArrayList)listeners.get(stringKey);

            // ArrayList.remove calls key.equals on each stored binder, which matches on view, and
            // removes only the first match in each list; count is the number of keys a binder was
            // taken from.
            if (listeners1.remove(key)) {
                count++;
            }
        }

        if (debug) {
            logRemoved(view, count);
        }
    }

    @Override
    public void reset() {
        // Only drops the references; observers keep running unless release stopped them first.
        uiConfigLoader = stringsLoader = cydenexLoader = null;
        values.clear();
        clearListeners();
    }

    public void clearListeners() {
        // Each list is emptied before the map is cleared, so a list reference held elsewhere ends
        // up empty too.
        Set keySet = listeners.keySet();
        for (Iterator it = keySet.iterator(); it.hasNext();) {
            String listenerKey = (String)it.next();
            ((ArrayList)listeners.get(listenerKey)).clear();
        }

        listeners.clear();
    }
}
