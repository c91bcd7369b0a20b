package searchresults;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pdf.engine.SearchResult;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the reader's search panel: the text around each hit, with the searched words in bold,
 * over the number of the page it was found on. The list is shared with the search fragment, which
 * adds to it and then notifies the adapter.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List results;

    public SearchResultAdapter(Context context, List results) {
        this.inflater = LayoutInflater.from(context);
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SearchResult result = (SearchResult) getItem(position);
        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        TextView pageView = (TextView) row.findViewById(android.R.id.text2);
        textView.setText(highlight(result.getText(), result.getQuery()));
        Integer pageNumber = result.getPageNumber();
        pageView.setText(pageNumber != null ? String.valueOf(pageNumber) : "");
        return row;
    }

    /** Every occurrence of the query in the text, ignoring case, is set in bold. */
    private static CharSequence highlight(String text, String query) {
        if (text == null) {
            return "";
        }
        if (query == null || query.isEmpty()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        int start = lowerText.indexOf(lowerQuery);
        while (start >= 0 && start + lowerQuery.length() <= text.length()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerQuery.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerQuery, start + lowerQuery.length());
        }
        return spannable;
    }
}
