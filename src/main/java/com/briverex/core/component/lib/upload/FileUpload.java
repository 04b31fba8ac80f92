/*
 * Button that uploads a file and reports the outcome to an UploadListener through the events
 * start, error, ok, canceled and web-ready-<id>. In a debug build, attach adds a file input and
 * initializes client-side upload with uploadId, and a start event only notifies the listener.
 * Otherwise a click calls onStart and syncs a start event back. onEvent then records this upload
 * as the session's pending upload and starts a framework file upload. The backend later calls
 * sendResult, sendError or sendCanceled. Each sends the matching event, which onEvent passes on to
 * the listener.
 */
package com.briverex.core.component.lib.upload;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.FrameworkBackend;

import java.io.Serializable;

public class FileUpload extends Button {

    public interface UploadListener extends Serializable {

        void onStart();

        void onOk(byte[] bytes);

        void onError();

        void onCanceled();

    }

    private UploadListener listener;
    /**
     * Holds the bytes from sendResult until the ok event arrives and hands them to onOk.
     */
    private byte[] uploadedBytes;
    private String uploadId;

    @Override
    public void attach() {
        if (!AppFramework.isDebugBuild()) {
            // Installed only outside debug builds, and before super.attach runs; in debug builds
            // the file input set up below starts the upload instead.
            setClickListener(new Task() {

                @Override
                public void invoke() {
                    listener.onStart();
                    String id = getElementId();

                    executeScript("wikit.remoteInterface('sync', '[[\"" + id + "\", \"start\"]]');");
                }
            });
        }
        super.attach();

        if (AppFramework.isDebugBuild()) {
            executeScript("me.append(\"<input type='file' name='file'>\");");
            executeScript("wikit.initUpload('" + getElementId() + "','" + uploadId + "');");
            addClass("wikit-upload-button");
        }
        addClass("clickable");
    }

    @Override
    public void onEvent(final String details) {
        if ("start".equals(details)) {
            if (AppFramework.isDebugBuild()) {
                listener.onStart();
            } else {
                // Registering this component on the session lets the backend locate the pending
                // upload when it reports the result.
                AppFramework.getSessionState().pendingUpload = this;
                AppFramework.startFileUpload(uploadId);
            }
        } else if ("error".equals(details)) {
            listener.onError();
        } else if ("ok".equals(details)) {
            listener.onOk(uploadedBytes);
        } else if ("canceled".equals(details)) {
            listener.onCanceled();
        } else if (details != null && details.startsWith("web-ready-")) {
            // The text after the prefix must be a decimal number, e.g. "web-ready-42" loads the
            // bytes stored under 42; anything else makes parseLong throw NumberFormatException.
            Long id = Long.parseLong(details.substring("web-ready-".length()));
            listener.onOk(AppFramework.loadBytes(id));
        } else {
            // Any other event is passed to Button's own handling.
            super.onEvent(details);
        }
    }

    public void sendCanceled(FrameworkBackend frameworkBackend) {
        frameworkBackend.sendScript("wikit.remoteInterface('sync', '[[\"" + getElementId() + "\", \"canceled\"]]');");
    }

    public void sendError(FrameworkBackend frameworkBackend) {
        frameworkBackend.sendScript("wikit.remoteInterface('sync', '[[\"" + getElementId() + "\", \"error\"]]');");
    }

    /**
     * The bytes must be stored before the ok event is sent, because onEvent reads them when that
     * event comes back.
     */
    public void sendResult(byte[] bytes, FrameworkBackend frameworkBackend) {
        this.uploadedBytes = bytes;
        frameworkBackend.sendScript("wikit.remoteInterface('sync', '[[\"" + getElementId() + "\", \"ok\"]]');");
    }

    /**
     * Only subclasses can construct it; it has no label text and no click task at first.
     */
    protected FileUpload() {
        super((String) null, null);
    }

}
