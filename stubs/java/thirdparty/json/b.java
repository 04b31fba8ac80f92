package thirdparty.json;

/**
 * Stand-in for the repackaged json-simple JSONAware: the common type of the JSON containers, whose
 * a() gives their JSON text.
 */
public interface b {
    String a();
}
