package com.tecnichenuove.elettro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The app's own resources, built by aapt into R and resources.ap_, load through a Context. */
@RunWith(RobolectricTestRunner.class)
// SPApplication is not in the build yet (build-sources.txt): a plain Application hosts the test
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    @Test
    public void appNameResolvesThroughContext() {
        assertEquals("Elettro", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
