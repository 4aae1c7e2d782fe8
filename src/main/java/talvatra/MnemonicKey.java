/*
 * One word of a widget's text: its upper-cased text, its start index in that text, and whether it
 * is preferred as a mnemonic source.
 */
package talvatra;

final class MnemonicKey {
  private final boolean isPreferred;
  private final String text;
  private final int position;

  public MnemonicKey(String text, int position, boolean allowMidWord) {
    Log2.assertTrue(text.length() > 0);
    Log2.assertTrue(position >= 0);

    char chrFirst = text.charAt(0);
    boolean isPreferred = false;

    // Preferred when it starts with a digit, or with an upper-case letter or umlaut and either
    // starts the text or mid-word keys are allowed; e.g. "Open File" with allowMidWord false
    // prefers OPEN but not FILE at 5.
    if (isDigit(chrFirst)) {
      isPreferred = true;
    } else if (isUpperOrUmlaut(chrFirst)) {
      if (position == 0 || allowMidWord) {
        isPreferred = true;
      }
    }

    this.isPreferred = isPreferred;
    // Upper-cased only after the check above, which needs the original case.
    this.text = text.toUpperCase();
    this.position = position;
  }

  @Override
  public String toString() {
    return '\"' + text + "\", " + position;
  }

  public String getText() {
    return text;
  }

  public int getPosition() {
    return position;
  }

  public boolean isPreferredKey() {
    return isPreferred;
  }

  private boolean isUpperOrUmlaut(char chr) {
    if (chr >= 'A' && chr <= 'Z') {
      return true;
    }

    return chr == '\u00c4' || chr == '\u00d6' || chr == '\u00dc';
  }

  private boolean isDigit(char chr) {
    return chr >= '0' && chr <= '9';
  }
}
