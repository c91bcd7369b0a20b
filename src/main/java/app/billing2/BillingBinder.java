package app.billing2;

import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;

/**
 * The binder BillingSPService returns from onBind: bound clients get the running service from it.
 */
public class BillingBinder extends Binder {

    private final BillingSPService service;

    public BillingBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
