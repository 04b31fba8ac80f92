/*
 * Removes, in place, the promotions the current session has hidden, running one HiddenPromotion
 * query per candidate keyed by session id and promotion code.
 */
package com.briverex.core.promotion.filter;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.beans.HiddenPromotion;
import com.briverex.core.persistency.beans.Promotion;

import java.util.Iterator;
import java.util.List;

public class HiddenPromotionFilter {
    /**
     * Iterator.remove lets the list shrink while it is being walked; the caller's list is changed
     * directly.
     */
    public void removeHidden(final List<Promotion> candidates) {
        for (Iterator<Promotion> it = candidates.iterator(); it.hasNext(); ) {
            Promotion p = it.next();
            if (isHidden(p)) {
                it.remove();
            }
        }
    }

    /**
     * A promotion counts as hidden when at least one HiddenPromotion row matches its code together
     * with the value from AppFramework.getSessionId().
     */
    private boolean isHidden(final Promotion promotion) {
        List<HiddenPromotion> hidden =
                AppFramework.getPersistency().findAll(HiddenPromotion.class,
                        new CompoundValue(new NamedObject("sessionId", AppFramework.getSessionId()),
                                new NamedObject("promotionCode", promotion.code)));
        if (hidden.size() > 0) {
            return true;
        }
        return false;
    }
}
