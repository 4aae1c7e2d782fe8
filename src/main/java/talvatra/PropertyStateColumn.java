/*
 * Renders the properties column of the merge file table, showing each file node's property state
 * label and sorting rows through ContentState2.compare, the same comparison used for content
 * states. The generic getText and compare entry points cast to MergeFileNode and forward to the
 * typed methods.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyStateColumn
  extends AbstractMergeInfoRenderer
{
  public PropertyStateColumn()
  {
    super(ColumnTitles.propertiesTitle());
  }

  @Nullable
    public String propertyStateLabel(@NotNull MergeFileNode node)
    {
        ContentState2 propertyState = node.getPropertyState();
        // A node with no property state yields null text, not an empty label.
        return propertyState != null ? propertyState.getName() : null;
    }

  public int comparePropertyState(@NotNull MergeFileNode thisNode, @NotNull MergeFileNode thatNode, boolean ascending)
  {
    return ContentState2.compare(thisNode.getPropertyState(), thatNode.getPropertyState(), ascending);
  }

    @Override
    public String getText(@NotNull Object node)
    {
        // Every node passed in must be a MergeFileNode, or the cast throws.
        return propertyStateLabel((MergeFileNode) node);
    }

    @Override
    public int compare(@NotNull Object thisNode, @NotNull Object thatNode, boolean ascending)
    {
        // Nodes with no property state stay at the bottom in both sort directions, because
        // ContentState2.compare places nulls last without applying the direction.
        return comparePropertyState((MergeFileNode) thisNode, (MergeFileNode) thatNode, ascending);
    }
}
