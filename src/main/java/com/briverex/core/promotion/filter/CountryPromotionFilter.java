/*
 * Removes, in place, promotions not meant for the current country, running one PromotionLink query
 * per candidate.
 */
package com.briverex.core.promotion.filter;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.PromotionLink;

import java.util.Iterator;
import java.util.List;

public class CountryPromotionFilter {
    public void removeExcludedByCountry(final List<Promotion> candidates) {
        for (Iterator<Promotion> it = candidates.iterator(); it.hasNext(); ) {
            Promotion p = it.next();
            if (isExcludedForCountry(p)) {
                it.remove();
            }
        }
    }

    private boolean isExcludedForCountry(final Promotion promotion) {
        List<PromotionLink> links =
                AppFramework.getPersistency().findAll(PromotionLink.class,
                        new NamedObject("promotionId", promotion.id));
        // A link without a country admits the promotion everywhere, and a link whose country
        // matches AppFramework.getCountry admits it here. A promotion with no links at all is
        // removed.
        for (PromotionLink link : links) {
            if (link.country == null) {
                return false;
            }
            if (link.country == AppFramework.getCountry()) {
                return false;
            }
        }
        return true;
    }
}
