/*
 * Remote document entity mapped to a remote Promotions class. Its foreign key applies to a public
 * column named remoteSearchRequestId, which getFields also finds when it is inherited, and
 * logoZipBytesId references the Bytes table.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.BytesReference;
import com.briverex.core.persistency.annotations.ForeignKey;
import com.briverex.core.persistency.annotations.RemoteMapping;

@ForeignKey(targetClass=com.briverex.core.persistency.beans.RemoteSearchRequest.class, fieldName="remoteSearchRequestId")
@RemoteMapping(remoteClass=com.briverex.core.remote.beans.Promotions.class)
public class Promotions extends RemoteDocumentBase {

    public String languageCode;
    
    @BytesReference
    public Long logoZipBytesId;
    
}
