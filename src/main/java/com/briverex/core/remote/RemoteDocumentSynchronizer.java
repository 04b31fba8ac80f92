package com.briverex.core.remote;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.values.Value;

import java.util.List;

/**
 * Gives the remote documents that are stored locally as entities.
 */
public class RemoteDocumentSynchronizer {

    public <T extends EntityBase> List<T> query(Class<T> entityClass, Value condition) {
        return AppFramework.getPersistency().findAll(entityClass, condition);
    }
}
