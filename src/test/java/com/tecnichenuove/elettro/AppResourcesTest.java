package com.tecnichenuove.elettro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own resources, built by aapt into R and resources.ap_, load through a Context. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appNameResolvesThroughContext() {
        assertEquals("Elettro", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
