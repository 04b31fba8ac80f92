package com.briverex.core.persistency.beans;

/**
 * A purchase of the premium upgrade.
 */
public class AppOrder extends EntityBase {

    public boolean isForEver;

}
