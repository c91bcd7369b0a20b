package pagelabel;

/**
 * Marks an entry unlocked by the user's entitlement; the entry is known by its key in the map
 * that holds it.
 */
public class UnlockedPublicationInfo {

    private UnlockedPublicationInfo() {
    }

    public static class Builder {
        public UnlockedPublicationInfo build() {
            return new UnlockedPublicationInfo();
        }
    }
}
