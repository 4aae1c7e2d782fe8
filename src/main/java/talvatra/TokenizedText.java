/*
 * Pairs each token with its start offset in the source string, matched by array index. The arrays
 * are stored and returned as given, without copying.
 */
package talvatra;

public final class TokenizedText {

  private final String[] tokens;
  private final int[] offsets;

  public TokenizedText(String[] strings, int[] ints) {
    tokens = strings;
    offsets = ints;
  }

  public String[] getTokens() {
    return tokens;
  }

  public int[] getOffsets() {
    return offsets;
  }

}
