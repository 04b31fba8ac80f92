/*
 * Maps an exact, case-sensitive constant name such as "IOS" to its OS, or returns null when none
 * matches.
 */
package com.briverex.core.framework;

public enum OS {
    ANDROID, IOS, WEB;

    public static OS fromName(String name) {
        for(OS os : values()) {
            if(name.equals(os.name())) {
                return os;
            }
        }

        return null;
     }
}
