package com.briverex.core.persistency.beans;

/**
 * A promotion the session has clicked, so it is not offered again.
 */
public class HiddenPromotion extends EntityBase {

    public Long sessionId;

    public String promotionCode;

}
