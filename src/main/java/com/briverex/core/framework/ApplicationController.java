/*
 * Base class that an app extends to plug into the framework, with hooks for drawer items, home
 * cards, sync, clicks, uploads, back presses and persistence setup. Each hook has a default here:
 * no action, false, true for allowEdit, or null for getSyncHelper. needsAutoSync combines the
 * session's auto-sync flags with the time since the user's last folder sync.
 */
package com.briverex.core.framework;

import com.briverex.core.component.application.drawer.DrawerContents;
import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.drive.FolderSync;
import com.briverex.core.util.Persistable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/*
  This is the main block that plugs into the core framework.
 */
public abstract class ApplicationController implements Persistable {

    protected boolean needsAutoSync(Session session) {
        Long lastSync = AppFramework.getSessionState().googleFolder.lastSyncByUser;
        // A missing sync time counts as zero, so the elapsed time is the whole epoch and the
        // ten-minute test passes.
        if(lastSync == null) {
            lastSync = 0L;
        }

        long timeSinceLastSync = System.currentTimeMillis() - lastSync;

        // Example: a last sync 12 minutes ago gives 720000 > 600000, so the result is true when
        // autoSync is on and no sync just happened. Under ten minutes, the current controller's
        // hasPendingChanges decides, and it is only called in that case.
        return session.autoSync &&
               !session.autoSyncJustHappened &&
                (timeSinceLastSync > 10 * 60 * 1000 || AppFramework.getCurrentController().getSyncHelper().hasPendingChanges());
    }

    public boolean allowEdit() {
        return true;
    }

    public void fillDrawer(DrawerContents drawerContents) {
    }

    public void fillHomeCards(List<Card> cards, boolean forTablet) {
    }

    public FolderSync getSyncHelper() {
        return null;
    }

    public void handleClick(String text) {
    }

    public void handleFileUpload(File file) {
    }

    public boolean hasSyncButton() {
        return false;
    }

    public void populateWithPersistencyClasses(List<Class> list) {
    }

    public void populateXMLConfiguration(HashMap<Class, String> beans) {
    }

    public void prePopulateSessionObject(SessionState sessionState) {
    }

    public boolean handleBack(Screen screen) {
        return false;
    }

    public boolean handleBack(Component component) {
        return false;
    }
}
