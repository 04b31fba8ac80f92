/*
 * Keeps one kind of locally stored folder and its child entities in step with Google Drive v2
 * through signed REST calls. pushChanges takes the session's current folder, creates or updates
 * its Drive folder when it has outgoing changes, runs a GoogleDriveSync over the subclass's entity
 * classes, records the sync state and then calls pullFolders. pullFolders lists the Drive folders
 * tagged with private type properties, inserts or updates the local rows for them, deletes local
 * rows Drive no longer returns, and refreshes each folder's users from its permissions. Both
 * methods share the session state's googleFolder, and pullFolders may replace it.
 */
package com.briverex.core.drive;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.google.GoogleSessionManager;
import com.briverex.core.google.UnauthorizedException;
import com.briverex.core.persistency.beans.GoogleFolder;
import com.briverex.core.persistency.beans.GoogleUser;
import com.briverex.core.persistency.beans.RemoteEntity;
import com.briverex.core.persistency.types.Role;
import com.briverex.core.persistency.values.CompoundList;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.LongValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.values.StringValue;
import com.briverex.core.persistency.values.Value;
import com.briverex.core.util.NetworkException;
import com.briverex.core.util.SyncStaleDataException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import thirdparty.scribe.model.Request;

/**
 * Syncs one folder type and its entity classes with Google Drive. Subclasses supply the classes
 * and the package the entity classes are looked up in.
 */
public abstract class FolderSync {

	public abstract Class<? extends GoogleFolder> getFolderClass();

	protected abstract List<Class<? extends RemoteEntity>> getEntityClasses(GoogleFolder folder);

	public abstract Class<? extends GoogleUser> getUserClass();

	protected abstract String getEntityPackageName();

	/**
	 * Adds the count of the current folder's row, matched by id with hasOutgoingChanges true, to
	 * the count of flagged rows under that folder in each entity class; for example, a clean
	 * folder with two flagged entities gives 2 and so returns true.
	 */
	public boolean hasPendingChanges() {
		GoogleFolder currentFolder = AppFramework.getSessionState().googleFolder;
		int n = AppFramework.getPersistency().count(getFolderClass(), new CompoundValue(new LongValue(currentFolder.id), new NamedObject("hasOutgoingChanges", true)));
		CompoundValue compoundValue = new CompoundValue(new NamedObject("parentId", currentFolder.id), new NamedObject("hasOutgoingChanges", true));
		for (Class<? extends RemoteEntity> entityClass : getEntityClasses(currentFolder)) {
			n += AppFramework.getPersistency().count(entityClass, compoundValue);
		}
		return n > 0;
	}

	public void pushChanges() throws UnauthorizedException, NetworkException, SyncStaleDataException {
		GoogleFolder currentFolder = AppFramework.getSessionState().googleFolder;
		try {
			// Collects conflicts from the etag check and from the entity sync, so the folder state
			// is still saved and folders are still pulled before SyncStaleDataException is thrown
			// at the end.
			boolean versionError = false;
			if (currentFolder.hasOutgoingChanges) {

				Map<String, String> properties = new HashMap<String, String>();

				// Version-2 folders are tagged "Company2" whatever the subclass is; other folders
				// use the folder class's simple name, which is the value pullFolders searches for.
				if (currentFolder.isStorageVersion2) {
					properties.put("documentfactory.com/type", "Company2");
				} else {
					properties.put("documentfactory.com/type", getFolderClass().getSimpleName());
				}
				properties.put("name", currentFolder.name);

				// Without an externalId the folder exists only locally, so it is first created
				// under the Drive root; a second PUT then attaches the properties, because the
				// create call sends only the title, parents and mime type.
				if (currentFolder.externalId == null) {
					JSONObject result = createRemoteFolder(currentFolder);
					currentFolder.externalId = (String) result.get("id");

					Request request = new Request(Verb.PUT, "https://www.googleapis.com/drive/v2/files/" + currentFolder.externalId);
					request.addHeader("Content-Type", "application/json");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("properties", toPropertyList(properties));
					request.addPayload(jsonObject.toJSONString());

					Response response = new GoogleSessionManager().executeSigned(request);
					// A failure here is a RuntimeException rather than a stale-data error;
					// externalTag stays unset for a new folder until pullFolders reads its etag.
					if (response.getCode() != 200) {
						throw new RuntimeException(response.getBody());
					}
				} else {
					Request request = new Request(Verb.PUT, "https://www.googleapis.com/drive/v2/files/" + currentFolder.externalId);
					request.addHeader("Content-Type", "application/json");
					// If-Match makes Drive refuse the update when the remote folder changed after
					// the stored etag; any non-200 reply counts as a version conflict instead of
					// being thrown.
					request.addHeader("If-Match", currentFolder.externalTag);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("title", buildFolderTitle(currentFolder));
					jsonObject.put("properties", toPropertyList(properties));
					request.addPayload(jsonObject.toJSONString());
					Response response = new GoogleSessionManager().executeSigned(request);
					if (response.getCode() != 200) {
						versionError = true;
					} else {
						JSONObject resultObject = (JSONObject) JSONValue.parse(response.getBody());
						// Keeps the new etag so that the next update's If-Match is accepted.
						currentFolder.externalTag = (String) resultObject.get("etag");
					}
				}
			}

			// Saved before the entity sync, so a newly assigned externalId or etag is kept even if
			// the sync throws.
			AppFramework.getPersistency().update(currentFolder);
			GoogleDriveSync sync = newSyncTask();
			try {
				sync.entityClasses.addAll(getEntityClasses(currentFolder));
				sync.folder = currentFolder;
				sync.parentId = currentFolder.id;
				// A null or NEVER_SYNCED lastSync becomes 0, so a folder first seen by
				// pullFolders, with lastSync -1, is synced from 0 rather than from -1.
				sync.lastSync = currentFolder.lastSync == null || NEVER_SYNCED.equals(currentFolder.lastSync) ? 0 : currentFolder.lastSync;
				sync.sync();
			} catch (SyncStaleDataException e) {
				versionError = true;
			}
			// Cleared even after a version conflict, which is reported through the exception
			// instead.
			currentFolder.hasOutgoingChanges = false;
			currentFolder.googleId = new GoogleSessionManager().getSession().googleId;
			currentFolder.lastSyncByUser = System.currentTimeMillis();
			AppFramework.getPersistency().update(currentFolder);
			// May point the session's googleFolder at a freshly persisted instance, while
			// currentFolder still refers to the object read at the start.
			pullFolders();

			if (versionError) {
				throw new SyncStaleDataException();
			}

		} catch (OAuthConnectionException e1) {
			// This throw leaves the try statement directly, so the NetworkException handler below
			// does not record lastSyncByUser for OAuth connection failures.
			throw new NetworkException();
		} catch (NetworkException e) {
			// For network failures raised inside the try, the attempt time is still stored before
			// rethrowing.
			currentFolder.lastSyncByUser = System.currentTimeMillis();
			AppFramework.getPersistency().update(currentFolder);
			throw e;
		}

	}

	/**
	 * POSTs a folder mime type with the Drive root as parent and returns the parsed created file,
	 * whose "id" the caller stores as externalId.
	 */
	private JSONObject createRemoteFolder(GoogleFolder folder) throws UnauthorizedException, NetworkException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("title", buildFolderTitle(folder));
		jsonObject.put("parents", JSONValue.parse("[{\"id\":\"root\"}]"));
		jsonObject.put("mimeType", "application/vnd.google-apps.folder");
		Request request = new Request(Verb.POST, "https://www.googleapis.com/drive/v2/files");
		request.addHeader("Content-Type", "application/json");
		request.addPayload(jsonObject.toJSONString());
		Response response = new GoogleSessionManager().executeSigned(request);
		String content = response.getBody();
		if (response.getCode() != 200) {
			throw new RuntimeException(content);
		}
		return (JSONObject) JSONValue.parse(content);
	}

	/**
	 * For example, an app id that translates to "Docs" and a folder named "Sales" give "Docs -
	 * Sales".
	 */
	private String buildFolderTitle(GoogleFolder folder) {
		return AppFramework.translate(AppFramework.getCurrentAppId()) + " - " + folder.name;
	}

	/**
	 * Every entry gets PRIVATE visibility, which matches the visibility the pullFolders query
	 * filters on, so pushed folders are found again.
	 */
	private JSONArray toPropertyList(Map<String, String> map) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : map.entrySet()) {
			JSONObject o = new JSONObject();
			o.put("key", e.getKey());
			o.put("value", e.getValue());
			o.put("visibility", "PRIVATE");
			list.add(o);
		}
		return list;
	}

	public void pullFolders() throws UnauthorizedException, NetworkException {
		try {
			String qValue;
			// The Company class also matches folders tagged "Company2", so version-2 folders are
			// pulled into the same class.
			if (getFolderClass().getSimpleName().equals("Company")) {
				qValue = "trashed=false and (properties has {key='documentfactory.com/type' and value='Company' and visibility='PRIVATE'} "
						+ "or properties has {key='documentfactory.com/type' and value='Company2' and visibility='PRIVATE'})";
			} else {
				qValue = "trashed=false and properties has {key='documentfactory.com/type' and value='" + getFolderClass().getSimpleName()
						+ "' and visibility='PRIVATE'}";
			}
			// The query and the field list contain spaces, quotes and braces, so both are
			// URL-encoded.
			qValue = URLEncoder.encode(qValue, "UTF-8");
			String fields = "items(etag,id,ownedByMe,properties(key,value),permissions(id,emailAddress,photoLink,role),title)";
			fields = URLEncoder.encode(fields, "UTF-8");
			// One request asks for up to 1000 items and receives only the listed fields.
			String qUrl = "https://www.googleapis.com/drive/v2/files?prettyPrint=false&maxResults=1000&q=" + qValue + "&fields=" + fields;
			Request request = new Request(Verb.GET, qUrl);
			Response response = new GoogleSessionManager().executeSigned(request);
			String content = response.getBody();
			if (response.getCode() != 200) {
				throw new RuntimeException(content);
			}
			JSONObject resultObject = (JSONObject) JSONValue.parse(content);
			JSONArray itemList = (JSONArray) resultObject.get("items");
			// Starts with every local folder of this class that has an externalId; each remote
			// match is removed, so what remains after the loop is deleted locally.
			Map<String, GoogleFolder> foldersToDelete = getFoldersByExternalId();
			if (itemList != null) {
				for (Object item : itemList) {
					JSONObject folderObject = (JSONObject) item;
					GoogleFolder folder = foldersToDelete.remove(folderObject.get("id"));
					boolean isNew = folder == null;
					if (isNew) {
						folder = getFolderClass().newInstance();
						folder.sessionId = AppFramework.getSessionId();
						folder.googleId = new GoogleSessionManager().getSession().googleId;
						// Makes pushChanges sync a newly seen folder from 0.
						folder.lastSync = NEVER_SYNCED;
					}
					Map<String, String> properties = toStringMap((JSONArray) folderObject.get("properties"));

					// The query returns only folders carrying the type key, so this lookup finds a
					// value for each item.
					folder.isStorageVersion2 = properties.get("documentfactory.com/type").equals("Company2");
					folder.externalTag = (String) folderObject.get("etag");
					folder.externalId = (String) folderObject.get("id");
					folder.name = properties.get("name");
					folder.ownedByMe = (Boolean) folderObject.get("ownedByMe");
					// The row now mirrors Drive, so it has no outgoing changes.
					folder.hasOutgoingChanges = false;
					if (isNew) {
						AppFramework.getPersistency().insert(folder);
					} else {
						AppFramework.getPersistency().update(folder);
					}
					// When this folder equals the session's current folder, the session is
					// switched to this updated instance.
					if (folder.equals(AppFramework.getSessionState().googleFolder)) {
						AppFramework.getSessionState().googleFolder = folder;
					}
					// folder.id becomes the users' parentId, so this runs after the insert or
					// update.
					syncPermissions((JSONArray) folderObject.get("permissions"), folder);
				}

			}
			for (GoogleFolder folder : foldersToDelete.values()) {
				AppFramework.getPersistency().delete(folder);
			}
		} catch (UnsupportedEncodingException | IllegalAccessException | InstantiationException e) {
			throw new RuntimeException(e);
		} catch (OAuthConnectionException e) {
			throw new NetworkException();
		}
	}

	/**
	 * Each push gets a fresh GoogleDriveSync bound to the subclass's entity package.
	 */
	private GoogleDriveSync newSyncTask() {
		return new GoogleDriveSync(getEntityPackageName());
	}

	/** Marks a folder that has never been synchronised. */
	public static final Long NEVER_SYNCED = -1L;

	/**
	 * Folders without an externalId are left out of the map, so pullFolders never deletes them.
	 */
	private Map<String, GoogleFolder> getFoldersByExternalId() {
		Map<String, GoogleFolder> map = new HashMap<String, GoogleFolder>();
		String googleId = new GoogleSessionManager().getSession().googleId;
		Value googleIdValue;
		// Without a googleId in the session the filter uses only the bare field name; with one,
		// the id value is added to the list.
		if (googleId == null) {
			googleIdValue = new StringValue("googleId");
		} else {
			googleIdValue = new CompoundList(new StringValue("googleId"), new NamedObject("googleId", googleId));
		}
		CompoundValue bothParamsValue = new CompoundValue(googleIdValue, new NamedObject("sessionId", AppFramework.getDeviceLanguage()));
		for (GoogleFolder folder : AppFramework.getPersistency().findAll(getFolderClass(), bothParamsValue)) {
			if (folder.externalId != null) {
				map.put(folder.externalId, folder);
			}
		}
		return map;
	}

	/**
	 * Keys the folder's stored users by externalId; if two users share an id, the later one
	 * overwrites the earlier.
	 */
	private Map<String, GoogleUser> getUsersByExternalId(GoogleFolder folder) {
		Map<String, GoogleUser> map = new HashMap<String, GoogleUser>();
		for (GoogleUser user : AppFramework.getPersistency().findAll(getUserClass(), new NamedObject("parentId", folder.id))) {
			map.put(user.externalId, user);
		}
		return map;
	}

	/**
	 * Turns Drive's key/value property objects into a map; when a key repeats, its last value
	 * wins.
	 */
	private Map<String, String> toStringMap(JSONArray list) {
		Map<String, String> map = new HashMap<String, String>();
		for (Object object : list) {
			JSONObject obj = (JSONObject) object;
			map.put((String) obj.get("key"), (String) obj.get("value"));
		}
		return map;
	}

	private Long downloadPicture(String qUrl) {
		Request request = new Request(Verb.GET, qUrl);
		// Sent with request.send, not through GoogleSessionManager, so it carries no signing; any
		// non-200 reply throws.
		Response response = request.send();
		if (response.getCode() != 200) {
			throw new RuntimeException();
		}
		InputStream in = response.getStream();
		try {
			byte[] imageBytes = IOUtils.toByteArray(in);
			// The picture's shrunk bytes are stored as a bytes row, and pictureBytesId holds that
			// row's id.
			imageBytes = AppFramework.getImageTools().shrink(imageBytes, 400000);
			return AppFramework.saveBytes(imageBytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure, so the response stream is always closed.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Adds a user for each permission id not yet stored and deletes stored users whose ids Drive
	 * no longer lists; users already stored are left unchanged.
	 */
	private void syncPermissions(JSONArray permissions, GoogleFolder folder) {
		try {
			Map<String, GoogleUser> toDelete = getUsersByExternalId(folder);
			for (Object object : permissions) {
				JSONObject extPerm = (JSONObject) object;
				String externalId = (String) extPerm.get("id");
				// remove returns null only for ids with no stored user, so a permission listed
				// twice adds one user and then keeps it.
				if (toDelete.remove(externalId) == null) {
					GoogleUser user = getUserClass().newInstance();
					user.sessionId = AppFramework.getSessionId();
					user.parentId = folder.id;
					user.emailaddress = ((String) extPerm.get("emailAddress")).toLowerCase();
					user.role = Role.fromGoogleXml((String) extPerm.get("role"));
					user.externalId = externalId;
					String pictureUrl = (String) extPerm.get("photoLink");
					// The picture is downloaded only when the permission has a photoLink;
					// otherwise pictureBytesId stays unset.
					if (pictureUrl != null) {
						user.pictureBytesId = downloadPicture(pictureUrl);
					}
					AppFramework.getPersistency().insert(user);
				}

			}
			for (GoogleUser u : toDelete.values()) {
				AppFramework.getPersistency().delete(u);
			}

		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
