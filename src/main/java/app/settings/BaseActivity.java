package app.settings;

import androidx.appcompat.app.AppCompatActivity;

import app.image.cache.ImageLoader;

/**
 * Base activity holding the shared image loader, set from outside by {@link ActionInjector}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public ImageLoader imageLoader;
}
