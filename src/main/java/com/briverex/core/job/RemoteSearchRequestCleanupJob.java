/*
 * Deletes the RemoteSearchRequest rows selected by a cleanupTime filter set to the current time,
 * one delete per row, and reports how many were deleted.
 */
package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.RemoteSearchRequest;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.KeyedValue;

import java.util.List;

public class RemoteSearchRequestCleanupJob extends Job {

    @Override
    public void doRun() {
        Persistency persistency = AppFramework.getPersistency();
        // The comparison applied to cleanupTime is defined by KeyedValue; rows it selects are
        // deleted through the same persistency instance.
        List<RemoteSearchRequest> results = AppFramework.getPersistency().findAll(RemoteSearchRequest.class,
                                                                                  new CompoundValue(new KeyedValue("cleanupTime", System.currentTimeMillis())));

        for (RemoteSearchRequest result : results) {
            persistency.delete(result);
        }

        AppFramework.setStatus("RemoteSearchRequestCleanupJob: cleaned " + results.size() + " elements.");
    }
}
