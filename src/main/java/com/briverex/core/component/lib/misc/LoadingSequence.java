/*
 * Loads a chain of LongLoadingComponents one at a time, in the order they were added. The first
 * one to attach starts the chain: onStart runs and the client is asked for that element's width.
 * The reply comes back through the "sync" command as an event, which handleResult turns into
 * loadContent(width) before asking for the next width; onComplete runs after the last.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.framework.AppFramework;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/*
  Used with LongLoadingComponent.
 */
public class LoadingSequence implements Serializable {

    List<LongLoadingComponent> components = new LinkedList<>();

    public void add(LongLoadingComponent component) {
        components.add(component);
    }

    public void startIfFirst(LongLoadingComponent component) {
        if(components.indexOf(component) == 0) {
            onStart();
            fireEvent(component);
        }
    }

    public void handleResult(LongLoadingComponent component, String widthString) {
        // No width in the reply means 100; "320" gives 320, and text that is not an integer throws
        // NumberFormatException.
        int width = widthString == null ? 100 : Integer.parseInt(widthString);
        // Removes the spinner that attach added, before the real content is built.
        component.detachChildren();
        component.loadContent(width);

        int index = components.indexOf(component);

        // With three components, the reply for the one at index 2 ends the chain; replies for
        // index 0 and 1 request the next width.
        if(index == components.size() - 1) {
            onComplete();
        } else {
            fireEvent(components.get(index + 1));
        }
    }

    private void fireEvent(LongLoadingComponent component) {
        // asks the client to send the width of the component back as an event
        component.executeScript("wikit.handleEvent('" + component.getElementId() + "', $(\"#" + component.getElementId() + "\").width());");

        // Uses the page update that handleRequest installs, so this must run while a request is
        // being handled.
        AppFramework.getPageUpdate().waitingForUserInput = false;
    }

    protected void onStart() {
    }

    protected void onComplete() {
    }
}
