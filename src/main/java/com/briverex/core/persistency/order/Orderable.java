package com.briverex.core.persistency.order;

/**
 * Marker interface for the types of the order package.
 */
public interface Orderable {
}
