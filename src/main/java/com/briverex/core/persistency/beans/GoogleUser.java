/*
 * Abstract user entity; pictureBytesId references the Bytes table, while sessionId and parentId
 * become plain unindexed LONG columns.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.BytesReference;
import com.briverex.core.persistency.types.Role;

public abstract class GoogleUser extends EntityBase {

    public String emailaddress;

    public Role role;

    public String externalId;

    @BytesReference
    public Long pictureBytesId;

    public Long sessionId;

    public Long parentId;

}
