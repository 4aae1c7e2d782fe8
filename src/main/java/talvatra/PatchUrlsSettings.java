/*
 * Stored patch and diff settings: a most-recent-first list of at most ten URL pairs, three
 * comparison flags and an output file. registerSettings binds type names to factories so the
 * reader can rebuild both this class and its list entries. The two accept methods write and read
 * the same keys, and on reading, the current field values serve as defaults for any key that is
 * absent.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class PatchUrlsSettings implements Visitable {
  public static void registerSettings(TypeRegistry r) {
    r.register("PatchUrlsSettings", PatchUrlsSettings.class, new PatchUrlsSettingsFactory());
    r.register("PatchUrlsLastSource", LocationPair.class, new PatchUrlsLastSourceFactory());
  }

  private final List lastSources = new ArrayList();

  private boolean ignoreEolStyle;

  private boolean ignoreAllWhitespace;

  private boolean ignoreAmountOfWhitespace;

  private File outputFile;

  public List getLastSources() {
    // Callers get a read-only view; changes go through addLastSource.
    return Collections.unmodifiableList(this.lastSources);
  }

  public void addLastSource(@NotNull LocationPair source) {
    // The loop runs over a copy, so removing from lastSources does not disturb it. Every entry
    // equal to source in both from and to is removed.
    Iterator iterator = (new ArrayList(this.lastSources)).iterator();

    while(iterator.hasNext()) {
      LocationPair current = (LocationPair)iterator.next();
      if (Objects.equals(current.getFrom(), source.getFrom()) && Objects.equals(current.getTo(), source.getTo())) {
        this.lastSources.remove(current);
      }
    }

    // Example: adding B to [A, B, C] first removes B, then inserts it at the front, giving [B, A,
    // C].
    this.lastSources.add(0, source);

    // Trimming from the tail keeps the newest ten; adding an eleventh distinct pair drops the
    // oldest.
    while(this.lastSources.size() > 10) {
      this.lastSources.remove(this.lastSources.size() - 1);
    }

  }

  public boolean getIgnoreEolStyle() {
    return this.ignoreEolStyle;
  }

  public void setIgnoreEolStyle(boolean ignoreEolStyle) {
    this.ignoreEolStyle = ignoreEolStyle;
  }

  public boolean getIgnoreAllWhitespace() {
    return this.ignoreAllWhitespace;
  }

  public void setIgnoreAllWhitespace(boolean ignoreAllWhitespace) {
    this.ignoreAllWhitespace = ignoreAllWhitespace;
  }

  public boolean getIgnoreAmountOfWhitespace() {
    return this.ignoreAmountOfWhitespace;
  }

  public void setIgnoreAmountOfWhitespace(boolean ignoreAmountOfWhitespace) {
    this.ignoreAmountOfWhitespace = ignoreAmountOfWhitespace;
  }

  public File getOutputFile() {
    return this.outputFile;
  }

  public void setOutputFile(File outputFile) {
    this.outputFile = outputFile;
  }

  @Override
  public void accept(@NotNull ConfigWriter w) throws ConfigException {
    w.putList("lastSources", this.lastSources);
    w.putBoolean("ignoreEolStyle", this.ignoreEolStyle);
    w.putBoolean("ignoreAllWhitespace", this.ignoreAllWhitespace);
    w.putBoolean("ignoreAmountOfWhitespace", this.ignoreAmountOfWhitespace);
    SettingsCodec.putFile(w, "outputFile", this.outputFile);
  }

  @Override
  public void accept(@NotNull ConfigReader r) throws ConfigException {
    // readList fills the existing list, so entries already present stay ahead of the stored ones.
    r.readList("lastSources", this.lastSources);
    Iterator it = this.lastSources.iterator();

    while(it.hasNext()) {
      LocationPair source = (LocationPair)it.next();
      // Pairs missing either end are discarded, so every kept entry has both from and to.
      if (source.getFrom() == null || source.getTo() == null) {
        it.remove();
      }
    }

    this.ignoreEolStyle = r.getBoolean("ignoreEolStyle", this.ignoreEolStyle);
    this.ignoreAllWhitespace = r.getBoolean("ignoreAllWhitespace", this.ignoreAllWhitespace);
    this.ignoreAmountOfWhitespace = r.getBoolean("ignoreAmountOfWhitespace", this.ignoreAmountOfWhitespace);
    // The file is read through SettingsCodec, matching how putFile wrote it.
    this.outputFile = SettingsCodec.getFile(r, "outputFile", this.outputFile);
  }
}
