/*
 * Hands out ids in blocks of 100, keeping the block counter in the Incrementor row with id 1 so
 * later runs continue past earlier blocks.
 */
package com.briverex.core.persistency.helper;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.Incrementor;

/**
 * A simple id generator that has entity based persistence and caching.
 *
 */
public class IdGenerator {

    private static Long currentId;

    public static synchronized long nextId() {
        // A new block is fetched on the first call and whenever the last id ended a block. On
        // first use the row is created with 100, so currentId becomes 10000 and calls return 10001
        // to 10100; the call after 10100 raises the counter to 101 and returns 10101. The
        // synchronized static method keeps one generator per class loader consistent.
        if (currentId == null || currentId % 100 == 0) {

            Incrementor incrementor = AppFramework.getPersistency()
                    .findById(Incrementor.class, 1l);
            if (incrementor == null) {
                incrementor = new Incrementor();
                incrementor.id = 1l;
                incrementor.lastGenereratedId = 100l;
                AppFramework.getPersistency().insert(incrementor);
            } else {
                incrementor.lastGenereratedId++;
                AppFramework.getPersistency().update(incrementor);
            }
            currentId = incrementor.lastGenereratedId * 100;
        }
        currentId++;
        return currentId;
    }
}
