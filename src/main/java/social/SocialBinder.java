package social;

import android.os.Binder;

import com.ralsavia.reader.service.SocialService;

/**
 * Binder returning the service instance directly, so it works only for in-process binding.
 */
public class SocialBinder extends Binder {
    private final SocialService service;

    public SocialBinder(SocialService service) {
        this.service = service;
    }

    public SocialService getService() {
        return service;
    }
}
