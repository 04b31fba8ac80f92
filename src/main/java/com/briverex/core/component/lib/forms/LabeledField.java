/*
 * Form row that shows a translated label in a left column, the wrapped field in a right column and
 * a hidden error line below. The wrapped field is attached as its child. isValid delegates to that
 * field and then shows or hides the error line according to the field's errorMessage.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class LabeledField extends FormField {

  private final FormField field;

  private final boolean bold;

  public LabeledField(FormField field, boolean bold) {
    // The label is copied once at construction, so later changes to the field's label do not show
    // here.
    super(field.label);
    this.field = field;
    this.bold = bold;
  }

  @Override
  public boolean isValid() {

    // The wrapped field is validated first because its errorMessage is set during that call.
    boolean isValid = this.field.isValid();

    // show or hide the error line below the wrapped field
    if (field.errorMessage == null) {
      executeScript("me.find('.errorMessage').hide();");
    } else {
      executeScript("me.find('.errorMessage').show();");
      // The message is escaped for the single-quoted JavaScript string in the script.
      executeScript(
          "me.find('.errorMessage').text('" + StringEscapeUtils.escapeEcmaScript(this.field.errorMessage) + "');");
    }

    return isValid;
  }

  @Override
  protected void attach() {
    super.attach();
    addChild(field);
  }

  @Override
  protected String getOpenTag() {
    StringBuilder sb = new StringBuilder();

    sb.append("<div class=\"form-group\">");
    sb.append("<label class='col-sm-3 control-label' ");
    sb.append("style='padding-top: 4px;");

    sb.append("padding-right: 12px;font-size: 14px;font-weight:");
    sb.append(bold ? "bold" : "normal");

    sb.append(";'>");

    // A null label leaves the label column empty but still renders it, which keeps the field
    // column aligned.
    if (label != null) {
      sb.append(StringEscapeUtils.escapeHtml4(AppFramework.translate(label)));
    }

    sb.append("</label>");
    sb.append("<div class='col-sm-9 wikit-children-");
    sb.append(getElementId());
    sb.append("'");
    // Display fields get the same 4px top padding as the label so that their text lines up with
    // it.
    if (field instanceof DisplayField) {
      sb.append(" style='padding-top: 4px'");
    }
    sb.append(">");

    return sb.toString();
  }

  @Override
  protected String getCloseTag() {
    // Closes the field column, adds an empty left cell, then the error line that isValid finds by
    // its errorMessage class, and finally closes the form-group div.
    return "</div>" + "<div class='col-sm-3'>" + "</div>"
        + "<div class='col-sm-9 errorMessage' style='display: none; " + "color: rgb(255,0,0); "
        + "font-size: 14px;'>" + "</div>" + "</div>";
  }
}
