/*
 * Table column showing an external's URL, with an @peg suffix only when the peg revision differs
 * from the revision.
 */
package talvatra;

import java.util.Objects;

final class PegRevisionColumn extends AbstractTextColumn
{
  public PegRevisionColumn()
  {
    super(ExternalsLabels.getUrlLabel());
  }

  public String renderPegRevision(External external) {
    if (external == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    final Long pegRevision = external.getPegRevision();
    // Objects.equals treats two nulls as equal, so with neither revision set the bare URL is
    // shown. With peg 5 and revision 7, the URL gets @ followed by revisionToString(5).
    if (Objects.equals(pegRevision, external.getRevision())) {
      return external.getUrl();
    }

    return external.getUrl() + "@" + LocationModel.revisionToString(pegRevision);
  }

  @Override
  public String getText(Object object)
  {
    if (object == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); return this.renderPegRevision((External)object);
  }
}
