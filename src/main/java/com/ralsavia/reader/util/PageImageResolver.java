package com.ralsavia.reader.util;

/**
 * Resolves the URL of an issue's cover image in the requested size ("small", ...).
 */
public interface PageImageResolver {

    /**
     * uniqueId may be null and splitNumber -1 when only the publication and issue ids are known.
     */
    String getCoverUrl(String uniqueId, int splitNumber, String publicationId, String issueId, String imageSize);
}
