/*
 * Abstract root of the remote beans, marked Persistable and Serializable, with no members.
 */
package com.briverex.core.remote.beans;

import com.briverex.core.util.Persistable;

import java.io.Serializable;

public abstract class RemoteElement implements Persistable, Serializable {

}
