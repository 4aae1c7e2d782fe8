/*
 * Right-aligned column that shows an External's revision, or "HEAD" when none is set, and sorts by
 * that revision. The untyped getText and compareRevisions hooks reject null, cast to External and
 * pass the value to the typed methods. The typed comparison leaves the ordering of null revisions
 * to NullableLongComparator.
 */
package talvatra;

/**
 * Revision column; a missing revision means the external follows HEAD.
 */
final class ExternalRevisionColumn extends AbstractMergeInfoRenderer
{
  public ExternalRevisionColumn()
  {
    // The header text comes from ExternalsLabels.
    super(ExternalsLabels.getRevisionLabel());
  }

  public String renderRevision(External external) {
    if (external == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    final Long revision = external.getRevision();
    // Null revision is shown as "HEAD", for example null gives "HEAD" and 42 gives "42".
    return revision == null ? "HEAD" : String.valueOf(revision);
  }

  public int compareRevisions(External external1, External external2, boolean ascending) {
    if (external1 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Null revisions are handled by compareNullable, so externals without a fixed revision still
    // sort.
    if (external2 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); return NullableLongComparator.compareNullable(external1.getRevision(), external2.getRevision(), ascending);
  }
  @Override
  public boolean isRightAligned() {
    // Right alignment lines revision numbers up by their last digit.
    return true;
  }

  @Override
  public String getText(Object object) {
    // Any value that is not an External fails the cast with a ClassCastException.
    if (object == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); return renderRevision((External)object);
  }

  @Override
  public int compareRevisions(Object object1, Object object2, boolean ascending) {
    // Overrides the untyped hook and delegates to the typed comparison.
    if (object1 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (object2 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); return compareRevisions((External)object1, (External)object2, ascending);
  }
}
