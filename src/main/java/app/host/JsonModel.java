/*
 * Empty abstract subclass of org.json.JSONObject that adds no members.
 */
package app.host;

import org.json.JSONObject;

public abstract class JsonModel extends JSONObject {
}
