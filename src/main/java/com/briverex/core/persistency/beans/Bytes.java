/*
 * Entity for binary rows; SchemaSynchronizer adds their BLOB data column separately.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.Indexed;

public class Bytes extends EntityBase {

    @Indexed
    public String remoteBinaryId;
    
    public Long createTimestamp;

}
