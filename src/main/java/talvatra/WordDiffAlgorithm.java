/*
 * Word-level diff: tokenizes both strings, diffs the token arrays and turns token chunks into
 * character ranges. By default it diffs only the non-blank tokens. alignWords then maps those
 * chunks back to full token indices and adds "whitespace" chunks where the blank runs between
 * matched words differ, unless whitespace is skipped. createFilter builds a SimilarityChecker from
 * the left tokenizer, while computeDiff tokenizes both strings with the right one.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class WordDiffAlgorithm implements DiffAlgorithm {
  private final Tokenizer leftTokenizer;
  private final Tokenizer rightTokenizer;
  /**
   * When true, addWhitespaceChanges adds nothing, so whitespace differences produce no chunks.
   */
  private final boolean skipWhitespace;
  /**
   * Set to true in the constructor and never changed in this class.
   */
  private boolean alignTokens;

  public WordDiffAlgorithm(Tokenizer leftTokenizer, Tokenizer rightTokenizer, boolean skipWhitespace) {
    this.alignTokens = true;
    this.leftTokenizer = leftTokenizer;
    this.rightTokenizer = rightTokenizer;
    this.skipWhitespace = skipWhitespace;
  }

  @Override
  public LineFilter createFilter() {
    return new SimilarityChecker(leftTokenizer);
  }

  @Override
  public List computeDiff(String str1, String str2, ComputeCancellationCheck callback) throws ComputeException {
    // Equal strings give no chunks without being tokenized.
    if (str1.equals(str2)) {
      return Collections.emptyList();
    } else {
      TokenizedText text1 = rightTokenizer.tokenize(str1);
      TokenizedText text2 = rightTokenizer.tokenize(str2);
      // This source covers all tokens; it drives the diff when tokens are not aligned and is
      // always the source given to the writer.
      DiffSource diffSource = new DiffSource(text1.getTokens(), text2.getTokens(), callback);
      List annotations;
      if (alignTokens) {
        // Diff only the non-blank tokens, then map the result back to all tokens.
        TokenSequence tokens1 = tokenize(text1);
        TokenSequence tokens2 = tokenize(text2);
        DiffSource source = new DiffSource(tokens1.tokens, tokens2.tokens, callback);
        LineComparator lineComparator = new LineComparator(source);
        AnnotationComputer computer = new AnnotationComputer(source, lineComparator);
        annotations = computer.compute();
        // After mapping, chunk indices refer to the full token array, which is what the offsets
        // below are indexed by.
        annotations = alignWords(annotations, tokens1, tokens2);
      } else {
        LineComparator lineComparator = new LineComparator(diffSource);
        AnnotationComputer computer = new AnnotationComputer(diffSource, lineComparator);
        annotations = computer.compute();
      }

      AnnotationWriter annotationWriter = new AnnotationWriter(diffSource);
      annotationWriter.write(annotations);
      List diffChunks = new ArrayList(annotations.size());
      // Each offset is read as the character where a token starts: a token ends one character
      // before the next token's start, and the last token ends at the end of the string.
      int[] intervals1 = text1.getOffsets();
      int[] intervals2 = text2.getOffsets();
      Iterator annotationIterator = annotations.iterator();

      // Convert token ranges into character ranges.
      while(annotationIterator.hasNext()) {
        DiffChunk annotation = (DiffChunk)annotationIterator.next();
        int start1;
        int end1;
        // A start equal to the token count means an insertion at the end: for a string of length
        // 2, the range becomes 2..1.
        if (annotation.getStartA() == intervals1.length) {
          start1 = str1.length();
          end1 = start1 - 1;
        } else {
          start1 = intervals1[annotation.getStartA()];
          if (annotation.getEndA() == intervals1.length - 1) {
            end1 = str1.length() - 1;
          } else {
            // Example: "foo bar" with tokens "foo", " " and "bar" has offsets [0,3,4]; tokens 0..1
            // become characters 0..3.
            end1 = intervals1[annotation.getEndA() + 1] - 1;
          }
        }

        int start2;
        int end2;
        if (annotation.getStartB() == intervals2.length) {
          start2 = str2.length();
          end2 = start2 - 1;
        } else {
          start2 = intervals2[annotation.getStartB()];
          if (annotation.getEndB() == intervals2.length - 1) {
            end2 = str2.length() - 1;
          } else {
            end2 = intervals2[annotation.getEndB() + 1] - 1;
          }
        }

        diffChunks.add(new DiffChunk(annotation.getType(), start1, end1, start2, end2));
      }

      return diffChunks;
    }
  }

  /**
   * Two passes, a count and then a fill, so both arrays are sized exactly.
   */
  private TokenSequence tokenize(TokenizedText text) {
    String[] tokens = text.getTokens();
    int count = countNonBlank(tokens, null, null);
    String[] outTokens = new String[count];
    int[] indices = new int[count];
    countNonBlank(tokens, outTokens, indices);
    return new TokenSequence(outTokens, indices, tokens);
  }

  /**
   * With null output arrays it only counts; otherwise it also records each non-blank token and its
   * index.
   */
  private int countNonBlank(String[] tokens, String[] outTokens, int[] indices) {
    int result = 0;

    for(int i = 0; i < tokens.length; ++i) {
      String token = tokens[i];
      if (!isBlank(token)) {
        if (outTokens != null) {
          outTokens[result] = token;
        }

        if (indices != null) {
          indices[result] = i;
        }

        ++result;
      }
    }

    return result;
  }

  /**
   * An empty string counts as blank, so empty tokens are dropped as well.
   */
  private boolean isBlank(String str) {
    int N = str.length();

    for(int i = 0; i < N; ++i) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  /**
   * Maps chunks over non-blank tokens back to full-token indices. Whitespace-only gaps between
   * matched words, and before a block, become "whitespace" chunks. Matched runs must be equally
   * long on both sides, which the assertions check.
   */
  private List alignWords(List blocks, TokenSequence tokens1, TokenSequence tokens2) {
    List result = new ArrayList();
    int wordStart1 = tokens1.getFirstIndex();
    int wordStart2 = tokens2.getFirstIndex();
    // Handles the blank tokens before the first word on each side.
    addWhitespaceChanges(0, wordStart1 - 1, 0, wordStart2 - 1, tokens1, tokens2, result);
    int currentStart1 = 0;
    int currentStart2 = 0;
    Iterator blockIterator = blocks.iterator();

    while(blockIterator.hasNext()) {
      DiffChunk block = (DiffChunk)blockIterator.next();
      int blockStart1 = block.getStartA();
      int blockStart2 = block.getStartB();
      int tokenStart1 = tokens1.getIndex(blockStart1);
      int tokenStart2 = tokens2.getIndex(blockStart2);
      // Words between the previous block and this one are matched, so both sides must have the
      // same number of them.
      int len = blockStart1 - currentStart1;
      Log2.assertTrue(len == blockStart2 - currentStart2);

      for(int i = 0; i < len; ++i) {
        // Each matched word closes the gap before it. Example: with tokens "a", " " and "b" (kept
        // indices [0,2]), the gap before "b" is token 1.
        int wordEnd1 = tokens1.tokenIndices[currentStart1];
        int wordEnd2 = tokens2.tokenIndices[currentStart2];
        addWhitespaceChanges(wordStart1, wordEnd1 - 1, wordStart2, wordEnd2 - 1, tokens1, tokens2, result);
        wordStart1 = wordEnd1 + 1;
        wordStart2 = wordEnd2 + 1;
        ++currentStart1;
        ++currentStart2;
      }

      Log2.assertTrue(currentStart1 == blockStart1);
      Log2.assertTrue(currentStart2 == blockStart2);
      int blockEnd1 = block.getEndA();
      int blockEnd2 = block.getEndB();
      // An empty block side gets tokenEnd = tokenStart - 1, an empty range just before the next
      // word.
      int tokenEnd1 = blockStart1 <= blockEnd1 ? tokens1.getIndex(blockEnd1) : tokenStart1 - 1;
      int tokenEnd2 = blockStart2 <= blockEnd2 ? tokens2.getIndex(blockEnd2) : tokenStart2 - 1;
      addWhitespaceChanges(wordStart1, tokenStart1 - 1, wordStart2, tokenStart2 - 1, tokens1, tokens2, result);
      result.add(new DiffChunk(block.getType(), tokenStart1, tokenEnd1, tokenStart2, tokenEnd2));
      wordStart1 = tokenEnd1 + 1;
      wordStart2 = tokenEnd2 + 1;
      currentStart1 = blockEnd1 + 1;
      currentStart2 = blockEnd2 + 1;
    }

    // The words after the last block are all matched pairs.
    int len = tokens1.tokenIndices.length - currentStart1;
    Log2.assertTrue(len == tokens2.tokenIndices.length - currentStart2);

    for(int i = 0; i < len; ++i) {
      int wordEnd1 = tokens1.tokenIndices[currentStart1];
      int wordEnd2 = tokens2.tokenIndices[currentStart2];
      addWhitespaceChanges(wordStart1, wordEnd1 - 1, wordStart2, wordEnd2 - 1, tokens1, tokens2, result);
      wordStart1 = wordEnd1 + 1;
      wordStart2 = wordEnd2 + 1;
      ++currentStart1;
      ++currentStart2;
    }

    // Handles the blank tokens after the last word on each side.
    addWhitespaceChanges(wordStart1, tokens1.originalLines.length - 1, wordStart2, tokens2.originalLines.length - 1, tokens1, tokens2, result);
    return result;
  }

  /**
   * Trims equal tokens from both ends of the two gaps and emits a "whitespace" chunk only if
   * either side still has tokens left. Example: " " against "  " yields a chunk; " " against " "
   * yields nothing.
   */
  private void addWhitespaceChanges(int start1, int end1, int start2, int end2, TokenSequence tokens1, TokenSequence tokens2, List diffChunks) {
    if (!skipWhitespace) {
      while(start1 <= end1 && start2 <= end2 && Objects.equals(tokens1.originalLines[start1], tokens2.originalLines[start2])) {
        ++start1;
        ++start2;
      }

      while(start1 <= end1 && start2 <= end2 && Objects.equals(tokens1.originalLines[end1], tokens2.originalLines[end2])) {
        --end1;
        --end2;
      }

      if (start1 <= end1 || start2 <= end2) {
        diffChunks.add(new DiffChunk("whitespace", start1, end1, start2, end2));
      }

    }
  }
}
