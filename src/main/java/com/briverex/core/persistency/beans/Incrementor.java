package com.briverex.core.persistency.beans;

/**
 * The row IdGenerator reserves its blocks of ids through.
 */
public class Incrementor extends EntityBase {

    public Long lastGenereratedId;

}
