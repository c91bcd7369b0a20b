package pagelabel;

/**
 * An issue variant the user was billed for, with the reason code of the charge.
 */
public class BilledIssueInfo {

    private final String id;
    private final int reason;

    private BilledIssueInfo(Builder builder) {
        this.id = builder.id;
        this.reason = builder.reason;
    }

    public String getId() {
        return id;
    }

    public int getReason() {
        return reason;
    }

    public static class Builder {
        private String id;
        private int reason;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setReason(int reason) {
            this.reason = reason;
            return this;
        }

        public BilledIssueInfo build() {
            return new BilledIssueInfo(this);
        }
    }
}
