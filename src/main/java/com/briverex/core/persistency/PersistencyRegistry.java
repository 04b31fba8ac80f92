/*
 * Collects the entity classes known to persistence and derives two lookups from their annotations:
 * for each class, the TableRefs of classes whose ForeignKey points at it, and each entity class's
 * RemoteMapping remote class. init must run before any getter, because it creates every
 * collection. It registers the built-in classes first, then lets each controller add its own, then
 * builds the foreign-key index and the remote map.
 */
package com.briverex.core.persistency;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.ApplicationController;
import com.briverex.core.persistency.annotations.ForeignKey;
import com.briverex.core.persistency.annotations.RemoteMapping;
import com.briverex.core.persistency.beans.AppOrder;
import com.briverex.core.persistency.beans.Bytes;
import com.briverex.core.persistency.beans.CacheElement;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.persistency.beans.HiddenPromotion;
import com.briverex.core.persistency.beans.Incrementor;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.PromotionLink;
import com.briverex.core.persistency.beans.Promotions;
import com.briverex.core.persistency.beans.RemoteSearchRequest;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.persistency.helper.TableRef;
import com.briverex.core.remote.beans.RemoteElement;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersistencyRegistry {

  private List<Class> entityClasses;

  /**
   * Keyed by the referenced class; every registered class has a list, which may be empty.
   */
  private Map<Class, List<TableRef>> entityIndex;

  private Map<Class<? extends EntityBase>, Class<? extends RemoteElement>> remoteClasses;

  public List<TableRef> getEntries(final Class<? extends EntityBase> entityClass) {
    return entityIndex.get(entityClass);
  }

  /**
   * Reverse lookup by linear scan using identity comparison; returns the first match in the map's
   * iteration order, or null when no entity maps to remoteClass.
   */
  public Class<? extends EntityBase> getEntityClass(final Class<? extends RemoteElement> remoteClass) {
    for (final Map.Entry<Class<? extends EntityBase>, Class<? extends RemoteElement>> e : remoteClasses
        .entrySet()) {
      if (e.getValue() == remoteClass) {
        return e.getKey();
      }
    }
    return null;
  }

  public List<Class> getEntityClasses() {
    return entityClasses;
  }

  public Class<? extends RemoteElement> getRemoteClass(final Class<? extends EntityBase> entityClass) {
    return remoteClasses.get(entityClass);
  }

  public void init() {
    registerEntityClasses();
    buildEntries();
    buildRemoteClasses();
  }

  /**
   * All lists are created before any annotation is read, so a ForeignKey may target a class
   * registered later. If class B carries a ForeignKey with targetClass A and fieldName c, A's list
   * gains a TableRef with targetClass B and columnName c, which deleteDependents uses to delete B
   * rows whose c equals a deleted A's id.
   */
  private void buildEntries() {
    entityIndex = new HashMap<Class, List<TableRef>>();
    for (final Class clazz : entityClasses) {
      final List<TableRef> references = new LinkedList<TableRef>();
      entityIndex.put(clazz, references);
    }

    for (final Class clazz : entityClasses) {
      final ForeignKey fk =
          (ForeignKey) clazz.getAnnotation(ForeignKey.class);
      if (fk != null) {
        final TableRef tr = new TableRef();
        tr.targetClass = clazz;
        tr.columnName = fk.fieldName();

        entityIndex.get(fk.targetClass()).add(tr);
      }
    }
  }

  private void registerEntityClasses() {
    entityClasses = new LinkedList<Class>();
    entityClasses.add(AppOrder.class);
    entityClasses.add(Bytes.class);
    entityClasses.add(Incrementor.class);
    entityClasses.add(Session.class);
    entityClasses.add(GoogleSession.class);
    entityClasses.add(CacheElement.class);
    entityClasses.add(HiddenPromotion.class);
    entityClasses.add(RemoteSearchRequest.class);
    entityClasses.add(Promotions.class);
    entityClasses.add(Promotion.class);
    entityClasses.add(PromotionLink.class);

    // Each controller receives the live list, and the order of getAllControllers decides where
    // their classes fall after the built-ins.
    for (final ApplicationController ac : AppFramework.getAllControllers()) {
      ac.populateWithPersistencyClasses(entityClasses);
    }
  }

  /**
   * Only classes carrying RemoteMapping get an entry; getRemoteClass returns null for the rest.
   */
  private void buildRemoteClasses() {
    remoteClasses = new HashMap<Class<? extends EntityBase>, Class<? extends RemoteElement>>();
    for (final Class clazz : entityClasses) {
      final RemoteMapping remoteMapping =
          (RemoteMapping) clazz.getAnnotation(RemoteMapping.class);
      if (remoteMapping != null) {
        remoteClasses.put(clazz, remoteMapping.remoteClass());
      }

    }

  }
}
