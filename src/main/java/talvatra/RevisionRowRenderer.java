/*
 * Supplies the revision column's cell text, icon and sort order. fillValue, getSprite and compare
 * take plain Objects, check them for null, cast them to RevisionEntry3 and delegate to
 * renderRevision, getRevisionIcon and compareRevisions, so any other row type fails with
 * ClassCastException.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

/**
 * Revision column. It shows the label set by TagCopyCollector with the number in secondary
 * style, or else just the number.
 */
final class RevisionRowRenderer extends AbstractLabelProvider {
  /**
   * The dialog also uses this as the sort key for its default column order.
   */
  public static final String TITLE = LogStrings.getRevisionLabel();
  /**
   * May be null, in which case rows get no icon.
   */
  private final RevisionLookup filter;

  public RevisionRowRenderer(RevisionLookup filter) {
    super(TITLE);
    this.filter = filter;
  }

  /**
   * Appends to textBuilder rather than returning a string, so fillValue can hand over the builder
   * it is given.
   */
  protected void renderRevision(RevisionEntry3 entry, ActionBuilder textBuilder) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (textBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    String label = entry.getLabel();
    long revision = entry.getDate().getRevision();

    // For example, label "v2" at revision 57 renders "v2 (57)" with "(57)" in secondary style;
    // with no label, only "57" is shown.
    if (label != null) {
      textBuilder.append(label);
      textBuilder.append(" ");
      textBuilder.appendStyled("(" + revision + ")", TextStyles.SECONDARY);
    } else {
      textBuilder.append(String.valueOf(revision));
    }
  }

  @Override
  public boolean isRightAligned() {
    return false;
  }

  public Sprite getRevisionIcon(RevisionEntry3 entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (filter == null) {
      return null;
    }

    long revision = entry.getDate().getRevision();
    // The icon is filter's image for this revision number, converted to a Sprite.
    return com.miratra.app.gui.SpriteFactory.fromImage(filter.getRevisionImage(revision));
  }

  public int compareRevisions(RevisionEntry3 left, RevisionEntry3 right, boolean ascending) {
    if (left == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (right == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // Sorts by revision number alone and ignores labels; the direction is passed through as
    // ascending.
    return NullableLongComparator.compareNullable(left.getDate().getRevision(), right.getDate().getRevision(), ascending);
  }

  @Override
  public Sprite getSprite(Object element) {
    if (element == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return getRevisionIcon((RevisionEntry3) element);
  }

  @Override
  protected void fillValue(Object element, ActionBuilder textBuilder) {
    if (element == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (textBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    renderRevision((RevisionEntry3) element, textBuilder);
  }

  @Override
  public int compare(Object left, Object right, boolean ascending) {
    if (left == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (right == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    return compareRevisions((RevisionEntry3) left, (RevisionEntry3) right, ascending);
  }
}
