package thirdparty.json;

/**
 * Stand-in for the repackaged json-simple array under its short name. Parsed arrays are of this
 * class, so they pass both the core's cast to a and the weather code's cast to JSONArray.
 */
public class a extends JSONArray implements b {
    @Override
    public String a() {
        return toJSONString();
    }
}
