package com.briverex.core.persistency.order;

import java.io.Serializable;

/**
 * An array with OrderItem-entities aggregated within an order
 */
public class OrderItems implements Orderable, Serializable {
    /**
     * The order-items 
     */
    public OrderItem[] items;

    
}
