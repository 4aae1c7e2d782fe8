/*
 * Provides character tests for tokenizer subclasses: Character.isLetter widened by the characters
 * of the constructor string, and a plain Character.isDigit check.
 */
package talvatra;

abstract class CharacterClassMatcher extends AbstractTokenizer {

  private final char[] extraLetters;

  public CharacterClassMatcher(String string) {
    this.extraLetters = string.toCharArray();
  }

  protected final boolean isLetterOrAllowed(char c) {
    if (Character.isLetter(c)) {
      return true;
    }

    // Linear scan over the extra characters. An empty constructor string leaves only the letter
    // test.
    for (int i = 0; i < this.extraLetters.length; i++) {
      if (c == this.extraLetters[i]) {
        return true;
      }
    }

    return false;
  }

  protected final boolean isDigitChar(char c) {
    return Character.isDigit(c);
  }

}
