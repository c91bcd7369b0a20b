package reader;

import android.net.Uri;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.reader.model.folio.PPIssueFolio;

import content.DownloadInfo;
import folio.FolioState;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the folio document of a folio issue from the Folio.xml stored in the folder, and
 * resolves its parts from the assets: the html asset gives the HTML resources, the stack
 * assets (by asset name) give the subfolios.
 */
public class FolioFactory implements FolioResolver {

    /**
     * The descriptor must already be stored as Folio.xml in the folio's storage path. A missing or
     * unreadable file throws.
     */
    public FolioDocument create(PPIssueFolio folio) throws Exception {
        File descriptor = new File(String.format("%s/Folio.xml", folio.getFolioStoragePath()));
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(descriptor);
        Element element = document.getDocumentElement();
        return new FolioDocument(folio, element, this);
    }

    /** Null when the issue has no html asset. */
    @Override
    public DownloadInfo getDownloadInfo(PPIssueFolio folio, Element element) {
        FolioState state = folio.getFolioState();
        if (state == null) {
            return null;
        }
        return new DownloadInfo(state.getSize(), Uri.parse(state.getUrl()));
    }

    /** The URL of the stack asset named subfolioId, or null when the issue has none. */
    @Override
    public String resolveSubfolioPath(PPIssueFolio folio, String subfolioId) {
        if (folio.getPageMap() == null) {
            return null;
        }
        return (String) folio.getPageMap().get(subfolioId);
    }
}
