package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStatusColumn
  extends AbstractMergeInfoRenderer
{
  /**
   * State column showing the MergeItemStatus label of the node's current merge entry.
   */
  public ItemStatusColumn()
  {
    super(ColumnTitles.stateTitle());
  }

  @Nullable
    public String statusLabel(@NotNull MergeFileNode node) {
        MergeItemStatus status = node.getStatus();
        // Null when the node has no current merge entry.
        return status != null ? status.getName() : null;
    }

  public int compareStatus(@NotNull MergeFileNode thisNode, @NotNull MergeFileNode thatNode, boolean ascending)
  {
    return MergeItemStatus.compare(thisNode.getStatus(), thatNode.getStatus(), ascending);
  }

    @Override
    public String getText(@NotNull Object node)
    {
        // Every node passed in must be a MergeFileNode, or the cast throws.
        return statusLabel((MergeFileNode) node);
    }

    @Override
    public int compare(@NotNull Object thisNode, @NotNull Object thatNode, boolean ascending)
    {
        return compareStatus((MergeFileNode) thisNode, (MergeFileNode) thatNode, ascending);
    }
}
