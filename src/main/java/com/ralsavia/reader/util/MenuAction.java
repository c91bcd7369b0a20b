package com.ralsavia.reader.util;

/**
 * What a toolbar menu item does: the command URL it runs and the value it was built from.
 */
public class MenuAction {
    private final String url;
    private final String value;

    public MenuAction(String url, String value) {
        this.url = url;
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
