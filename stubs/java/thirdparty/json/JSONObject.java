package thirdparty.json;

/**
 * Stand-in for the repackaged json-simple JSONObject; hands on to org.json.simple.JSONObject.
 */
public class JSONObject extends org.json.simple.JSONObject {
}
