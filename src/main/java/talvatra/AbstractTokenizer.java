/*
 * Splits a string into adjacent tokens, cutting before each character that the subclass hook
 * isWordContinuation rejects. tokenize runs splitTokens twice. The first pass counts the tokens,
 * and the second fills arrays of that size with each token's text and start offset. Every
 * character lands in exactly one token, so joining the tokens gives back the input.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class AbstractTokenizer implements Tokenizer {

  protected abstract boolean isWordContinuation(char c, char prev, boolean prevPrev);

  @Override
  @NotNull
  public final TokenizedText tokenize(String string) {
    if (string == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    int tokenCount = splitTokens(string, null, null);
    String[] tokens = new String[tokenCount];
    int[] offsets = new int[tokenCount];

    splitTokens(string, tokens, offsets);

    TokenizedText tokenizedText = new TokenizedText(tokens, offsets);
    if (tokenizedText == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));

    return tokenizedText;
  }

  // Returns the number of tokens; fills the arrays only when they are given.
  private int splitTokens(String string, String[] tokens, int[] offsets) {
    int result = 0;
    int start = 0;
    boolean prev = false;
    // Scanning starts at index 1 because a cut is only made before a character, never before the
    // first one. For strings of length 0 or 1 the loop is skipped and the final addToken does all
    // the work.
    int i = 1;

    while (i < string.length()) {
      char prevChar = i >= 1 ? string.charAt(i - 1) : 0;
      // prev feeds the answer for the previous position back into the hook, so a subclass can
      // depend on whether the preceding character itself continued a token.
      boolean next = isWordContinuation(string.charAt(i), prevChar, prev);
      if (!next) {
        result = addToken(string, start, i, result, tokens, offsets);
        start = i;
      }
      prev = next;

      i += 1;
    }

    // Flushes the last token. For an empty input the span is empty, addToken adds nothing and the
    // count stays 0, which gives empty arrays.
    return addToken(string, start, string.length(), result, tokens, offsets);
  }

  private static int addToken(String string, int start, int end, int result, String[] tokens, int[] offsets) {
    // Inside the loop start is always below i, so only the final flush on an empty string can
    // reach this with an empty span.
    if (end - start > 0) {
      if (tokens != null) tokens[result] = string.substring(start, end);

      if (offsets != null) offsets[result] = start;
      result += 1;
    }
    return result;
  }

}
