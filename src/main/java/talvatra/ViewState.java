/*
 * Holds graph view settings and filter state and writes or reads both as nested config nodes. Each
 * getter creates a default object on first access, so it never returns null. accept(writer) uses
 * the fields directly, though, and passes null to setNode for any that were never created or read.
 * accept(reader) passes the current objects to getNode and casts the results back to their types.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ViewState implements Visitable {

  private GraphSettings viewSettings;
  private FilterState filterSettings;

  public GraphSettings getViewSettings() {
    if (viewSettings == null) {
      viewSettings = new GraphSettings();
    }
    return viewSettings;
  }

  public FilterState getFilterConfiguration() {
    if (filterSettings == null) {
      filterSettings = new FilterState();
    }
    return filterSettings;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    writer.setNode("viewSettings", viewSettings);
    writer.setNode("filterConfiguration", filterSettings);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    viewSettings = (GraphSettings) reader.getNode("viewSettings", viewSettings);
    filterSettings = (FilterState) reader.getNode("filterConfiguration", filterSettings);
  }
}
