/*
 * Text input bound to a model field through BoundField. At attach it picks validators from the
 * annotations on the bound field according to the field's type, and it marks the field required
 * where an annotation demands it. Rendering stores the model value as inputValue. onEvent replaces
 * inputValue with what the user typed and writes the parsed value back to the model. isValid then
 * checks inputValue against the required rule and the validators.
 */
package com.briverex.core.component.lib.forms;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.types.NumberNCN;
import com.briverex.core.persistency.validation.BooleanFlagValidator;
import com.briverex.core.persistency.validation.LongValidator;
import com.briverex.core.persistency.validation.NumberNCNValidator;
import com.briverex.core.persistency.validation.StringValidator;
import com.briverex.core.persistency.validation.Validator;
import com.briverex.core.persistency.validation.annotations.BooleanFlag;
import com.briverex.core.persistency.validation.annotations.LongRange;
import com.briverex.core.persistency.validation.annotations.NumberNCNRange;
import com.briverex.core.persistency.validation.annotations.StringConstraint;
import com.briverex.core.util.StringConverter;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class TextField extends BoundField {

  public TextField(String field, String label) {
    super(field, label);
  }

  private String inputValue;

  private boolean required;

  // validators are chosen from the annotations on the bound field
  @Override
  public void attach() {
    super.attach();
    if (getParent() instanceof FormRow) {
      // A field inside a FormRow, which places its components side by side, gets a width of 50.
      setWidth(50);
    }

    Class fieldType = getFieldType();

    // A String field may carry both a StringConstraint and a BooleanFlag; each annotation that is
    // present adds its own validator, in that order.
    if (fieldType.equals(String.class)) {
      StringConstraint stringConstraint = getAnnotation(StringConstraint.class);
      if (stringConstraint != null) {
        addValidator(new StringValidator(label, stringConstraint));
        if (!stringConstraint.optional()) {
          required = true;
        }
      }

      BooleanFlag booleanAnnotation = getAnnotation(BooleanFlag.class);
      if (booleanAnnotation != null) {
        addValidator(new BooleanFlagValidator(label));
        if (booleanAnnotation.enabled()) {
          required = true;
        }
      }
    }

    if (fieldType.equals(Long.class)) {
      LongRange longAnnotation = getAnnotation(LongRange.class);
      if (longAnnotation != null) {
        addValidator(new LongValidator(label, longAnnotation));
        if (longAnnotation.strict()) {
          required = true;
        }
      }
    }

    // isAssignableFrom also accepts subclasses of NumberNCN, unlike the exact equals checks above,
    // and the concrete type is passed on to the validator.
    if (NumberNCN.class.isAssignableFrom(fieldType)) {
      NumberNCNRange numberAnnotation = getAnnotation(NumberNCNRange.class);
      if (numberAnnotation != null) {
        addValidator(new NumberNCNValidator(label, numberAnnotation, fieldType));
        if (numberAnnotation.strict()) {
          required = true;
        }
      }
    }
  }

  @Override
  public boolean isValid() {
    this.errorMessage = null;
    return validate();
  }

  @Override
  public void onEvent(String newValue) {
    // inputValue is stored even when parsing fails, so validation reports on what the user typed
    // rather than on the last parsed model value.
    this.inputValue = newValue;
    try {
      StringConverter converter = new StringConverter();
      Object value = converter.parse(newValue, getFieldType());
      setValue(value);
    } catch (IllegalArgumentException e1) {
      // unparsable input leaves the bound value unchanged
    }
  }

  private final List<Validator> validators = new LinkedList<Validator>();

  protected boolean validate() {
    // Blank input on an optional field falls through; for example, three spaces skip the required
    // message but still reach every validator.
    if (inputValue.trim().length() == 0) {

      if (required) {
        errorMessage = AppFramework.translateFormat("validation.required", new Object[] {label});
        return false;
      }
    }

    // Validators run in the order attach added them and stop at the first failure, whose exception
    // message becomes errorMessage.
    for (Validator validator : validators) {
      try {
        validator.validate(inputValue);
      } catch (Validator.InvalidValueException e) {
        errorMessage = (e.getMessage());
        return false;
      }
    }
    return true;
  }

  @Override
  protected String getOpenTag() {
    String element = getElementId();

    StringConverter converter = new StringConverter();

    Object fieldValue = getValue();

    // Rendering resets inputValue to the model value, so until the next onEvent, validation sees
    // the model's current value.
    this.inputValue = converter.toSafeString(fieldValue);

    // The value is HTML-escaped because it sits inside a double-quoted attribute.
    return "<input type=\"text\" class=\"form-control update-before-sync\" component-id=\"" + element
            + "\" value=\"" + StringEscapeUtils.escapeHtml4(inputValue) + "\">";
  }

  private void addValidator(Validator validator) {
    validators.add(validator);
  }

  @Override
  protected String getCloseTag() {
    return "</input>";
  }
}
