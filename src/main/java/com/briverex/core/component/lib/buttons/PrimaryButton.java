/*
 * Button variant whose isPrimary returns true, so attach gives it wikit-color-1, and which sets
 * the automation id primary-button after the base attach has run.
 */
package com.briverex.core.component.lib.buttons;

import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;

public class PrimaryButton extends Button {
  public PrimaryButton(Icon icon, Task action) {
    super(icon, action);
  }

  public PrimaryButton(String text, Task action) {
    super(text, action);
  }

  public PrimaryButton(String text, boolean translate, Task action) {
    super(text, translate, action);
  }

  @Override
  public void attach() {
    super.attach();
    setAutomationId("primary-button");
  }

  @Override
  protected boolean isPrimary() {
    return true;
  }
}
