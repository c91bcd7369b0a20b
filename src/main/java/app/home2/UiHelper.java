/*
 * Static UI helpers: reads the company name, formats dates with a fixed or locale-derived pattern,
 * checks the publication count, and applies tag, text and visibility changes to views, skipping
 * null views.
 */
package app.home2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.catalog.PublicationList;
import com.ralsavia.reader.util.PPUtilities;
import com.tecnichenuove.elettro.R;
import category.CategoryAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class UiHelper {
    public static String getCompanyName(Context context) {
        return context.getResources().getString(R.string.company);
    }

    public static String formatDate(Context context, Date date) {
        DateFormat formatter;

        // Both branches produce the month, day and year digits. The resolved locale only shapes
        // the pattern, since SimpleDateFormat(String) formats with the default locale.
        if (PPUtilities.useLocalizedDateFormat()) {
            Locale locale = resolveLocale(context);
            String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "MM.dd.yyyy");
            formatter = new SimpleDateFormat(pattern);
        } else {
            formatter = new SimpleDateFormat("MM.dd.yyyy");
        }

        return formatter.format(date);
    }

    private static Locale resolveLocale(Context context) {
        String languagesSupported = context.getResources().getString(R.string.languages_supported);
        JSONArray jsonArray = null;

        // A parse failure is only printed, leaving the array null.
        try {
            jsonArray = new JSONArray(languagesSupported);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> languages = new ArrayList<>();
        if (jsonArray != null) {
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                languages.add(jsonArray.optString(idx).toLowerCase());
            }
        }

        Locale locale;
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (languages.contains(defaultLanguage)) {
            locale = createLocale(defaultLanguage);
        } else {
            // With supported ["IT","en"] lowered to ["it","en"] and device language "de", this
            // picks "it"; an empty or unparsable list makes get(0) throw
            // IndexOutOfBoundsException.
            locale = createLocale(languages.get(0));
        }

        return locale;
    }

    private static Locale createLocale(String language) {
        return new Locale(language);
    }

    public static boolean hasMultipleIssues(CategoryAdapter subject) {
        boolean hasIssues = false;
        PublicationList items = subject.getPublicationListSync();
        // Only more than one publication gives true; a null list or a single entry gives false.
        if (items != null && items.size() > 1) {
            hasIssues = true;
        }
        return hasIssues;
    }

    public static void setViewTag(View view, Object tag) {
        // A null view is skipped silently, as in the two setters below.
        if (view != null) {
            view.setTag(tag);
        }
    }

    public static void setTextResource(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
            view.invalidate();
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
