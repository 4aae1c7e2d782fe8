/*
 * Value consumer that rejects null with an IllegalArgumentException and passes String values to
 * CommandLauncher.open; values of any other type are ignored.
 */
package talvatra;

import com.miratra.app.gui.ValueConsumer;

public final class StringActionHandler implements ValueConsumer {

    @Override
    public void accept(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (value instanceof String) {
                CommandLauncher.open((String)value);
            }
        }
    }
}
