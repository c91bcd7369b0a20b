package listing;

import com.ralsavia.paperlitsp.model.PublicationModel;

import java.util.ArrayList;

/**
 * Publications ready for display, in catalog order, with the id of the catalog's first
 * publication.
 */
public class PublicationList extends ArrayList<PublicationModel> {

    private String firstPublicationId = "";

    public String getFirstPublicationId() {
        return firstPublicationId;
    }

    public void setFirstPublicationId(String firstPublicationId) {
        this.firstPublicationId = firstPublicationId;
    }
}
