/*
 * One loading strategy that ReaderPresenter runs with a page number and a reload flag.
 */
package app.reader2;

interface ArticleTask {
    void run(int pageNumber, boolean forceReload);
}
