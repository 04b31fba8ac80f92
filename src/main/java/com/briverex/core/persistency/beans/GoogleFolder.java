/*
 * Persisted folder record with sync timestamps, flags and remote identifiers; sessionId has no
 * ForeignKey, so its column is neither linked nor indexed.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.validation.annotations.StringConstraint;

public class GoogleFolder extends EntityBase {

    public Long lastSync;

    public Long lastSyncByUser;

    @StringConstraint(maxLength=50, optional=true)
    public String name;

    /**
     * Primitive booleans are stored by createMap as 1 when true and null when false.
     */
    public boolean hasOutgoingChanges;

    public boolean ownedByMe;
    
    public boolean isStorageVersion2;
    
    public String externalId;

    public String googleId;

    public String externalTag;

    public Long sessionId;
}
