package pagelabel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The billing state last received from the back end, shared by the whole process. Cleared before
 * each new parse, so nothing from an older state survives.
 */
public class BillingData implements BillingState {

    private static final String NEVER = "01-01-1970 00:00:00";

    private static final BillingData INSTANCE = new BillingData();

    private String refreshedOn = NEVER;
    private boolean whitelisted;
    private boolean hasActiveDigital;
    private Map unlockedPublications = new HashMap();
    private Map billedIssues = new HashMap();
    private Map<String, ExpiryInfo> activeSubscriptions = new HashMap<>();

    public static BillingData getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        refreshedOn = NEVER;
        whitelisted = false;
        hasActiveDigital = false;
        unlockedPublications = new HashMap();
        billedIssues = new HashMap();
        activeSubscriptions = new HashMap<>();
    }

    public synchronized String getRefreshedOn() {
        return refreshedOn;
    }

    public synchronized void setRefreshedOn(String refreshedOn) {
        this.refreshedOn = refreshedOn;
    }

    public synchronized void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public synchronized void setHasActiveDigital(boolean hasActiveDigital) {
        this.hasActiveDigital = hasActiveDigital;
    }

    public synchronized void setUnlockedPublications(HashMap unlockedPublications) {
        this.unlockedPublications = unlockedPublications != null ? unlockedPublications : new HashMap();
    }

    public synchronized void setBilledIssues(HashMap billedIssues) {
        this.billedIssues = billedIssues != null ? billedIssues : new HashMap();
    }

    public synchronized void setActiveSubscriptions(HashMap activeSubscriptions) {
        this.activeSubscriptions = activeSubscriptions != null ? activeSubscriptions : new HashMap<>();
    }

    /** A whitelisted user reads every issue. */
    @Override
    public synchronized boolean isFree() {
        return whitelisted;
    }

    /** An active digital subscription unlocks the entitled entries. */
    @Override
    public synchronized boolean isEntitled() {
        return hasActiveDigital;
    }

    @Override
    public synchronized Map getEntitledIssues() {
        return Collections.unmodifiableMap(new HashMap(unlockedPublications));
    }

    @Override
    public synchronized Map getPurchasedVariants() {
        return Collections.unmodifiableMap(new HashMap(billedIssues));
    }

    @Override
    public synchronized Map<String, ExpiryInfo> getExpiryMap() {
        return Collections.unmodifiableMap(new HashMap<>(activeSubscriptions));
    }
}
