package host;

/**
 * Fetches the information held about one page of an issue (notes and the like) for the PDF reader;
 * the answer comes back through a {@link Callback}.
 */
public interface PageInfoFetcher {

    /**
     * @param pageNumber the page of the issue, one-based
     */
    void fetchPageInfo(String issueId, String publicationId, int pageNumber, Callback callback);

    /** Receives the information about the page asked for. */
    interface Callback {
        void onPageInfo(int pageNumber, String info);
    }
}
