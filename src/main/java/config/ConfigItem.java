package config;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;

/**
 * One configured web content entry (from the webContents block of the app configuration): its id,
 * the title shown for it and the link it opens.
 */
public class ConfigItem extends ToolbarCommand {

    private final String id;
    private final String title;
    private final String url;

    public ConfigItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
