/*
 * Compares texts by UTF-16 code units through String.compareTo, with no locale or case folding.
 */
package talvatra;

/**
 * Plain, locale-independent text comparison, so that texts that are equal compare as equal.
 */
public final class CompareHelper {
    private CompareHelper() {
    }

    public static int compare(String text1, String text2) {
        return text1.compareTo(text2);
    }
}
