/*
 * Gives clients that bind to the service the FirebaseDatabaseService instance it was built with,
 * through getService.
 */
package app.billing3;

import android.os.Binder;

import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;

public class FirebaseServiceBinder extends Binder
{
    private final FirebaseDatabaseService service;
    public FirebaseServiceBinder(FirebaseDatabaseService service) {
        this.service = service;
    }
    public FirebaseDatabaseService getService()
    {
        return service;
    }
}
