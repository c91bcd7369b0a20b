package app.pdfpage;

import app.article2.ArticleAnnotationsFragment;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;

import gesture.ReaderGestureListener;
import pdfpage.PdfPageComponent;

/**
 * Static relay from the PDF reader's objects to the PDF member-injection component: each object
 * hands itself over (from its constructor or onCreate) and gets its injected fields filled. Every
 * method throws a NullPointerException until setComponent has been called; a later setComponent
 * replaces the earlier component.
 */
public abstract class ArticleHost {
    private static PdfPageComponent component;

    public static void setComponent(PdfPageComponent c) {
        component = c;
    }

    public static void inject(PageView pageView) {
        component.injectPdfPageView(pageView);
    }

    public static void inject(ArticleAnnotationsFragment fragment) {
        component.injectArticleFragment(fragment);
    }

    public static void inject(PPPdfReaderActivity activity) {
        component.injectPdfActivity(activity);
    }

    public static void inject(ArticleAnnotationsActivity activity) {
        component.injectArticleActivity(activity);
    }

    public static void register(ReaderGestureListener gestureListener) {
        component.injectGestureListener(gestureListener);
    }

    public static void register(PPReaderView readerView) {
        component.injectReaderView(readerView);
    }
}
