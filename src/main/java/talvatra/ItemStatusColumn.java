package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStatusColumn
  extends AbstractMergeInfoRenderer
{
  /**
   * State column showing the ItemStatus2 label of the node's current merge entry.
   */
  public ItemStatusColumn()
  {
    super(ColumnTitles.stateTitle());
  }

  @Nullable
    public String statusLabel(@NotNull FileNode3 node) {
        ItemStatus2 status = node.getStatus();
        // Null when the node has no current merge entry.
        return status != null ? status.getName() : null;
    }

  public int compareStatus(@NotNull FileNode3 thisNode, @NotNull FileNode3 thatNode, boolean ascending)
  {
    return ItemStatus2.compare(thisNode.getStatus(), thatNode.getStatus(), ascending);
  }

    @Override
    public String getText(@NotNull Object node)
    {
        // Every node passed in must be a FileNode3, or the cast throws.
        return statusLabel((FileNode3) node);
    }

    @Override
    public int compare(@NotNull Object thisNode, @NotNull Object thatNode, boolean ascending)
    {
        return compareStatus((FileNode3) thisNode, (FileNode3) thatNode, ascending);
    }
}
