package com.briverex.core.promotion.filter;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.Promotion;

import java.util.Iterator;
import java.util.List;

public class InstalledAppFilter {
    public void removeInstalled(final List<Promotion> candidates) {
        for (Iterator<Promotion> it = candidates.iterator(); it.hasNext(); ) {
            Promotion p = it.next();
            // A promotion is dropped once any listed app is reported by isAppInstalled. The break only
            // ends this inner loop.
            for (String app : p.notInstalledAppIdentifiersAndroid) {
                if (AppFramework.isAppInstalled(app)) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
