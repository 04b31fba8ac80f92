package com.briverex.core.persistency.beans;

import java.util.List;

/**
 * One promotion of a stored Promotions set; its links are PromotionLink rows.
 */
public class Promotion extends EntityBase {

    public Long weight;

    public String logoId;

    public String title;

    public String text;

    public String price;

    public String buttonText;

    public String code;

    public List<String> notInstalledAppIdentifiersAndroid;

    public Long promotionsId;

}
