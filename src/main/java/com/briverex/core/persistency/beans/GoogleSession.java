/*
 * Per-session account record; the class-level ForeignKey makes SchemaSynchronizer link its
 * sessionId column to the Session table and index it.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.model.App;
import com.briverex.core.persistency.annotations.ForeignKey;

@ForeignKey(targetClass=com.briverex.core.persistency.beans.Session.class, fieldName="sessionId")
public class GoogleSession extends EntityBase {

    public String googleUserName;

    public String googleId;

    public String googleAccessToken;

    public String googleRefreshToken;

    public boolean justLoggedInGoogle;

    public Long sessionId;
    
    /**
     * Not a String, so SchemaSynchronizer creates a LONG column for it.
     */
    public App app;

    public String androidAccountType;

    public String androidAccountName;
}
