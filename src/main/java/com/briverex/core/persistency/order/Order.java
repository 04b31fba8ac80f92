package com.briverex.core.persistency.order;

/**
 * Sort direction of an OrderItem.
 */
public enum Order {
    ASCENDING, DESCENDING
}
