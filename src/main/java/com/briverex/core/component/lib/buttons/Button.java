/*
 * Renders a clickable span that shows either escaped, optionally translated text or a material
 * icon, and manages the color class it carries. The constructor fixes content and iconOnly, and
 * attach adds the starting color class from colorClass, which subclasses steer through isPrimary.
 * applySelectedColors and applyDefaultColors swap that class later. getOpenTag and getCloseTag
 * wrap the content in span markup.
 */
package com.briverex.core.component.lib.buttons;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class Button extends Component {
  private final boolean iconOnly;

  private final String content;

  @Override
  public void attach() {
    super.attach();
    // colorClass goes through isPrimary, so a subclass that returns true starts with wikit-color-1
    // and all others start with wikit-color-3.
    addClass(colorClass());
  }

  public void applySelectedColors() {
    // Both other color classes are removed before wikit-color-2 is added, so the button ends with
    // exactly one color class whatever state it was in.
    removeClass("wikit-color-1");
    removeClass("wikit-color-3");
    addClass("wikit-color-2");
  }

  /**
   * Resets to the color the button started with: wikit-color-1 on a primary button, else -3.
   */
  public void applyDefaultColors() {
    removeClass("wikit-color-1");
    removeClass("wikit-color-2");
    addClass(colorClass());
  }

  protected boolean isPrimary() {
    return false;
  }

  protected String colorClass() {
    return isPrimary() ? "wikit-color-1" : "wikit-color-3";
  }

  @Override
  protected String getOpenTag() {
    // Icon buttons get a fixed 32px round box, and content here is the icon markup built in the
    // icon constructor.
    if (iconOnly) {
      return "<span tabindex=\"0\" "
          + "class='wikit-icon-button wikit-click-feedback' "
          + "style='display: inline-block; position: relative; border: none; "
          + "border-radius: 50%;height: 32px;width: 32px;padding: 0px;"
          + "font-size: 24px;overflow: hidden;line-height: normal; "
          + "vertical-align: middle;'>" + content;
    } else {
      return "<span tabindex=\"0\" class='wikit-click-feedback' "
          + "style='display: inline-block; text-transform: uppercase; "
          + "text-align:center;"
          + "border: none; border-radius: 2px;height: 36px;min-width: 64px;"
          + "padding: 0 8px;font-size: 14px;font-weight: 500;"
          + "letter-spacing: 0;overflow: hidden;line-height: 36px; "
          + "vertical-align: middle;'>" + content;
    }
  }

  @Override
  protected String getCloseTag() {
    return "</span>";
  }

  public Button(Icon icon, Task action) {
    super(action);
    // The icon code goes in without escaping; only the text constructor escapes its content.
    this.content = "<i class=\"material-icons\">" + icon.getCode() + "</i>";
    this.iconOnly = true;
  }

  public Button(String text, Task action) {
    // Text given through this constructor is always translated before it is escaped.
    this(text, true, action);
  }

  public Button(String text, boolean translate, Task action) {
    super(action);
    // Translation comes before escaping, so the translated text is what gets HTML-escaped; with
    // translate false the raw text is escaped as it is.
    this.content = StringEscapeUtils.escapeHtml4(translate ? AppFramework.translate(text) : text);
    this.iconOnly = false;
  }
}
