/*
 * Read-only form field that reads the bound model value at attach, converts it with toSafeString
 * and shows it as plain text. It always reports valid.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.text.PlainText;
import com.briverex.core.util.StringConverter;

public class DisplayField extends BoundField {

  private String valueText;

  @Override
  protected void attach() {
    super.attach();
    Object value = getValue();

    StringConverter converter = new StringConverter();
    this.valueText = converter.toSafeString(value);
    Component text = new PlainText(valueText);
    addChild(text);
  }

  protected DisplayField() {
    // field stays null unless a subclass assigns it before attach, where getValue reads it.
    super(null, null);
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
