/*
 * Copies a catalog PublicationList into a listing.PublicationList. Each publication is wrapped in
 * a PublicationModel in index order, and the first publication id is carried over.
 */
package app.issues;

import app.catalog.PublicationList;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationModel;

public class PublicationMapper {
    public listing.PublicationList mapPublications(PublicationList pPublications) {
        listing.PublicationList result = new listing.PublicationList();
        for (int i = 0; i < pPublications.size(); i++) {
            Publication publication = pPublications.getPublication(i);
            result.add(new PublicationModel(publication));
        }
        result.setFirstPublicationId(pPublications.getFirstPublicationId());

        return result;
    }
}
