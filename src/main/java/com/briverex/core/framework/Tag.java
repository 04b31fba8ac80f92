package com.briverex.core.framework;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface Tag {
	// marker interface
}
