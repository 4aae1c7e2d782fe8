/*
 * Wraps a ResourceBundle that ClassLocator loads for a class and base name. getString returns a
 * raw entry, while formatOne and formatThree look up a pattern and fill its placeholders.
 */
package talvatra;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class MessageBundle {

    private final ResourceBundle bundle;

    public MessageBundle(Class type, String fileName) {
        bundle = ClassLocator.loadBundle(type, fileName);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String formatOne(String key, Object arg1) {
        Object[] args = {arg1};
        return formatWith(key, args);
    }

    public String formatThree(String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = {arg1, arg2, arg3};
        return formatWith(key, args);
    }

    private String formatWith(String str, Object[] args) {
        return formatMessage(getString(str), args);
    }

    private static String formatMessage(String string, Object[] args) {
        // MessageFormat rules apply to every pattern: a single quote starts quoted text, so a
        // literal apostrophe must be written twice.
        return MessageFormat.format(string, args);
    }
}
