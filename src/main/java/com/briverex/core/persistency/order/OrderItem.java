/*
 * Pairs an item name with its Order; both public final fields are set once by the constructor.
 */
package com.briverex.core.persistency.order;

import java.io.Serializable;

/**
 * An item within an order
 */
public class OrderItem implements Orderable, Serializable {
    public final String name;

    public final Order order;

    public OrderItem(String name, Order order) {
        this.name = name;
        this.order = order;
    }
}
