/*
 * Accepts a key unless its text is a stop word, and the only stop word is "the". Key text is
 * stored upper-case, so it is lower-cased before the lookup.
 */
package talvatra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class StopWordFilter extends AbstractKeyFilter {
  private final Set stopWords;

  final MnemonicBuilder owner;

  StopWordFilter(MnemonicBuilder owner) {
    stopWords = new HashSet(Arrays.asList(new String[]{"the"}));
    this.owner = owner;
  }

  protected boolean isNotStopWord(MnemonicKey key) {
    String text = key.getText().toLowerCase();
    return !stopWords.contains(text);
  }

  @Override
  protected boolean accept(Object o) {
    return isNotStopWord((MnemonicKey) o);
  }
}
