/*
 * Base for entities mirrored to a remote file store, holding their remote ids, ownership, deletion
 * state and pending-change flag. writePayload writes one multipart body: a JSON metadata part
 * built from getFileName, getMimeType and createProperties, then whatever the writeXMLContent hook
 * emits. Subclasses adjust the output by overriding the file name, MIME type and the content and
 * property hooks; property reading and the content-request hook are not called here.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.framework.AppFramework;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;


public abstract class RemoteEntity extends EntityBase {

    protected static final String NULL_VALUE = "null";

    public Long parentId;

    public boolean ownedByMe;

    public String externalId;

    public String externalTag;

    public boolean hasOutgoingChanges;

    public boolean isDeleted;

    public String owner;

    /**
     * Used as the metadata title in writePayload; subclasses override it to give their own name.
     */
    protected String getFileName() {
        return "do not delete";
    }

    protected String getMimeType() {
        return "application/octet-stream";
    }

    /**
     * Hook that enables subclasses to write their content.
     */
    public void writeXMLContent(PrintStream pb, OutputStream xmlStream) {
    }

    /**
     * Hook that enables subclasses to read their content.
     */
    public void readContent(InputStream xmlStream) {
    }

    /**
     * Hook that enables subclasses to add custom properties.
     */
    public void populateProperties(Map<String, String> properties) {
    }

    /**
     * Hook that enables subclasses to read custom properties.
     */
    public void updateFromProperties(Map<String, String> properties) {
    }

    /**
     * Hook that enables subclasses to indicate if they wish to receive the
     * content.
     */
    public boolean requiresContent(boolean isIncoming) {
        return false;
    }

    /**
     * Writes the opening boundary, a JSON content-type header and a blank line, then the metadata
     * JSON, a blank line, the subclass content and the closing boundary, and flushes. The
     * description is the current time in milliseconds, and the metadata text is also reported
     * through AppFramework.setStatus. This method itself writes only to pb; xmlStream is only
     * handed on to writeXMLContent.
     */
    public void writePayload(PrintStream pb, ByteArrayOutputStream xmlStream,
            String parentFolderId) {
        pb.println("--foo_bar_baz");
        pb.println("Content-Type: application/json; charset=UTF-8");
        pb.println();

        JSONObject metadata = new JSONObject();
        metadata.put("title", getFileName());
        metadata.put("description", String.valueOf(System
                .currentTimeMillis()));
        metadata.put("properties", createProperties());
        // Builds a one-element parents array, for example [{"id":"abc"}] for parentFolderId "abc",
        // by parsing the concatenated JSON text.
        metadata.put("parents", JSONValue.parse("[{\"id\":\""
                + parentFolderId + "\"}]"));
        metadata.put("mimeType", getMimeType());

        String payload = metadata.toJSONString();
        AppFramework.setStatus("syncing, storing: " + payload);
        pb.println(payload);
        pb.println();

        writeXMLContent(pb, xmlStream);
        pb.println("--foo_bar_baz--");
        pb.flush();
    }

    /**
     * Turns the properties map into an array of {key, value, visibility: PRIVATE} objects; order
     * follows HashMap iteration and is not fixed.
     */
    private JSONArray createProperties() {
        Map<String, String> properties = new HashMap<String, String>();
        // Every entity records its simple class name, and isDeleted is added only when true.
        properties.put("documentfactory.com/type", getClass()
                .getSimpleName());
        if (isDeleted) {
            properties.put("isDeleted", "true");
        }
        // Called after the defaults are set, so subclasses can add keys or overwrite them.
        populateProperties(properties);
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            JSONObject entryObject = new JSONObject();
            entryObject.put("key", entry.getKey());
            entryObject.put("value", entry.getValue());
            entryObject.put("visibility", "PRIVATE");
            jsonArray.add(entryObject);
        }
        return jsonArray;
    }

}
