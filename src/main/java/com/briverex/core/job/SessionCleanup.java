/*
 * Deletes Session rows whose last contact lies more than SESSION_TIMEOUT_IN_MS in the past, but
 * only in a debug build, after first running a vacuum analyse statement.
 */
package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.Session;

import java.util.List;

/**
 * This cleaner removes sessions which have a lastContact time older than {@link #SESSION_TIMEOUT_IN_MS}
 */
public class SessionCleanup extends Job {

    public static final long SESSION_TIMEOUT_IN_MS = 86400000L;

    @Override
    public void doRun() {
        if (AppFramework.isDebugBuild()) {
            Persistency persistency = AppFramework.getPersistency();
            persistency.execute("vacuum analyse");
            // All sessions are loaded and the timeout check is done in memory, not in the query.
            List<Session> sessions = AppFramework.getPersistency().findAll(Session.class, null);
            int cleaned = 0;
            for (Session session : sessions) {
                // Sessions with a null lastContact are never removed; lastContact 1,000 with now
                // 86,401,001 gives 86,400,001, above the timeout, so that session is deleted.
                if (session.lastContact != null && System.currentTimeMillis() - session.lastContact > SESSION_TIMEOUT_IN_MS) {
                    cleaned++;
                    persistency.delete(session);
                }
            }

            AppFramework.setStatus("SessionCleanup: cleaned " + cleaned + " sessions.");
        }
    }
}
