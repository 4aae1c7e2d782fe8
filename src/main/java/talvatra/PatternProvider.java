/*
 * Table panel whose rows come from a pattern matcher: loading the table replaces all of its rows
 * with the matches for the given pattern and regular-expression flag.
 */
package talvatra;

public final class PatternProvider extends TablePanel {
  private final PatternMatcher matcher;

  public PatternProvider(PatternMatcher matcher, SelectionState3 parent, RevisionTable table, ItemListener listener) {
    super(parent, table, listener);
    // The null checks run only after the superclass constructor has already received the parent
    // and the table.
    if (matcher == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (table == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      this.matcher = matcher;
    }
  }

  @Override
  protected void loadTable(String pattern, boolean regularExpressions, boolean cancelable, RevisionTable table) {
    if (table == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // The cancelable flag is not passed on; the two booleans given to replaceRows are fixed
      // values.
      table.replaceRows(matcher.findMatches(pattern, regularExpressions), false, true);
    }
  }
}
