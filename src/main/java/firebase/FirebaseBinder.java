package firebase;

import android.os.Binder;

import com.ralsavia.reader.service.firebase.FirebaseService;

/**
 * Binder returning the service instance directly, so it works only for in-process binding.
 */
public class FirebaseBinder extends Binder
{
    private final FirebaseService service;
    public FirebaseBinder(FirebaseService service) {
        this.service = service;
    }
    public FirebaseService getService()
    {
        return service;
    }
}
