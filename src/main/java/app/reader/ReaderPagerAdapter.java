/*
 * Supplies a view pager with one page fragment per book content entry. In preview mode, pager
 * positions are mapped to content indexes through the book's preview list. Fragments are cached by
 * page id, which is the prefix plus the content entry, so a page keeps the same fragment. Page
 * callbacks are passed to the hosting activity and its current reader fragment. A page error or
 * warning stores a pending anchor, and the next setPrimaryItem call applies that anchor once and
 * then clears it.
 */
package app.reader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;

import reader.SinglePageFragment;

import app.telemetry.StringUtils;
import app.view.ReaderActions;
import fragments.BaseReaderFragment;

import java.util.HashMap;
import java.util.Set;

public class ReaderPagerAdapter extends FragmentStatePagerAdapter implements SinglePageFragment.SinglePageListener {

    private String bookUrl;
    private String bookDir;
    private BookJson book;
    private String pagePrefix;
    private String language;
    private ReaderActions readerActions;

    private String pendingPage = null;

    private HpubReaderActivity readerActivity;

    public ReaderPagerAdapter(String bookUrl, String bookDir, FragmentManager fm, BookJson book, String pagePrefix, HpubReaderActivity activity, ReaderActions readerActions, String language) {
        super(fm);
        this.bookUrl = bookUrl;
        this.bookDir = bookDir;
        this.language = language;
        this.readerActions = readerActions;
        this.readerActivity = activity;
        // A null book becomes an empty BookJson and a null prefix becomes "", so later calls never
        // dereference null.
        if (book == null) {
            this.book = new BookJson();
        } else {
            this.book = book;
        }
        if(pagePrefix  == null) {
            this.pagePrefix = "";
        } else {
            this.pagePrefix = pagePrefix;
        }
    }

    //map of fragments keyed by page id
    private final HashMap fragments = new HashMap();

    /**
     * Returns the cached fragment for this content index, creating and storing one on first use.
     * The page number it receives is 1-based, so index 0 is page 1, and entries are never removed
     * here.
     */
    private SinglePageFragment getFragment(int position) {
        String pageId = getPageId(position);
        SinglePageFragment result = (SinglePageFragment) fragments.get(pageId);
        if(result == null) {
            result = SinglePageFragment.newInstance(bookUrl, bookDir, pageId, position + 1, book, this,readerActions,language);
            fragments.put(pageId, result);
        }
        return result;
    }

    @Override
    public int getCount() {
        if (book.isPreviewEnabled()) {
            return book.getPreviewPages().size();
        } else {
            return book.getContents().size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        int actualPosition = position;
        if (book.isPreviewEnabled()) {

            //tell the activity when the last preview page is requested
            if (actualPosition >= book.getPreviewPages().size() - 1) {
                readerActivity.openNavigator();
            }

            // The pager position is mapped to a content index through the preview list. With
            // preview pages [0, 3, 7], position 2 gives index 7, and because 2 is the last preview
            // position the navigator is opened first.
            actualPosition = book.getPreviewPages().get(actualPosition);
        }

        // Indexes outside the contents produce null instead of a fragment.
        if (actualPosition >= 0 && actualPosition < book.getContents().size()) {
            return getFragment(actualPosition);
        } else {
            return null;
        }
    }

    //retrieve the page id from the position
    private String getPageId(int position) {
        return pagePrefix + book.getContents().get(position);
    }

    //asks the current reader fragment whether it can navigate
    @Override
    public boolean canNavigate() {
        BaseReaderFragment fragment = readerActivity.getReaderFragment();
        return fragment != null && fragment.canNavigate();
    }

    @Override
    public void goToNext() {
        BaseReaderFragment fragment = readerActivity.getReaderFragment();
        if (fragment != null ){
            fragment.goToNext();
        }
    }

    @Override
    public void goToPrevious() {
        // Going back from the first page closes the reader activity.
        readerActivity.finish();
    }

    @Override
    public void onPageLoaded() {
        readerActivity.refreshToolbarVisibility();
    }

    //sets a pending page to be displayed once the right fragment is ready
    private void setPendingPage(int position, String pageId) {
        // The id stays stored until setPrimaryItem uses it. Moving the reader fragment to the
        // position makes that item primary, which is what triggers the use.
        pendingPage = pageId;

        BaseReaderFragment fragment = readerActivity.getReaderFragment();
        if(fragment != null) {
            fragment.goToPage(position);
        }
    }

    @Override
    public void onPageError(int position,String pageId) {
        setPendingPage(position,pageId);
    }

    @Override
    public void onPageWarning(int position,String pageId) {
        setPendingPage(position,pageId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int actualPosition = position;
        if (book.isPreviewEnabled()) {
            actualPosition = book.getPreviewPages().get(actualPosition);
        }

        // With preview pages [0, 3, 7], position 1 maps to index 3, and the 1-based title number
        // is 4.
        return "OBJECT " + (actualPosition + 1);
    }

    public void refreshFragment(int position) {
        String pId = getPageId(position);
        Set<String> fragKeys = fragments.keySet();
        // Only the first cached fragment whose key matches the page id has its web view released.
        // HashMap key order is unspecified.
        for (String key: fragKeys) {
            SinglePageFragment spf = (SinglePageFragment)fragments.get(key);
            if(spf != null && StringUtils.matches(pId,key)) {
                spf.releaseWebView();
                break;
            }
        }
    }

    //when the primary item is changed, check and see if a page needs to be force loaded
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The fragment at the new primary position is sent to the pending anchor, and the pending
        // id is cleared so it is applied only once.
        if(pendingPage != null) {
            SinglePageFragment fragment = getFragment(position);
            if(fragment != null) {
                fragment.navigateToAnchor(pendingPage);
                pendingPage = null;
            }
        }
    }



}
