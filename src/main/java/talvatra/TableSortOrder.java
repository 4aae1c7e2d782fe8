/*
 * Column id plus direction for a table's sort order, saved in config under the keys id and
 * reverse. toString gives text such as "size descending".
 */
package talvatra;

public final class TableSortOrder implements Visitable {

  private String columnId;
  private boolean descending;

  public TableSortOrder(final String columnId, final boolean reversed) {
    this.columnId = columnId;
    this.descending = reversed;
  }

  public TableSortOrder() {
  }

  @Override
  public String toString() {
    return this.columnId + ' ' + (this.descending ? "descending" : "ascending");
  }

  public String getId() {
    return this.columnId;
  }

  public boolean isDescending() {
    return this.descending;
  }

  @Override
  public void accept(final ConfigWriter out) {
    out.setString("id", this.columnId);
    out.setBoolean("reverse", this.descending);
  }

  @Override
  public void accept(final ConfigReader in) throws ConfigException {
    this.columnId = in.getString("id", (String)null);
    final Boolean reverse = in.getBoolean("reverse", (Boolean)null);
    // Both keys must be present, or MissingValueException is thrown. columnId is assigned before
    // this check, so after a failure it holds whatever was read, possibly null.
    if (this.columnId != null && reverse != null) {
      this.descending = reverse.booleanValue();
    } else {
      throw new MissingValueException("Invalid table sorting");
    }
  }
}
