/*
 * Holds a message key with optional format arguments and resolves it to text on demand. A non-null
 * source takes precedence, and otherwise the key is translated and formatted or returned
 * unchanged.
 */
package com.briverex.core.framework;

import java.io.Serializable;

public class TranslatableMessage implements Serializable {

	private final Object[] args;
	private final String key;
	private final boolean translate;
	private final boolean translateArgs;

	private MessageProvider source;

	public interface MessageProvider extends Serializable {
		TranslatableMessage toMessage();
	}

	public TranslatableMessage(String key) {
		// The single-argument form translates the key but does not translate its arguments.
		this(key, true, false);
	}

	public TranslatableMessage(String key,
			boolean translate, boolean translateArgs, Object... args) {
		this.key = key;
		this.translate = translate;
		// Empty or null arguments are stored as null, so resolve returns the translated text
		// unformatted.
		this.args = args == null || args.length == 0 ? null : args;
		this.translateArgs = translateArgs;
	}

	public String resolve() {
		if (source != null) {
			return source.toMessage().resolve();
		} else if (translate) {
			return AppFramework.translateFormatArgs(
					key, translateArgs, args);
		}
		return key;
	}
}
