/*
 * Token rule where a character continues the current token only if it and its predecessor are both
 * letters, extra allowed characters or digits, and the predecessor is a letter or itself continued
 * a token.
 */
package talvatra;

public final class WordPairValidator extends CharacterClassMatcher {

  public WordPairValidator(String string) {
    super(string);
  }

  @Override
  protected boolean isWordContinuation(char c, char prev, boolean prevPrev) {
    if (!isLetterOrAllowed(c) && !this.isDigitChar(c)) {
      return false;
    }
    if (!isLetterOrAllowed(prev) && !this.isDigitChar(prev)) {
      return false;
    }
    // Example: "a12" stays one token, because '1' follows the letter 'a' and '2' follows a
    // continued position. In "12", '2' follows a digit at the first position, which did not
    // continue a token, so it splits into "1" and "2".
    return prevPrev || this.isLetterOrAllowed(prev);

  }

}
