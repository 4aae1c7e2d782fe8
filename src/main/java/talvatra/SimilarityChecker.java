/*
 * Judges two texts similar by tokenizing trimmed, normalized copies and running a SequenceMatcher
 * over the two token arrays, which reports each matching run back through matchFound. Each run
 * adds its length times a logarithmic bonus to matchedWeight, and isSimilar compares that total
 * with a threshold scaled by the average token count. matchedWeight is instance state reset at the
 * start of each isSimilar, so one instance must not run two comparisons at once.
 */
package talvatra;

public final class SimilarityChecker implements SimilarityCriterion, MatchHandler {
  private static final MatchOptions MATCH_OPTIONS = new MatchOptions(true, true, true);
  // Required weight per token, indexed by the average token count of both texts.
  private static final int[] REQUIRED_WEIGHTS = new int[100];

  static {
    // Resulting table: averages 0 to 4 need 1, 5 to 9 need 5, 10 to 19 need 6, 20 to 29 need 7,
    // and 30 to 99 need 8. Larger averages use index 99.
    int i = 0;
    for (; i < 5; ++i) {
      REQUIRED_WEIGHTS[i] = 1;
    }
    for (; i < 10; ++i) {
      REQUIRED_WEIGHTS[i] = 5;
    }
    for (; i < 20; ++i) {
      REQUIRED_WEIGHTS[i] = 6;
    }
    for (; i < 30; ++i) {
      REQUIRED_WEIGHTS[i] = 7;
    }
    for (; i < 100; ++i) {
      REQUIRED_WEIGHTS[i] = 8;
    }
  }

  private final Tokenizer tokenizer;

  private long matchedWeight;

  public SimilarityChecker(Tokenizer tokenizer) {
    if (tokenizer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.tokenizer = tokenizer;
  }

  @Override
  public void matchFound(int start1, int end1, int start2, int end2) {
    Log2.assertTrue(end1 - start1 == end2 - start2);

    // The +1 counts both bounds as part of the run. Example: start1 0 and end1 8 give a length of
    // 9, log(9, 3) is 2, and the run adds 18. A length of 1 gives log 0, raised to weight 1.
    int chunkLength = end1 - start1 + 1;
    int weight = Math.max(SimilarityChecker.log(chunkLength, 3), 1);

    // The product is computed in int and then added to the long total.
    matchedWeight += chunkLength * weight;
  }

  @Override
  public boolean isSimilar(String text1, String text2, ComputeCancellationCheck cancellationCheck2) throws ComputeException {
    String[] strings1 = this.tokenizer.tokenize(MATCH_OPTIONS.normalize(text1.trim())).getTokens();
    String[] strings2 = this.tokenizer.tokenize(MATCH_OPTIONS.normalize(text2.trim())).getTokens();

    matchedWeight = 0L;

    DiffSource sequences = new DiffSource(strings1, strings2, cancellationCheck2);
    SequenceMatcher differ = new SequenceMatcher(sequences, this, Integer.MAX_VALUE);
    differ.run();

    // Integer average of the two token counts. For example, 7 and 12 tokens give 9.
    int matchLength = (strings1.length + strings2.length) / 2;
    // Continuing the example, an average of 9 selects 5, so requiredWeight is 9 * 5 = 45. For two
    // empty texts, max with 1 makes it 1 * 1 = 1.
    int requiredWeight = Math.max(matchLength, 1) * REQUIRED_WEIGHTS[Math.min(matchLength, REQUIRED_WEIGHTS.length - 1)];

    // Matched weight is scaled by 10 before comparing. In the example, similarity needs
    // matchedWeight of at least 5, since 5 * 10 >= 45.
    return matchedWeight * 10 >= requiredWeight;
  }

  // Integer logarithm: how often value can be divided by base before reaching zero, minus one.
  private static int log(int i, int logOf) {
    // Starting at -1 makes a positive input return the floor of its logarithm. Example: 27 goes
    // through 9, 3, 1 and 0 in four steps, giving 3. Zero or negative inputs return -1.
    int result = -1;
    for (; i > 0; i /= logOf) {
      ++result;
    }
    return result;
  }

}
