/*
 * Cache entry with an expiry time, an indexed text key and a bytesId column that references the
 * Bytes table.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.BytesReference;
import com.briverex.core.persistency.annotations.Indexed;

public class CacheElement extends EntityBase {

    public Long validUntil;
    @Indexed
    public String key;
    @BytesReference
    public Long bytesId;
    
}
