package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;

/**
 * isValid reports whether the field is valid. A null errorMessage means no error.
 */
public abstract class FormField extends Component {
  public FormField(String label) {
    this.label = label;
  }

  public abstract boolean isValid();

  public String label;

  public String errorMessage;
}
