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

import thirdparty.b.b;
import thirdparty.json.a;
import thirdparty.json.c;
import thirdparty.json.d;
import thirdparty.scribe.exceptions.OAuthConnectionException;
import thirdparty.scribe.model.Verb;
import thirdparty.scribe.model.f;

/**
 * Syncs one folder type and its entity classes with Google Drive. Subclasses supply the classes
 * and the sync key.
 */
public abstract class FolderSync {

	public abstract Class<? extends GoogleFolder> getFolderClass();

	protected abstract List<Class<? extends RemoteEntity>> getEntityClasses(GoogleFolder folder);

	public abstract Class<? extends GoogleUser> getUserClass();

	protected abstract String getSyncKey();

	public boolean hasPendingChanges() {
		GoogleFolder currentFolder = AppFramework.getSessionState().googleFolder;
		// Counts the folder itself by id, plus every entity under it that has outgoing changes.
		int n = AppFramework.getPersistency().count2(getFolderClass(), new CompoundValue(new LongValue(currentFolder.id), new NamedObject("hasOutgoingChanges", true)));
		CompoundValue compoundValue = new CompoundValue(new NamedObject("parentId", currentFolder.id), new NamedObject("hasOutgoingChanges", true));
		for (Class<? extends RemoteEntity> entityClass : getEntityClasses(currentFolder)) {
			n += AppFramework.getPersistency().count2(entityClass, compoundValue);
		}
		return n > 0;
	}

	public void pushChanges() throws UnauthorizedException, NetworkException, SyncStaleDataException {
		GoogleFolder currentFolder = AppFramework.getSessionState().googleFolder;
		try {
			boolean versionError = false;
			// On a stale tag the error is only recorded, not thrown, so the entity sync, the local
			// save and the folder pull still run before the caller gets SyncStaleDataException.
			if (currentFolder.hasOutgoingChanges) {

				Map<String, String> properties = new HashMap<String, String>();

				// Version 2 folders are tagged "Company2" whatever the subclass. pullFolders
				// queries both "Company" and "Company2" and sets isStorageVersion2 back from this
				// tag, so the two must stay in step.
				if (currentFolder.isStorageVersion2) {
					properties.put("documentfactory.com/type", "Company2");
				} else {
					properties.put("documentfactory.com/type", getFolderClass().getSimpleName());
				}
				properties.put("name", currentFolder.name);

				if (currentFolder.externalId == null) {
					c result = createRemoteFolder(currentFolder);
					currentFolder.externalId = (String) result.get("id");

					thirdparty.scribe.model.a request = new thirdparty.scribe.model.a(Verb.PUT, "https://www.googleapis.com/drive/v2/files/" + currentFolder.externalId);
					request.a("Content-Type", "application/json");
					c jsonObject = new c();
					jsonObject.put("properties", toPropertyList(properties));
					request.a(jsonObject.a());

					f response = new GoogleSessionManager().executeSigned(request);
					if (response.d() != 200) {
						throw new RuntimeException(response.b());
					}
				} else {
					thirdparty.scribe.model.a request = new thirdparty.scribe.model.a(Verb.PUT, "https://www.googleapis.com/drive/v2/files/" + currentFolder.externalId);
					request.a("Content-Type", "application/json");
					// The stored etag makes this update conditional: if the remote folder changed
					// since the last pull, the server refuses it and versionError is set.
					request.a("If-Match", currentFolder.externalTag);
					c jsonObject = new c();
					jsonObject.put("title", buildFolderTitle(currentFolder));
					jsonObject.put("properties", toPropertyList(properties));
					request.a(jsonObject.a());
					f response = new GoogleSessionManager().executeSigned(request);
					if (response.d() != 200) {
						versionError = true;
					} else {
						c resultObject = (c) d.a(response.b());
						currentFolder.externalTag = (String) resultObject.get("etag");
					}
				}
			}

			AppFramework.getPersistency().update(currentFolder);
			GoogleDriveSync sync = newSyncTask();
			try {
				sync.entityClasses.addAll(getEntityClasses(currentFolder));
				sync.folder = currentFolder;
				sync.parentId = currentFolder.id;
				// Both null and NEVER_SYNCED (-1) start the sync from 0.
				sync.lastSync = currentFolder.lastSync == null || NEVER_SYNCED.equals(currentFolder.lastSync) ? 0 : currentFolder.lastSync;
				sync.sync();
			} catch (SyncStaleDataException e) {
				versionError = true;
			}
			// This runs even after a stale-data error, so the outgoing flag is cleared once the
			// push has been tried.
			currentFolder.hasOutgoingChanges = false;
			currentFolder.googleId = new GoogleSessionManager().getSession().googleId;
			currentFolder.lastSyncByUser = System.currentTimeMillis();
			AppFramework.getPersistency().update(currentFolder);
			pullFolders();

			// The throw waits until pullFolders has stored the remote etags and names, so a later
			// push starts from fresh state.
			if (versionError) {
				throw new SyncStaleDataException();
			}

		} catch (OAuthConnectionException e1) {
			// This rethrow is not caught by the NetworkException clause below, so lastSyncByUser
			// is not stamped here.
			throw new NetworkException();
		} catch (NetworkException e) {
			// The folder is saved in whatever state it has reached, stamped with the time of the
			// attempt.
			currentFolder.lastSyncByUser = System.currentTimeMillis();
			AppFramework.getPersistency().update(currentFolder);
			throw e;
		}

	}

	private c createRemoteFolder(GoogleFolder folder) throws UnauthorizedException, NetworkException {
		c jsonObject = new c();
		jsonObject.put("title", buildFolderTitle(folder));
		jsonObject.put("parents", d.a("[{\"id\":\"root\"}]"));
		jsonObject.put("mimeType", "application/vnd.google-apps.folder");
		thirdparty.scribe.model.a request = new thirdparty.scribe.model.a(Verb.POST, "https://www.googleapis.com/drive/v2/files");
		request.a("Content-Type", "application/json");
		request.a(jsonObject.a());
		f response = new GoogleSessionManager().executeSigned(request);
		String content = response.b();
		if (response.d() != 200) {
			throw new RuntimeException(content);
		}
		c resulObject = (c) d.a(content);
		return resulObject;
	}

	private String buildFolderTitle(GoogleFolder folder) {
		// For example, app name "Docs" and folder "Sales" give "Docs - Sales".
		String title = AppFramework.translate(AppFramework.getCurrentAppId()) + " - " + folder.name;
		return title;
	}

	private a toPropertyList(Map<String, String> map) {
		a list = new a();
		for (Map.Entry<String, String> e : map.entrySet()) {
			c o = new c();
			o.put("key", e.getKey());
			o.put("value", e.getValue());
			// pullFolders matches on visibility PRIVATE, so properties written here must use the
			// same value.
			o.put("visibility", "PRIVATE");
			list.add(o);
		}
		return list;
	}

	public void pullFolders() throws UnauthorizedException, NetworkException {
		try {
			String qValue;
			if (getFolderClass().getSimpleName().equals("Company")) {
				qValue = "trashed=false and (properties has {key='documentfactory.com/type' and value='Company' and visibility='PRIVATE'} "
						+ "or properties has {key='documentfactory.com/type' and value='Company2' and visibility='PRIVATE'})";
			} else {
				qValue = "trashed=false and properties has {key='documentfactory.com/type' and value='" + getFolderClass().getSimpleName()
						+ "' and visibility='PRIVATE'}";
			}
			// The query and the field list hold spaces, quotes and braces, so they are URL-encoded
			// before going into the URL.
			qValue = URLEncoder.encode(qValue, "UTF-8");
			String fields = "items(etag,id,ownedByMe,properties(key,value),permissions(id,emailAddress,photoLink,role),title)";
			fields = URLEncoder.encode(fields, "UTF-8");
			String qUrl = "https://www.googleapis.com/drive/v2/files?prettyPrint=false&maxResults=1000&q=" + qValue + "&fields=" + fields;
			thirdparty.scribe.model.a request = new thirdparty.scribe.model.a(Verb.GET, qUrl);
			f response = new GoogleSessionManager().executeSigned(request);
			String content = response.b();
			if (response.d() != 200) {
				throw new RuntimeException(content);
			}
			c resulObject = (c) d.a(content);
			a itemList = (a) resulObject.get("items");
			// Each local folder matched by a returned item is taken out of this map. Whatever is
			// left after the loop is deleted locally, including every folder when the response has
			// no items.
			Map<String, GoogleFolder> foldersToDelete = getFoldersByExternalId();
			if (itemList != null) {
				for (Object item : itemList) {
					c cc = (c) item;
					GoogleFolder location = foldersToDelete.remove(cc.get("id"));
					boolean isNew = location == null;
					if (isNew) {
						location = getFolderClass().newInstance();
						location.sessionId = AppFramework.getSessionId();
						location.googleId = new GoogleSessionManager().getSession().googleId;
						location.lastSync = NEVER_SYNCED;
					}
					Map<String, String> properties = toStringMap((a) cc.get("properties"));

					// The query filters on the type property, so every returned item carries it.
					location.isStorageVersion2 = properties.get("documentfactory.com/type").equals("Company2");
					location.externalTag = (String) cc.get("etag");
					location.externalId = (String) cc.get("id");
					location.name = (String) properties.get("name");
					location.ownedByMe = (Boolean) cc.get("ownedByMe");
					location.hasOutgoingChanges = false;
					if (isNew) {
						AppFramework.getPersistency().insert(location);
					} else {
						AppFramework.getPersistency().update(location);
					}
					// The context gets the refreshed instance so later code sees the new etag.
					if (location.equals(AppFramework.getSessionState().googleFolder)) {
						AppFramework.getSessionState().googleFolder = location;
					}
					syncPermissions((a) cc.get("permissions"), location);
				}

			}
			for (GoogleFolder l : foldersToDelete.values()) {
				AppFramework.getPersistency().delete(l);
			}
		} catch (UnsupportedEncodingException | IllegalAccessException | InstantiationException e) {
			throw new RuntimeException(e);
		} catch (OAuthConnectionException e) {
			throw new NetworkException();
		}
	}

	private GoogleDriveSync newSyncTask() {
		GoogleDriveSync driveSync = new GoogleDriveSync(getSyncKey());
		return driveSync;
	}

	/** Marks a folder that has never been synchronised. */
	public static final Long NEVER_SYNCED = -1L;

	private Map<String, GoogleFolder> getFoldersByExternalId() {
		Map<String, GoogleFolder> map = new HashMap<String, GoogleFolder>();
		String googleId = new GoogleSessionManager().getSession().googleId;
		Value googleIdValue;
		if (googleId == null) {
			googleIdValue = new StringValue("googleId");
		} else {
			googleIdValue = new CompoundList(new StringValue("googleId"), new NamedObject("googleId", googleId));
		}
		CompoundValue bothParamsValue = new CompoundValue(googleIdValue, new NamedObject("sessionId", AppFramework.getDeviceLanguage()));
		for (GoogleFolder l : AppFramework.getPersistency().findAll(getFolderClass(), bothParamsValue)) {
			// Folders not yet created remotely are left out, so pullFolders never deletes them.
			if (l.externalId != null) {
				map.put(l.externalId, l);
			}
		}
		return map;
	}

	private Map<String, GoogleUser> getUsersByExternalId(GoogleFolder folder) {
		Map<String, GoogleUser> map = new HashMap<String, GoogleUser>();
		for (GoogleUser l : AppFramework.getPersistency().findAll(getUserClass(), new NamedObject("parentId", folder.id))) {
			map.put(l.externalId, l);
		}
		return map;
	}

	private Map<String, String> toStringMap(a list) {
		Map<String, String> map = new HashMap<String, String>();
		for (Object object : list) {
			c obj = (c) object;
			map.put((String) obj.get("key"), (String) obj.get("value"));
		}
		return map;
	}

	private Long downloadPicture(String qUrl) {
		thirdparty.scribe.model.a request = new thirdparty.scribe.model.a(Verb.GET, qUrl);
		// Photo links are fetched with an unsigned request.
		f response = request.a();
		if (response.d() != 200) {
			throw new RuntimeException();
		}
		InputStream in = response.c();
		try {
			byte[] imageBytes = b.b(in);
			// The picture's shrunk bytes are stored as a bytes row, and pictureBytesId holds that
			// row's id.
			imageBytes = AppFramework.getImageTools().shrink(imageBytes, 400000);
			return AppFramework.saveBytes(imageBytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			b.a(in);
		}
	}

	private void syncPermissions(a permissions, GoogleFolder location) {
		try {
			Map<String, GoogleUser> toDelete = getUsersByExternalId(location);
			for (Object object : permissions) {
				c extPerm = (c) object;
				String externalId = (String) extPerm.get("id");
				// A permission already stored is kept as it is. Only new permission ids create
				// users, and users whose id is no longer listed are deleted below.
				if (toDelete.remove(externalId) == null) {
					GoogleUser user = getUserClass().newInstance();
					user.sessionId = AppFramework.getSessionId();
					user.parentId = location.id;
					user.emailaddress = ((String) extPerm.get("emailAddress")).toLowerCase();
					user.role = Role.fromGoogleXml((String) extPerm.get("role"));
					user.externalId = externalId;
					String pictureUrl = (String) extPerm.get("photoLink");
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
