/*
 * Narrows candidate promotions by OS, installed apps, country and hidden state, then orders the
 * rest by weighted random draws and keeps at most three. The filters and the draws remove entries
 * from the caller's list in place, so that list is empty when select returns.
 */
package com.briverex.core.promotion;

import com.briverex.core.promotion.filter.CountryPromotionFilter;
import com.briverex.core.promotion.filter.HiddenPromotionFilter;
import com.briverex.core.promotion.filter.InstalledAppFilter;
import com.briverex.core.promotion.filter.OsPromotionFilter;
import com.briverex.core.persistency.beans.Promotion;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PromotionSelector {
    public List<Promotion> select(final List<Promotion> candidates) {
        new OsPromotionFilter().removeExcludedForOs(candidates);
        new InstalledAppFilter().removeInstalled(candidates);
        new CountryPromotionFilter().removeExcludedByCountry(candidates);
        new HiddenPromotionFilter().removeHidden(candidates);
        List<Promotion> all = drawAllByWeight(candidates);
        // Every candidate is drawn before the cut, so with five left the first three draws are
        // returned, copied into a new list.
        if (all.size() > 3) {
            return new LinkedList<Promotion>(all.subList(0, 3));
        } else {
            return all;
        }
    }

    /**
     * Each draw removes one element, so the loop ends after as many draws as there were
     * candidates.
     */
    private List<Promotion> drawAllByWeight(final List<Promotion> drawFrom) {
        List<Promotion> all = new LinkedList<Promotion>();
        while (drawFrom.size() > 0) {
            Promotion chosen = drawWeighted(drawFrom);
            all.add(chosen);
        }
        return all;
    }

    // Picks one promotion at random, weighted by its weight, and removes it from the list.
    private Promotion drawWeighted(final List<Promotion> drawFrom) {
        long totalWeight = 0;
        for (Promotion p : drawFrom) {
            totalWeight += p.weight;
        }
        // chosenWeight falls in [0, totalWeight). For example, weights 2 and 3 give totalWeight 5
        // and a value from 0 to 4.
        long chosenWeight = new Double(Math.floor(Math.random() * totalWeight)).longValue();
        Collections.shuffle(drawFrom);
        Promotion chosen = null;
        // Walks the shuffled list subtracting weights. With weights 3 then 2 and chosenWeight 1, 1
        // - 3 = -2 picks the first; with chosenWeight 4, 4 - 3 = 1 and then 1 - 2 = -1 picks the
        // second.
        for (Promotion p : drawFrom) {
            chosenWeight -= p.weight;
            if (chosenWeight <= 0) {
                chosen = p;
                break;
            }
        }
        drawFrom.remove(chosen);
        return chosen;
    }
}
