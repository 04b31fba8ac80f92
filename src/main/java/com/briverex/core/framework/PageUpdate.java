/*
 * Builds, during one request, a single JavaScript string that updates the page. Callers add
 * removed element ids, element replacements, pre-scripts, post-scripts bound to elements, and
 * event listeners. toScript then writes them in a fixed order: pre-scripts, one DOM update call,
 * post-scripts, listener script tags, then the input-waiting flag and a layout refresh. Within
 * each list, entries keep the order they were added.
 */
package com.briverex.core.framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class PageUpdate {

	/**
	 * Kept in insertion order; toScript writes one tuple per entry.
	 */
	private final List<ElementUpdate> elementUpdates =
			new LinkedList<ElementUpdate>();

	private final List<ScriptEntry> eventListeners
			= new LinkedList<ScriptEntry>();

	/**
	 * Holds the latest update for each element id.
	 */
	private final Map<String, ElementUpdate> elementsById =
			new HashMap<String, ElementUpdate>();

	public final List<String> removedIds = new LinkedList<String>();

	/**
	 * Passed as the last argument of the DOM update call.
	 */
	public boolean animated = false;

	public final List<String> preScripts = new LinkedList<String>();

	/**
	 * The scripts queued so far in this request, each under the id of its element.
	 */
	public final List<ScriptEntry> postScripts =
			new LinkedList<PageUpdate.ScriptEntry>();

	/**
	 * Written as the final value of the page's waiting-for-input flag, so it defaults to true
	 * unless a caller clears it.
	 */
	public boolean waitingForUserInput = true;

	/**
	 * Updates are rendered in the order they were added. A later update with the same elementId
	 * replaces the earlier one in elementsById but stays in the list as well.
	 */
	public void addElementUpdate(String parentId,
			String elementId, String openTag, String closeTag) {
		ElementUpdate elementUpdate = new ElementUpdate();
		elementUpdate.parentId = parentId;
		elementUpdate.elementId = elementId;
		elementUpdate.openTag = openTag;
		elementUpdate.closeTag = closeTag;
		elementUpdates.add(elementUpdate);
		elementsById.put(elementId, elementUpdate);
	}

	public static class ElementUpdate {
		public String parentId, openTag, closeTag, elementId;
	}

	public void addEventListener(String id, String script) {
		ScriptEntry scriptEntry = new ScriptEntry();
		scriptEntry.id = id;
		scriptEntry.script = script;
		eventListeners.add(scriptEntry);
	}

	public void addPreScript(String content) {
		preScripts.add(content);
	}

	/**
	 * Ids and the parent id are inserted between single quotes without escaping, so they must not
	 * contain a quote. Tag markup is escaped for JavaScript.
	 */
	public String toScript() {
		final StringBuilder sb = new StringBuilder();
		for (String preScript : preScripts) {
			sb.append(preScript);
		}
		sb.append("wikit.updateDOM(");
		sb.append("[");
		// Removed ids are joined with commas, for example ['a','b'], while an empty list gives [].
		boolean firstRemovedId =true;
		for (String removedId : removedIds) {
			if (firstRemovedId) {
				firstRemovedId = false;
			} else {
				sb.append(",");
			}
			sb.append("'");
			sb.append(removedId);
			sb.append("'");
		}
		sb.append("],[");
		boolean first = true;
		for (ElementUpdate element : elementUpdates) {
			if (first)
				first = false;
			else
				sb.append(",");
			sb.append("[");
			if (element.parentId != null) {
				sb.append("'");
				sb.append(element.parentId);
				sb.append("'");
			} else {
				// A null parent id is written as the bare JavaScript null rather than a quoted
				// string.
				sb.append("null");
			}
			sb.append(", '");
			// The open and close tags are joined into one escaped string literal, which is the
			// second item of each element tuple.
			sb.append(StringEscapeUtils
					.escapeEcmaScript(element.openTag));
			sb.append(StringEscapeUtils
					.escapeEcmaScript(element.closeTag));
			sb.append("', '");
			sb.append(element.elementId);
			sb.append("']");
		}
		sb.append("],");
		sb.append(animated);
		sb.append(");");
		for (ScriptEntry postScript : postScripts) {
			// Each post-script runs in its own braces, where me refers to its element when an id
			// is present. Without an id, the script runs unchanged.
			sb.append("{");
			if (postScript.id != null) {
				sb.append("var me=$('#");
				sb.append(postScript.id);
				sb.append("');");
			}
			sb.append(postScript.script);
			sb.append("}");
		}
		for (ScriptEntry eventListener : eventListeners) {
			// Each listener becomes a script tag with the class event-listener plus its id,
			// appended to the ultimate parent element, with the listener body escaped into the tag
			// text.
			sb.append("$('.wikit-ultimate-parent').append(");
			sb.append("$(\"<script>\").attr('class', 'event-listener-");
			sb.append(eventListener.id);
			sb.append("').text(\"");
			sb.append("var me=$('#");
			sb.append(eventListener.id);
			sb.append("');");
			sb.append(StringEscapeUtils
					.escapeEcmaScript(eventListener.script));
			sb.append("\"));");
		}
		sb.append("wikit.waitingForUserInput = ");
		sb.append(waitingForUserInput);
		sb.append(";");
		sb.append("wikit.updateLayout();");
		return sb.toString();
	}

	public void addPostScript(String id, String content) {
		ScriptEntry scriptEntry = new ScriptEntry();
		scriptEntry.id = id;
		scriptEntry.script = content;
		postScripts.add(scriptEntry);
	}

	public static class ScriptEntry {
		public String id, script;
	}

	public void addRemovedId(String id) {
		removedIds.add(id);
	}

	/**
	 * Drops the post-scripts queued under the id.
	 */
	public void removePostScripts(String id) {
		// Matches with id.equals, so a null id throws, and entries queued without an id are never
		// removed.
		for (Iterator<ScriptEntry> it = postScripts.iterator(); it.hasNext();) {
			if (id.equals(it.next().id)) {
				it.remove();
			}
		}
	}
}
