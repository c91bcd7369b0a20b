package pdfpage;

import app.article2.ArticleAnnotationsFragment;
import app.pdfpage.PageView;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import gesture.ReaderGestureListener;

/**
 * Member injection of the PDF reader's objects: each method fills the injected fields of one
 * kind of object.
 */
public interface PdfPageComponent {

    void injectArticleActivity(ArticleAnnotationsActivity articleActivity);

    void injectArticleFragment(ArticleAnnotationsFragment articleFragment);

    void injectGestureListener(ReaderGestureListener gestureListener);

    void injectPdfPageView(PageView pageView);

    void injectPdfActivity(PPPdfReaderActivity pdfActivity);

    void injectReaderView(PPReaderView readerView);
}
