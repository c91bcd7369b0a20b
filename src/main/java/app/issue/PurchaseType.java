/*
 * Access state of an issue. Each constant fixes four answers: whether it is archived, whether it
 * is downloadable, an int flag value and a string resource id for its label. IssueMapper passes an
 * issue's value into the catalog lookups that pick its variant.
 */
package app.issue;

import app.config.StringResources;

public enum PurchaseType {
    /**
     * The only constant with flags 4; it is neither archived nor downloadable.
     */
    NULL {
        @Override public boolean isArchived() {
            return false;
        }

        @Override public boolean isDownloadable() {
            return false;
        }

        @Override public int getFlags() {
            return 4;
        }

        @Override public int getLabelResId() {
            return StringResources.labelNone;
        }
    },

    /**
     * Shares the download label with DOWNLOADABLE, yet reports not downloadable and flags 0.
     */
    CONSUMABLE {
        @Override public boolean isArchived() {
            return false;
        }

        @Override public boolean isDownloadable() {
            return false;
        }

        @Override public int getFlags() {
            return 0;
        }

        @Override public int getLabelResId() {
            return StringResources.labelDownload;
        }
    },

    FORSALE {
        @Override public boolean isArchived() {
            return false;
        }

        @Override public boolean isDownloadable() {
            return false;
        }

        @Override public int getFlags() {
            return 0;
        }

        @Override public int getLabelResId() {
            return StringResources.labelBuy;
        }
    },

    /**
     * One of the two downloadable constants, both of which have flags 8.
     */
    DOWNLOADABLE {
        @Override public boolean isArchived() {
            return false;
        }

        @Override public boolean isDownloadable() {
            return true;
        }

        @Override public int getFlags() {
            return 8;
        }

        @Override public int getLabelResId() {
            return StringResources.labelDownload;
        }
    },

    /**
     * The only archived constant, and it is also downloadable.
     */
    ARCHIVED {
        @Override public boolean isArchived() {
            return true;
        }

        @Override public boolean isDownloadable() {
            return true;
        }

        @Override public int getFlags() {
            return 8;
        }

        @Override public int getLabelResId() {
            return StringResources.labelArchived;
        }
    },

    FORSSOLOGIN {
        @Override public boolean isArchived() {
            return false;
        }

        @Override public boolean isDownloadable() {
            return false;
        }

        @Override public int getFlags() {
            return 0;
        }

        @Override public int getLabelResId() {
            return StringResources.labelLogin;
        }
    };

    /**
     * All four methods are abstract, so each new constant must override every one of them or the
     * enum does not compile.
     */
    public abstract boolean isArchived();

    public abstract boolean isDownloadable();

    public abstract int getFlags();

    public abstract int getLabelResId();
}
