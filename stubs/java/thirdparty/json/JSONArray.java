package thirdparty.json;

/**
 * Stand-in for the repackaged json-simple JSONArray; hands on to org.json.simple.JSONArray.
 */
public class JSONArray extends org.json.simple.JSONArray {
}
