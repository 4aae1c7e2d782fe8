/*
 * Compares texts through one Collator for the default locale, created once when the class loads
 * and locked during each comparison, so threads take turns using it.
 */
package talvatra;

import java.text.Collator;

/**
 * Orders texts the way the user's language sorts them.
 */
public final class Collation {
    private static final Collator COLLATOR = Collator.getInstance();

    private Collation() {
    }

    public static int compare(String text1, String text2) {
        synchronized (COLLATOR) {
            return COLLATOR.compare(text1, text2);
        }
    }
}
