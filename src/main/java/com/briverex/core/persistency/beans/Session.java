/*
 * Per-user session settings and tokens. Only public fields are persisted, because
 * getPersistentFields uses getFields, so the private deprecated fields get neither columns nor map
 * entries. Primitive boolean flags are stored as 1 when true and null when false.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.annotations.BytesReference;

public class Session extends EntityBase {

    @Deprecated
    private String googleUserName;

    @Deprecated
    private String googleId;

    @Deprecated
    private String googleAccessToken;

    @Deprecated
    private boolean justLoggedInGoogle;

    public String facebookAccessToken;

    public boolean autoSync;

    public boolean autoSyncJustHappened;

    public String languageCode;

    public String source;

    public boolean isEligibleForRateQuestion;

    public boolean dontShowAdChoice;

    public boolean justLoggedInFacebook;

    public Long firstUseTimestamp;

    public boolean firstUseNotTracked;

    public boolean dontShowRateMe;
    
    public boolean dontShowInstructionVideoCard;
    
    /**
     * Its column references the Bytes table and is indexed.
     */
    @BytesReference
    public Long serializedBytesId;

    public Long lastContact;
    
    public String secret;

}
