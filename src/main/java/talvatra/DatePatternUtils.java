/*
 * Static helpers: one reads the pattern from a format, the other scans a pattern for excluded
 * letters outside quoted text.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for date and time patterns in the notation of SimpleDateFormat.
 */
final class DatePatternUtils {

    private DatePatternUtils() {
    }

    /**
     * The pattern the format uses, or the fallback when the format does not tell it.
     */
    @Nullable
    public static String patternOf(DateFormat format, @Nullable String fallback) {
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return fallback;
    }

    /**
     * Whether the pattern uses none of the excluded pattern letters. Text quoted with ' does not
     * count, and '' stands for a single quote.
     */
    public static boolean isValidDatePattern(String pattern, String excludedLetters) {
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            final char c = pattern.charAt(i);
            // Each quote toggles the state, so '' toggles twice and leaves it unchanged, and an
            // unclosed quote keeps the rest of the pattern quoted. Example: HH 'h' mm with h
            // excluded gives true, hh:mm gives false at the first character, and an empty pattern
            // gives true.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && excludedLetters.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
