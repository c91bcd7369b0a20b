package app.newstand;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Publication;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import app.cydenex.template.StoreView;
import app.home3.NativeHomeSelectionPresenter;
import app.view.ReaderActions;

/**
 * The newsstand: the publication list, its categories and the selected publication, shared by the
 * home screen and its tabs. Observers receive each loaded list through openCheckout and load
 * errors through showMessage.
 */
public interface NewstandContract {

    PublicationList getPublications();

    PublicationCategoryList getFilter();

    Publication getSelectedPublication();

    void attachView(FragmentActivity activity, ReaderActions analytics);

    void destroy();

    void addObserver(StoreView observer);

    void removeObserver(StoreView observer);

    void addSelectionListener(NativeHomeSelectionPresenter listener);

    void notifyItems(PublicationList publications);

    void pause();

    void onResume(Context context);
}
