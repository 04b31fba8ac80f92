/*
 * Holds one user's serializable session: a registry of components by element id, a counter for new
 * component ids, the language code that translation reads, and the cached current app. It also
 * holds the root container, user data, a pending upload and Google folder and session data. The
 * lock marker and creation time are set when the state is constructed.
 */
package com.briverex.core.framework;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.misc.RootContainer;
import com.briverex.core.component.lib.upload.FileUpload;
import com.briverex.core.model.App;
import com.briverex.core.persistency.beans.GoogleFolder;
import com.briverex.core.persistency.beans.GoogleSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionState implements Serializable {
	/**
	 * Incremented before use, so the first id returned is "component_1".
	 */
	private int componentCounter;

	public static class Marker implements Serializable {
		/**
		 * Private, so only SessionState can create a Marker.
		 */
		private Marker() {
		}
	}

	public SessionState() {
		lock = new Marker();
		createdAt = System.currentTimeMillis();
	}

	private final Map<String, Component> components =
			new HashMap<String, Component>();

	public void registerComponent(Component cpt) {
		// Registering a component whose element id is already present replaces the earlier one.
		this.components.put(cpt.getElementId(), cpt);
	}

	public String nextComponentId() {
		return "component_" + ++componentCounter;
	}

	public Component getComponent(String elementId) {
		return this.components.get(elementId);
	}

	public RootContainer root;

	/**
	 * Must be one of Translations.languages for translate to succeed.
	 */
	private String languageCode;

	public String getLanguageCode() {
		return languageCode;
	}

	public void removeComponent(String elementId) {
		this.components.remove(elementId);
	}

	public Object userData;

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public FileUpload pendingUpload;

	public Marker lock;

	public GoogleFolder googleFolder;

	public GoogleSession googleSession;

	public Long createdAt;

	public App currentApp;
}
