/*
 * Pairs a target entity class with a column name.
 */
package com.briverex.core.persistency.helper;

public class TableRef {
  public Class targetClass;
  public String columnName;
}
