/*
 * Form group that, after its components are added, marks each one with wikit-position-horizontally
 * so they sit side by side.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;

public class FormRow extends FormGroup {

  @Override
  protected void attach() {
    super.attach();
    for (Component component : components) {
      component.addClass("wikit-position-horizontally");
    }
  }
}
