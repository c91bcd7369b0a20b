/*
 * Header modes, each tied to a text value. fromValue matches that text ignoring case, so
 * "TopFixed" gives TOPFIXED, while null or unmatched text such as "fixed" gives TOPAUTOHIDE.
 */
package app.webview;

public enum  HeaderMode {
	TOPFIXED ("topfixed"),
	TOPAUTOHIDE ("topautohide"),
	TOPOVERLAY ("topoverlay");
	private final String value;
	HeaderMode(String value) {
		this.value=value;
	}

	public static HeaderMode fromValue(String name) {
		if(name != null) {
			for (HeaderMode type : HeaderMode.values()) {
				if (name.equalsIgnoreCase(type.value)) {
					return type;
				}
			}
		}
		return TOPAUTOHIDE;
	}
}
