/*
 * Builds the promotions card for users without a valid license on any OS other than WEB. It
 * queries the remote Promotions records for the session's language and loads the local Promotion
 * rows of the first record only. PromotionSelector then narrows them, and the result is wrapped in
 * a PromotionsCard.
 */
package com.briverex.core.promotion;

import com.briverex.core.component.application.cards.PromotionsCard;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.Promotions;

import java.io.Serializable;
import java.util.List;

public class PromotionProvider implements Serializable {
    public static Card getPromotions() {
        // Returns null on WEB, with a valid license, when no Promotions record exists for the
        // language, or when selection leaves nothing.
        if (AppFramework.getOs() != OS.WEB && !AppFramework.hasValidLicense()) {
            List<Promotions> all =
                    AppFramework.getRemote().query(Promotions.class,
                            new NamedObject("languageCode", AppFramework.getSessionState().getLanguageCode()));
            if (all.size() > 0) {
                List<Promotion> filtered =
                        AppFramework.getPersistency().findAll(Promotion.class,
                                new NamedObject("promotionsId", all.get(0).id));
                filtered = new PromotionSelector().select(filtered);
                if (filtered.size() > 0) {
                    return new PromotionsCard(filtered);
                }
            }
        }
        return null;
    }
}
