/*
 * Names the remote class that an entity class corresponds to, retained at runtime for reflection.
 */
package com.briverex.core.persistency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteMapping {
    Class remoteClass();
}
