/*
 * Renders the content column of the merge file table, showing each file node's content state label
 * as text and sorting rows by that state through ContentState2.compare. The generic getText and
 * compare entry points cast their arguments to MergeFileNode and forward to the typed methods.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentStateColumn
  extends AbstractMergeInfoRenderer
{
  public ContentStateColumn()
  {
    super(ColumnTitles.contentTitle());
  }

  @Nullable
    public String contentStateLabel(@NotNull MergeFileNode node)
    {
        ContentState2 contentState = node.getContentState();
        // A node with no content state yields null text, not an empty label.
        return contentState != null ? contentState.getName() : null;
    }

  public int compareContentState(@NotNull MergeFileNode thisNode, @NotNull MergeFileNode thatNode, boolean ascending)
  {
    return ContentState2.compare(thisNode.getContentState(), thatNode.getContentState(), ascending);
  }

    @Override
    public String getText(@NotNull Object node)
    {
        // Every node passed in must be a MergeFileNode, or the cast throws.
        return contentStateLabel((MergeFileNode) node);
    }

    @Override
    public int compare(@NotNull Object thisNode, @NotNull Object thatNode, boolean ascending)
    {
        // Because ContentState2.compare places nulls last without applying the direction, nodes
        // with no content state stay at the bottom whether the column is sorted ascending or
        // descending.
        return compareContentState((MergeFileNode) thisNode, (MergeFileNode) thatNode, ascending);
    }
}
