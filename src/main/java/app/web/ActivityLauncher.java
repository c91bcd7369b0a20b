package app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Creates the intent that starts an activity.
 */
public interface ActivityLauncher
{
    /**
     * Builds the intent for the launched activity with the given extras.
     */
    Intent createIntent(Context context,
                       Bundle bundle);

    String getName();

}
