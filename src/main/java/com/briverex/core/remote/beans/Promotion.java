/*
 * Serializable remote bean for one promotion: display texts, price, button text, code, logo id,
 * weight, per-country and per-OS links, and Android app identifiers.
 */
package com.briverex.core.remote.beans;

import java.util.List;

public class Promotion extends RemoteElement {

    public Long weight;

    public String logoId;

    public String title;

    public String text;

    public String price;

    public String buttonText;

    public String code;

    public List<PromotionLink> promotionLinks;

    public List<String> notInstalledAppIdentifiersAndroid;

}
