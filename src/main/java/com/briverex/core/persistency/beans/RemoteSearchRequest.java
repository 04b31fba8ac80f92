/*
 * Stored search request with expiry and cleanup times; its sessionId column is linked to the
 * Session table and indexed.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.ForeignKey;

@ForeignKey(targetClass=com.briverex.core.persistency.beans.Session.class, fieldName="sessionId")
public class RemoteSearchRequest extends EntityBase {

  public String request;

  public Long validUntil;

  public Long cleanupTime;

  public Long sessionId;
}
