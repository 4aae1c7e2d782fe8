/*
 * Provides AbstractTokenizer's continuation test: a character continues the current word only when
 * both it and the previous character are letters or digits. prevPrev is ignored.
 */
package talvatra;

/**
 * Keeps runs of letters and digits together; every other character is a token of its own.
 */
public final class AlphanumericTokenizer extends AbstractTokenizer {
    @Override
    protected boolean isWordContinuation(char c, char prev, boolean prevPrev) {
        return Character.isLetterOrDigit(c) && Character.isLetterOrDigit(prev);
    }
}
