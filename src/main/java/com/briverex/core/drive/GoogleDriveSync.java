/*
 * Syncs local RemoteEntity records under one parentId with files in a Google Drive folder in both
 * directions, using the Drive v2 REST endpoints. The caller sets folder, parentId, lastSync and
 * entityClasses before calling sync. sync first uploads every entity flagged with outgoing
 * changes. It then lists the folder's files modified after lastSync through fetchPage, page by
 * page, inserting or updating the matching local entities and downloading content where needed.
 * lastSync rises to the newest modifiedDate seen and is copied into folder.lastSync; conflicts
 * found during upload become SyncStaleDataException only after the download pass.
 */
package com.briverex.core.drive;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.google.GoogleSessionManager;
import com.briverex.core.google.UnauthorizedException;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.beans.GoogleFolder;
import com.briverex.core.persistency.beans.RemoteEntity;
import com.briverex.core.util.NetworkException;
import com.briverex.core.util.SyncStaleDataException;
import com.briverex.core.util.Utf8Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import thirdparty.scribe.model.Request;

public class GoogleDriveSync {
    public GoogleFolder folder;
    /**
     * Millisecond timestamp; the listing asks only for files modified strictly after it, and
     * fetchPage raises it as items are read.
     */
    public long lastSync;
    /**
     * Each class's simple name is both the type value searched for in the listing query and the
     * class name that fetchPage loads under packageName.
     */
    public List<Class<? extends RemoteEntity>> entityClasses =
            new LinkedList<Class<? extends RemoteEntity>>();
    public Long parentId;

    /**
     * Prefix for Class.forName in fetchPage; the type property is appended after a dot, so "com.x"
     * with type "Note" loads com.x.Note.
     */
    private final String packageName;
    /**
     * When an incoming item equals this entity, fetchPage applies it and downloads its content
     * even if the etag has not changed.
     */
    private RemoteEntity currentEntity;

    public GoogleDriveSync(final String packageName) {
        this.packageName = packageName;
    }

    public void sync() throws SyncStaleDataException {
        try {
            try {
                boolean syncError = false;
                for (Class<? extends RemoteEntity> entityClass : entityClasses) {
                    // Only entities of this class under the current parentId that still carry
                    // hasOutgoingChanges are pushed.
                    List<? extends RemoteEntity> outgoingChangeEntity =
                            AppFramework.getPersistency().findAll(
                                    entityClass,
                                    new CompoundValue(new NamedObject("parentId", parentId),
                                            new NamedObject("hasOutgoingChanges", true)));
                    AppFramework.setStatus("Storing " + outgoingChangeEntity.size()
                            + " updates for class:" + entityClass.getSimpleName());
                    for (RemoteEntity entity : outgoingChangeEntity) {
                        Request request;
                        // No externalId means the file was never uploaded, so it is created with
                        // POST; otherwise it is replaced with PUT, and If-Match carries the stored
                        // etag so the server refuses the write if the remote copy has changed.
                        if (entity.externalId == null) {
                            request =
                                    new Request(
                                            Verb.POST,
                                            "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart");
                        } else {
                            request =
                                    new Request(
                                            Verb.PUT,
                                            "https://www.googleapis.com/upload/drive/v2/files/"
                                                    + entity.externalId + "?uploadType=multipart");
                            request.addHeader("If-Match", entity.externalTag);
                        }
                        // Declares the multipart boundary; the body bytes come entirely from
                        // writePayload, which is given the target folder's id.
                        request.addHeader("Content-Type", "multipart/related; boundary=\"foo_bar_baz\"");
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        PrintStream out = Utf8Converter.utf8PrintStream(buffer);
                        entity.writePayload(out, buffer, folder.externalId);
                        request.addPayload(buffer.toByteArray());
                        Response response = new GoogleSessionManager().executeSigned(request);
                        String body = response.getBody();
                        int code = response.getCode();
                        if (code == 412) {
                            // The remote copy changed since our etag; drop the local change and report stale data.
                            AppFramework.setStatus("Http code 412, externalId: " + entity.externalTag);
                            // The conflict is only recorded here: the loop goes on with the
                            // remaining entities, and the download pass still runs before
                            // SyncStaleDataException is thrown.
                            syncError = true;
                            entity.hasOutgoingChanges = false;
                            AppFramework.getPersistency().update(entity);
                        } else if (code != 200) {
                            // Any other non-200 status aborts the whole sync with the response
                            // body as message; entities uploaded earlier in the loop have already
                            // been saved.
                            throw new RuntimeException(body);
                        } else {
                            // On success the server's id and etag replace the local ones, so the
                            // next PUT sends the new etag in If-Match.
                            JSONObject json = (JSONObject) JSONValue.parse(body);
                            entity.externalId = (String) json.get("id");
                            entity.externalTag = (String) json.get("etag");
                            AppFramework.setStatus("new etag: " + entity.externalTag);
                            entity.hasOutgoingChanges = false;
                            readOwners(entity, (JSONArray) json.get("owners"));
                            AppFramework.getPersistency().update(entity);
                        }
                    }
                }
                String q = "";
                boolean first = true;
                // With entityClasses Note and Tag the query reads: trashed=false and modifiedDate
                // > 'lastSync as UTC' and ('folderId' in parents) and (properties has
                // {...'Note'...} or properties has {...'Tag'...}). With no classes the final group
                // is an empty "()".
                q +=
                        "trashed=false and modifiedDate > '" + formatDate(lastSync) + "' and ('"
                                + folder.externalId + "' in parents) and (";
                for (Class<? extends RemoteEntity> entityClass : entityClasses) {
                    // first makes " or " appear only between terms, never before the first one.
                    if (first) {
                        first = false;
                    } else {
                        q += " or ";
                    }
                    q +=
                            "properties has {key='documentfactory.com/type' and value='"
                                    + entityClass.getSimpleName() + "' and visibility='PRIVATE'}";
                }
                q += ")";
                // Results come 500 per page ordered by creation date, and fields trims each item
                // to what fetchPage reads, plus nextLink for paging.
                String url =
                        "https://www.googleapis.com/drive/v2/files?maxResults=500&prettyPrint=false"
                                + "&orderBy=createdDate" + "&q=" + URLEncoder.encode(q, "UTF-8");
                String fields =
                        "items(modifiedDate,etag,id,properties(key,value),downloadUrl,owners),nextLink";
                url += "&fields=" + URLEncoder.encode(fields, "UTF-8");
                // fetchPage returns the next page's URL, or null after the last page. lastSync can
                // rise during the loop, but the query in url keeps the value it had when the query
                // was built.
                do {
                    url = fetchPage(url);
                } while (url != null);
                // Set only after every page has succeeded; an exception on any page leaves
                // folder.lastSync unchanged, though lastSync itself may already have moved.
                folder.lastSync = lastSync;
                if (syncError) {
                    throw new SyncStaleDataException();
                }
            } catch (NetworkException e) {
                throw e;
            } catch (OAuthConnectionException e) {
                throw new NetworkException();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            // sync() declares only SyncStaleDataException, yet other checked ones such as
            // UnauthorizedException still reach the caller unchanged through this.
            throw sneakyThrow(t);
        }
    }

    /**
     * Formats milliseconds since the epoch as UTC with milliseconds; for example 0 becomes
     * "1970-01-01T00:00:00.000Z".
     */
    private String formatDate(final long value) {
        DateFormat format = dateFormat();
        Date date = new Date(value);
        return format.format(date);
    }

    /**
     * A new SimpleDateFormat is built on each call, so formatDate and parseDate use the same
     * pattern without sharing one formatter instance.
     */
    private DateFormat dateFormat() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("Zulu"));
        return format;
    }

    /**
     * Reads one page of the listing, applies each item to local storage and returns the page's
     * nextLink, or null when there is none. Reflection failures become RuntimeException and OAuth
     * connection failures become NetworkException.
     */
    @SuppressWarnings("deprecation")
    private String fetchPage(final String url) throws UnauthorizedException, NetworkException {
        try {
            Request request = new Request(Verb.GET, url);
            Response response = new GoogleSessionManager().executeSigned(request);
            String body = response.getBody();
            if (response.getCode() != 200) {
                throw new RuntimeException(body);
            }
            JSONObject json = (JSONObject) JSONValue.parse(body);
            JSONArray items = null;
            // A single-file response of kind "drive#file" is wrapped in a one-item array so both
            // response shapes go through the same loop; a listing without items goes straight to
            // nextLink.
            if ("drive#file".equals(json.get("kind"))) {
                items = new JSONArray();
                items.add(json);
            } else {
                items = (JSONArray) json.get("items");
            }
            if (items != null) {
                AppFramework.setStatus("Retrieving " + items.size() + " updates");
                for (Iterator<JSONObject> it = items.iterator(); it.hasNext();) {
                    JSONObject item = it.next();
                    Map<String, String> properties = readProperties((JSONArray) item.get("properties"));
                    // The type property names the local class. If the property is missing the name
                    // ends in ".null", and the ClassNotFoundException is rethrown as
                    // RuntimeException.
                    Class entityClass =
                            Class.forName(packageName + "." + properties.get("documentfactory.com/type"));
                    List<? extends RemoteEntity> existing =
                            AppFramework.getPersistency().findAll(entityClass,
                                    new CompoundValue(new NamedObject("parentId", parentId),
                                            new NamedObject("externalId", item.get("id"))));
                    RemoteEntity entity = null;
                    // If several local rows share parentId and externalId, only the first one is
                    // used.
                    if (existing.size() != 0) {
                        entity = existing.get(0);
                    }
                    boolean entityLoaded = entity != null;
                    AppFramework.setStatus("updating object: " + entityClass.getSimpleName() + " properties:"
                            + properties);
                    if (!entityLoaded) {
                        // New entities are created through the public no-argument constructor and
                        // placed under the current parentId.
                        entity = (RemoteEntity) entityClass.newInstance();
                        entity.parentId = parentId;
                    }
                    String etag = (String) item.get("etag");
                    // An item whose etag equals the stored one is skipped entirely unless it
                    // equals currentEntity.
                    if (!etag.equals(entity.externalTag) || entity.equals(currentEntity)) {
                        entity.externalTag = etag;
                        entity.externalId = (String) item.get("id");
                        readOwners(entity, (JSONArray) item.get("owners"));
                        applyProperties(entity, properties);
                        // The remote state wins, so any pending local change flag is cleared. The
                        // entity is inserted when new and updated otherwise, before any content is
                        // fetched.
                        entity.hasOutgoingChanges = false;
                        if (!entityLoaded) {
                            AppFramework.getPersistency().insert(entity);
                        } else {
                            AppFramework.getPersistency().update(entity);
                        }
                        // requiresContent is passed true for a newly inserted entity. Downloaded
                        // content is read and saved with a second update, and the stream is closed
                        // even if readContent throws.
                        if (entity.requiresContent(!entityLoaded) || entity.equals(currentEntity)) {
                            InputStream downloadStream =
                                    download((String) item.get("downloadUrl"));
                            try {
                                entity.readContent(downloadStream);
                            } finally {
                                IOUtils.closeQuietly(downloadStream);
                            }
                            AppFramework.getPersistency().update(entity);
                            if (entity.equals(currentEntity)) {
                                currentEntity = entity;
                            }
                        }
                    }
                    // Runs for every item, including skipped ones, so lastSync ends at the newest
                    // modifiedDate seen.
                    long modifiedStamp = parseDate((String) item.get("modifiedDate"));
                    if (modifiedStamp > lastSync) {
                        lastSync = modifiedStamp;
                    }
                }
            }
            String nextLink = (String) json.get("nextLink");
            return nextLink;
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (final InstantiationException e) {
            throw new RuntimeException(e);
        } catch (final ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (OAuthConnectionException e) {
            throw new NetworkException();
        }
    }

    /**
     * Turns Drive's list of key/value objects into a map; if a key repeats, the last value wins.
     */
    private Map<String, String> readProperties(final JSONArray properties) {
        Map<String, String> values = new HashMap<String, String>();
        for (Iterator<JSONObject> it = properties.iterator(); it.hasNext();) {
            JSONObject o = it.next();
            values.put((String) o.get("key"), (String) o.get("value"));
        }
        return values;
    }

    /**
     * Only the first owner is read; an empty owners array makes iterator().next() throw
     * NoSuchElementException.
     */
    private void readOwners(final RemoteEntity entity, final JSONArray owners) {
        JSONObject owner = (JSONObject) owners.iterator().next();
        entity.ownedByMe = (Boolean) owner.get("isAuthenticatedUser");
        entity.owner = (String) owner.get("displayName");
    }

    /**
     * Reverses formatDate; a date string that does not fit the pattern becomes a RuntimeException.
     */
    private long parseDate(final String value) {
        try {
            DateFormat format = dateFormat();
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any non-200 status throws a RuntimeException with no message. On success the caller gets the
     * open response stream and closes it, as fetchPage does.
     */
    private InputStream download(final String url) throws UnauthorizedException, NetworkException {
        Request request = new Request(Verb.GET, url);
        Response response = new GoogleSessionManager().executeSigned(request);
        if (response.getCode() != 200) {
            throw new RuntimeException();
        }
        return response.getStream();
    }

    /**
     * isDeleted depends only on whether the key is present, not on its value; the properties are
     * then passed to updateFromProperties.
     */
    private void applyProperties(final RemoteEntity entity, final Map<String, String> properties) {
        entity.isDeleted = properties.containsKey("isDeleted");
        entity.updateFromProperties(properties);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
