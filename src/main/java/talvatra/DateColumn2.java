/*
 * Date column labelled with LogStrings.getTimeLabel and formatted through the given FormatSource.
 * parseDate, the overridden hook, casts each row to Dated and unwraps its date.
 */
package talvatra;

import java.util.Date;

public final class DateColumn2 extends DateFormatLabelProvider {
    public DateColumn2(FormatSource builder) {
        super(LogStrings.getTimeLabel(), builder);
        // super has already received builder by the time this check runs, so a null builder
        // reaches the base constructor before the exception is thrown.
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }

    protected Date getDate(Dated element) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // Dated.getDate returns an object whose own getDate yields the java.util.Date that is
            // shown.
            return element.getDate().getDate();
        }
    }

    @Override
    protected Date parseDate(Object element) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            return this.getDate((Dated) element);
        }
    }
}
