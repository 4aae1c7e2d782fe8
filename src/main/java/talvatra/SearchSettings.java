/*
 * Holds the search and replace histories and the case and regex flags, and persists them through
 * the Visitable accept methods under fixed keys. Callers read the histories as unmodifiable views
 * and add entries with an explicit size limit passed to HistoryList.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchSettings implements Visitable {
  private final HistoryList previousSearches;
  private final HistoryList previousReplaces;
  private boolean caseSensitive;
  private boolean regularExpression;

  public SearchSettings() {
    previousSearches = new HistoryList();
    previousReplaces = new HistoryList();
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  public boolean isRegularExpression() {
    return regularExpression;
  }

  public void setRegularExpression(boolean regularExpression) {
    this.regularExpression = regularExpression;
  }

  public List getPreviousSearches() {
    // An unmodifiable view: writes through it throw UnsupportedOperationException.
    return Collections.unmodifiableList(previousSearches.getItems());
  }

  public List getPreviousReplaces() {
    return Collections.unmodifiableList(previousReplaces.getItems());
  }

  public void addPreviousSearch(String search, int maxSize) {
    previousSearches.add(search, maxSize);
  }

  public void addPreviousReplace(String replace, int maxSize) {
    previousReplaces.add(replace, maxSize);
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    // Both histories are written before the flags; the reader mirrors the same keys.
    previousSearches.write("previousSearches", writer);
    previousReplaces.write("previousReplaces", writer);

    writer.setBoolean("caseSensitive", caseSensitive);
    writer.setBoolean("regularExpression", regularExpression);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    previousSearches.read("previousSearches", reader);
    previousReplaces.read("previousReplaces", reader);

    // The current flag is the default, so a missing key keeps the value already set.
    caseSensitive = reader.getBoolean("caseSensitive", caseSensitive);
    regularExpression = reader.getBoolean("regularExpression", regularExpression);
  }
}
