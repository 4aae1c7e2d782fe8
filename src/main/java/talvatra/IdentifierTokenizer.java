/*
 * Adds one rule to the character-class matcher: the extra letters go to the superclass, and only
 * the continuation test is overridden.
 */
package talvatra;

/**
 * Keeps identifiers together: letters, the extra identifier characters and digits; every other
 * character is a token of its own.
 */
public final class IdentifierTokenizer extends CharacterClassMatcher {
    public IdentifierTokenizer(String extraLetters) {
        super(extraLetters);
    }

    @Override
    protected boolean isWordContinuation(char c, char prev, boolean prevPrev) {
        // A character joins the current token only when both it and prev are letters, allowed
        // extras or digits; prevPrev is ignored. So "a1b" stays one token, while a character
        // outside these classes always stands alone.
        return (isLetterOrAllowed(c) || isDigitChar(c)) && (isLetterOrAllowed(prev) || isDigitChar(prev));
    }
}
