package com.briverex.core.persistency.types;

/**
 * Role of a user.<br>
 * <br>
 * Roles are OWNER, WRITER and READER, convertible from and to their Google XML names.
 */
public enum Role {
    OWNER, WRITER, READER;
    
    /**
     * Matches the lowercase names exactly; any other text, including null, throws
     * RuntimeException.
     */
    public static Role fromGoogleXml(String text) {
        if ("reader".equals(text)) {
            return READER;
        } else if ("writer".equals(text)) {
            return WRITER;
        } else if ("owner".equals(text)) {
            return OWNER;
        } else {
            throw new RuntimeException("unknown: " + text);
        }
    }
    public String toGoogleXml() {
        // Inverse of fromGoogleXml.
        return name().toLowerCase();
    }

}
