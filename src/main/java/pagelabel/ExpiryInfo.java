package pagelabel;

/**
 * An active subscription: the product id it is filed under and the date it expires.
 */
public class ExpiryInfo {

    private final String reference;
    private final String expiryDate;

    private ExpiryInfo(Builder builder) {
        this.reference = builder.id;
        this.expiryDate = builder.expirationDate;
    }

    public String getReference() {
        return reference;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public static class Builder {
        private String id;
        private String expirationDate;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public ExpiryInfo build() {
            return new ExpiryInfo(this);
        }
    }
}
