package thirdparty.scribe.model;

/**
 * Stand-in for the repackaged scribe Verb, with the verbs the code uses.
 */
public enum Verb {
    GET, POST, PUT
}
