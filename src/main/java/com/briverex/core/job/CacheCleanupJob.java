/*
 * Loads the CacheElement rows selected by a validUntil filter of now minus 60000 ms, deletes them
 * one by one and reports how many there were.
 */
package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.CacheElement;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.KeyedValue;

import java.util.List;

/**
 * This cleaner removes all cache elements whose {@link com.briverex.core.persistency.beans.CacheElement#validUntil} lies more than a minute in the past
 */
public class CacheCleanupJob extends Job {

    @Override
    public void doRun() {
        Persistency persistency = AppFramework.getPersistency();
        // With now = 1,000,000 ms the filter value is 940,000; the KeyedValue decides how
        // validUntil is compared with it.
        List<CacheElement> cacheElements = AppFramework.getPersistency().findAll(CacheElement.class, new CompoundValue(new KeyedValue("validUntil", System.currentTimeMillis() - 60000L)));

        for (CacheElement cacheElement : cacheElements) {
            persistency.delete(cacheElement);
        }

        // The reported number is the size of the loaded list, since every element in it was passed
        // to delete.
        AppFramework.setStatus("CacheCleanupJob: cleaned " + cacheElements.size() + " cacheElements.");
    }
}
