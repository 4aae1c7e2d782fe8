/*
 * Wraps a single-line LimitedTextField as an integer input bounded by min and max. Values are
 * written through a shared plain-digits DecimalFormat and read back with Integer.parseInt.
 * parseValue, getValue, getValueOrZero and parseRequired form a ladder of checks that differ in
 * how they report empty, unparsable and out-of-range text. A focus-out listener rewrites parsable
 * text in its formatted form.
 */
package talvatra;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Integer input in a single-line text field, limited to a range. When the field loses focus,
 * a parsable value is written back in its formatted form.
 */
public final class SpinnerField {

	public SpinnerField(@NotNull final LimitedTextField target, final int min, final int max) {
	this.field = target;
	Assertions.assertTrue(min <= max);

    Assertions.assertTrue((target.ensureTextWidget().getStyle() & 0x20000) != 0);
    Assertions.assertTrue(!target.isMultiLine());

		this.min = min;
		this.max = max;
		minText = formatInt(min);
		maxText = formatInt(max);

	// The limit fits the longer formatted bound: for min -10 and max 500 both are 3 characters, so
	// the limit is 3 and the visible width is 4.
	final int maxLength = Math.max(minText.length(), maxText.length());
  target.setTextLimit2(maxLength);
  target.setVisibleLength(maxLength + 1);

  target.setValueChecked(false);
  target.getTextWidget().addListener(SWT.FocusOut, new FieldResetListener(this));
  }

	@Nullable
  public Integer parseValue() throws ProxyConfigException {
    final Integer v = parseText(field.getValue());
	// Empty text is not an error here; callers that need a value go through getValue or
	// parseRequired.
	if (v == null) {
		return null;
	}

	try {
	  // Both bounds are inclusive, and both sides produce the same message naming min and max.
	  if (v < min) {
		throw new ProxyConfigException(field, DialogMessages.getValueOutOfRange(field.getLabel(), minText, maxText));
	  } else if (v > max) {
		throw new ProxyConfigException(field, DialogMessages.getValueOutOfRange(field.getLabel(), minText, maxText));
	  }

	  return v;
	} catch(NumberFormatException e) {
	  throw new ProxyConfigException(field, DialogMessages.getInvalidValueMessage(field.getLabel()));
	}
  }

	public void setValue(@Nullable final Integer value) {
    final String v = formatValue(value);
	// The field is written only when the formatted text actually differs from what it shows.
	if (!Objects.equals(v, field.ensureTextWidget().getText())) {
	  field.setValue(v);
	}
  }

	public int getValue() throws ProxyConfigException {
    final Integer v = parseValue();
	if (v != null) {
	  return v;
	} else {
	  throw new ProxyConfigException(field, DialogMessages.getTextEmptyMessage(field.getLabel()));
		}
  }

	public int getValueOrZero() {
		try {
			return getValue();
		} catch (ProxyConfigException ignored) {
			return 0;
		}
	}

	public void setIntValue(final int v) {
		int value = v;
		// Clamps before writing, so 15 with range 1..10 becomes 10.
		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}

		setValue(new Integer(value));
	}

	public void revertInvalid() {
		try {
			// Parsable text such as 007 is rewritten as 7, while unparsable text is left as typed;
			// the range is not checked here.
			setValue(parseText(field.getValue()));
		} catch (ProxyConfigException ignored) {
		}
	}

  /**
   * @param messageIfInvalid the error message used if the value can't be parsed as a valid integer value
   * @return the parsed integer value
   * @throws AppException if this field has no value or no valid value
   */
  public int parseRequired(final String messageIfInvalid) throws AppException {
    // A missing value throws without a message, unlike an invalid one.
    if (field.getValue() == null) {
      throw new AppException();
    }

    try {
      final Integer v = parseValue();
      if (v != null) {
        return v;
      }
    } catch (ProxyConfigException ignored) {
    }

    throw new AppException(messageIfInvalid);
  }

  public void addValidator(final MnemonicBuilder validator) {
    field.attachTo(validator);
  }

  @Nullable
  private String formatValue(@Nullable final Integer value) {
    return value != null ? formatInt(value) : null;
  }

	private String formatInt(final int value) {
		return format.format(value);
	}

	@Nullable
  private Integer parseText(@Nullable final String portText) throws ProxyConfigException {
    if (portText == null) {
      return null;
    }

    try {
      // Integer.parseInt accepts only an optional sign and digits, so 1,000 or text with
      // surrounding spaces is rejected.
      return new Integer(Integer.parseInt(portText));
    } catch (NumberFormatException e) {
      throw new ProxyConfigException(field, DialogMessages.getInvalidValueMessage(field.getLabel()));
    }
  }

  /**
   * Pattern 0 gives plain digits with no grouping, so 12345 formats as 12345.
   */
  private static final NumberFormat format = new DecimalFormat("0");
  private final LimitedTextField field;
  private final int min;
  private final int max;
  private final String minText;
  private final String maxText;
}
