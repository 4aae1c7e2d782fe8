/*
 * Named word-diff modes, each with a stable id for config storage and a display label.
 * createAlgorithm maps each predefined mode to a DiffAlgorithm, optionally wrapped in
 * TrimmingDiffAlgorithm. save writes the id; load looks the stored id up among values() and
 * returns the default when the key is absent or the id is unknown.
 */
package talvatra;

import com.miratra.app.gui.Named;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WordMode implements Named {
  public static final WordMode CHARACTER = new WordMode("character", "Character-based");
  public static final WordMode ALPHANUMERIC = new WordMode("alphanumeric", "Alphanumeric words");
  public static final WordMode JAVA = new WordMode("java", "Java identifiers");
  public static final WordMode CPP = new WordMode("cpp", "C identifiers");
  public static final WordMode OFF = new WordMode("off", "Off");
  private final String id;
  private final String label;

  /**
   * Builds a fresh list in a fixed order on each call; load scans it.
   */
  public static List values() {
    List list = new ArrayList();
    list.add(CHARACTER);
    list.add(ALPHANUMERIC);
    list.add(JAVA);
    list.add(CPP);
    list.add(OFF);
    return list;
  }

  /**
   * Because the constructor is public, a mode made outside the constants falls to the final branch
   * of createAlgorithm and acts as Off, and load never returns it.
   */
  public WordMode(String id, String label) {
    this.id = id;
    this.label = label;
  }

  @Override
  public String getName() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  public DiffAlgorithm createAlgorithm(boolean trimWhitespace, boolean ignoreWhitespaces) {
    Object algorithm;
    if (this == CHARACTER) {
      algorithm = new PlainDiffAlgorithm();
    } else if (this == ALPHANUMERIC) {
      AlphanumericTokenizer tk = new AlphanumericTokenizer();
      // One tokenizer instance serves as both filter and splitter.
      algorithm = new WordDiffAlgorithm(tk, tk, ignoreWhitespaces);
    } else if (this == JAVA) {
      // The character strings passed here are "$_" for JAVA and "_" for CPP.
      algorithm = new WordDiffAlgorithm(new WordPairValidator("$_"), new IdentifierTokenizer("$_"), ignoreWhitespaces);
    } else if (this == CPP) {
      algorithm = new WordDiffAlgorithm(new WordPairValidator("_"), new IdentifierTokenizer("_"), ignoreWhitespaces);
    } else {
      algorithm = new NoDiffAlgorithm();
    }

    // Trimming wraps whichever algorithm was chosen, including the Off one.
    if (trimWhitespace) {
      algorithm = new TrimmingDiffAlgorithm((DiffAlgorithm) algorithm);
    }

    return (DiffAlgorithm) algorithm;
  }

  public static void save(ConfigWriter writer, String key, WordMode mode) {
    writer.setString(key, mode.id);
  }

  public static WordMode load(ConfigReader reader, String key, WordMode defaultValue) {
    // The default's id is the fallback, so a missing key finds the default mode by the scan; with
    // a null default and a missing key, null is returned.
    String id = reader.getString(key, defaultValue != null ? defaultValue.id : null);
    if (id == null) {
      return defaultValue;
    } else {
      Iterator modeIterator = values().iterator();

      WordMode mode;
      // The scan stops at the first mode whose id matches; if none match, the default is returned.
      do {
        if (!modeIterator.hasNext()) {
          return defaultValue;
        }

        mode = (WordMode) modeIterator.next();
      } while (!mode.id.equals(id));

      return mode;
    }
  }
}
