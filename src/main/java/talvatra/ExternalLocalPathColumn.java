/*
 * Text column that shows an External's local path in relative form through
 * RepositoryPaths.toRelativeString. Its id and header come from ExternalsLabels.
 */
package talvatra;

/**
 * Table column showing an external's local path relative to its owner.
 */
final class ExternalLocalPathColumn extends AbstractTextColumn
{
  /**
   * The column id doubles as the sort key used by the externals panel.
   */
  public static final String COLUMN_ID = ExternalsLabels.getLocalPathLabel();

  public ExternalLocalPathColumn()
  {
    super(COLUMN_ID);
  }

  public String renderName(External external) {
    // A null external is rejected with an IllegalArgumentException before the path is rendered.
    if (external == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); return RepositoryPaths.toRelativeString(external.getLocalPath());
  }

  @Override
  public String getText(Object object) {
    // The cell value must be an External; any other type fails the cast with a ClassCastException.
    if (object == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); return this.renderName((External)object);
  }

}
