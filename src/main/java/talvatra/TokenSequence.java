/*
 * Holds the non-blank tokens of a text together with their indices in the full token array, which
 * is kept as originalLines.
 */
package talvatra;

final class TokenSequence {
  final String[] tokens;
  final int[] tokenIndices;
  final String[] originalLines;

  public TokenSequence(String[] tokens, int[] tokenIndices, String[] originalLines) {
    this.tokens = tokens;
    this.tokenIndices = tokenIndices;
    this.originalLines = originalLines;
  }

  public int getIndex(int index) {
    // An index past the last kept token maps to the full array length. Example: with 3 kept tokens
    // out of 7, getIndex(3) returns 7.
    return index < this.tokenIndices.length ? this.tokenIndices[index] : this.originalLines.length;
  }

  public int getFirstIndex() {
    // With no kept tokens this returns the full length, so everything counts as leading blanks.
    return this.tokenIndices.length > 0 ? this.tokenIndices[0] : this.originalLines.length;
  }
}
