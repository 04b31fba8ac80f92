/*
 * Form field made of several inner components, which a subclass supplies in components and which
 * attach adds as children. It is valid only if all child fields are valid, and it carries the
 * first child error message.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;

import java.util.List;

/**
 * Subclasses must set components before attach, since a null array throws there.
 */
public class FormGroup extends FormField {

  protected Component[] components;

  @Override
  public boolean isValid() {
    // Cleared first so that an error from an earlier validation does not survive.
    errorMessage = null;

    boolean isValid = true;
    List<Component> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      Component child = children.get(i);
      if (child instanceof FormField) {
        FormField field = (FormField) child;
        boolean fieldValid = field.isValid();
        if (!fieldValid) {
          isValid = false;
        }

        // keep the first reported error message
        if (this.errorMessage == null) {
          // A field with no error leaves this null, so a later field's message can still fill it.
          errorMessage = field.errorMessage;
        }
      }
    }
    return isValid;
  }

  protected FormGroup() {
    super(null);
  }

  @Override
  protected void attach() {
    super.attach();

    for (Component component : components) {
      addChild(component);
    }
  }
}
