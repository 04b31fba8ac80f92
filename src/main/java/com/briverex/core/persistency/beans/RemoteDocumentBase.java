package com.briverex.core.persistency.beans;

/**
 * Base of the entities that store a remote document, each tied to the search request that fetched
 * it.
 */
public abstract class RemoteDocumentBase extends EntityBase {

    public Long remoteSearchRequestId;

}
