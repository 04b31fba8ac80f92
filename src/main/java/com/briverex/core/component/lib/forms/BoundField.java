package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;
import com.briverex.core.util.ReflectionUtil;

import java.lang.annotation.Annotation;

/**
 * Reads and writes one named property of the enclosing Form's model through reflection.
 */
public abstract class BoundField extends FormField {

  public BoundField(String field, String label) {
    super(label);
    this.field = field;
  }

  public String field;

  public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {

    return ReflectionUtil.getAnnotation(getForm().getModel(), field,
        annotationClass);
  }

  public Class getFieldType() {
    return ReflectionUtil.getFieldType(getForm().getModel(), field);
  }

  public Object getValue() {
    return ReflectionUtil.getFieldValue(getForm().getModel(), field);
  }

  public void setValue(Object value) {
    ReflectionUtil.setFieldValue(getForm().getModel(), field, value);
  }

  protected Form getForm() {
    // need to get the form the field will belong to so that we can get
    // the field object to set and retrieve values
    Component parent = getParent();
    // The field must sit somewhere under a Form; this loop has no other exit.
    while (!(parent instanceof Form)) {
      parent = parent.getParent();
    }
    return (Form) parent;
  }
}
