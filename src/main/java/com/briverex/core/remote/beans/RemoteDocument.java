/*
 * Abstract base that gives remote elements acting as documents a string id.
 */
package com.briverex.core.remote.beans;

public abstract class RemoteDocument extends RemoteElement {

    public String id;

}
