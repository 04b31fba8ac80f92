/*
 * Remote document bean holding a binary's length, encoded content, hash and remote identifier.
 */
package com.briverex.core.remote.beans;

public class Binary extends RemoteDocument {

    public Long length;

    public String encodedBytes;

    public Long hash;

    public String remoteBinaryId;

}
