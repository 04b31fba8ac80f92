/*
 * Form bound to a model object. Each added field is wrapped in a LabeledField row, and fields read
 * and write the model through getModel. validate asks every child row to validate and combines the
 * results.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;

import java.util.List;

public class Form extends Component {

  private final Object model;

  private boolean boldLabels;

  public void addField(FormField field) {
    addChild(field);
  }

  public void addFields(FormField[] fields) {
    for (int i = 0; i < fields.length; i++) {
      addField(fields[i]);
    }
  }

  // every field is wrapped in a labeled row
  @Override
  public void addChild(Component component) {
    // Because of the cast, only FormField components can be added; boldLabels is read at the
    // moment each row is created.
    super.addChild(new LabeledField((FormField) component, boldLabels));
  }

  public boolean validate() {
    boolean isValid = true;
    List<Component> children = getChildren();
    // Every child is checked without stopping at the first failure, so each row runs its own
    // validation and updates its own error line.
    for (int i = 0; i < children.size(); i++) {
      Component child = children.get(i);
      if (child instanceof FormField) {
        boolean fieldValid = ((FormField) child).isValid();
        if (!fieldValid) {
          isValid = false;
        }

      }
    }
    return isValid;
  }

  @Override
  protected String getCloseTag() {
    return "</form>";
  }

  @Override
  protected String getOpenTag() {
    return "<form class=\"form-horizontal\">";
  }

  public Form(Object model) {
    this.model = model;
  }

  public Object getModel() {
    return model;
  }

}
