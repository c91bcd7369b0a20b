package reader;

import com.ralsavia.reader.model.folio.PPIssueFolio;

import content.DownloadInfo;

import org.w3c.dom.Element;

/**
 * Resolves where the parts of a folio document come from and where they are stored.
 */
public interface FolioResolver {

    /** The HTML resources to download for the folio document element, or null when there are none. */
    DownloadInfo getDownloadInfo(PPIssueFolio folio, Element element);

    /** The local folder of the given subfolio of the folio. */
    String resolveSubfolioPath(PPIssueFolio folio, String subfolioId);
}
