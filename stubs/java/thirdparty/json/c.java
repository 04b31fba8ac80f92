package thirdparty.json;

/**
 * Stand-in for the repackaged json-simple object under its short name. Parsed objects are of this
 * class, so they pass both the core's cast to c and the weather code's cast to JSONObject.
 */
public class c extends JSONObject implements b {
    @Override
    public String a() {
        return toJSONString();
    }
}
