package com.briverex.core.persistency.beans;

import com.briverex.core.framework.OS;

/**
 * Link of a promotion for one country and one OS; null matches every country or OS.
 */
public class PromotionLink extends EntityBase {

    public Country country;

    public OS os;

    public String link;

    public Long promotionId;

}
