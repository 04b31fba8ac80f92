package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;

import java.util.List;

/**
 * Subclasses must set children2 before attach, since a null array throws there.
 */
public class FormGroup extends FormField {

  protected Component[] children2;

  @Override
  public boolean isValid() {
    // Cleared first, so an error from an earlier run does not linger.
    errorMessage = null;

    boolean isValid = true;
    List<Component> children3 = getChildren();
    for (int i = 0; i < children3.size(); i++) {
      Component child = children3.get(i);
      if (child instanceof FormField) {
        FormField field = (FormField) child;
        boolean isValid2 = field.isValid();
        if (!isValid2) {
          isValid = false;
        }

        // keep the first reported error message
        if (this.errorMessage == null) {
          // Later nulls never overwrite, so this keeps the first non-null child error.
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

    for (Component k : children2) {
      addChild(k);
    }
  }
}
