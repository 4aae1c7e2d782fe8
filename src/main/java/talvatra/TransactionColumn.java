/*
 * Base for transaction table columns. The tree calls render and getSprite with generic nodes;
 * these forward to populate and createRenderer, which expect ObjectNode2 rows holding a
 * RevisionEntry. populate adds a status marker and then the text from the subclass's format.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

abstract class TransactionColumn extends NodeFilter {
  protected abstract String format(@NotNull RevisionEntry entry);

  protected final TransactionStatusModel model;

  protected TransactionColumn(@NotNull TransactionStatusModel model) {
    this.model = model;
  }

  public Sprite createRenderer(@NotNull ObjectNode2 node, @NotNull RenderContext context) {
    // No custom sprite by default; subclasses here just delegate to this.
    return null;
  }

  public void populate(@NotNull ObjectNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder actions) {

    RevisionEntry entry = (RevisionEntry)node.requireValue();

    WorkingCopyStatus status = model.getStatus(entry);
    // Only one marker is added: UNKNOWN status wins, and the versioned check runs only when the
    // status is not UNKNOWN.
    if (status == WorkingCopyStatus.UNKNOWN) {
      actions.add(Markers.PRIMARY);
    } else if (!model.isVersioned(entry)) {
      actions.add(Markers.SECONDARY);
    }
    // The formatted text always follows any marker.
    actions.add(format(entry));
  }

  @Override
  public boolean isFilterable() {
    return false;
  }

  @Override
  public void render(@NotNull TreeNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder actions) {
    // The node must be an ObjectNode2, otherwise the cast throws.
    this.populate((ObjectNode2) node, context, actions);
  }

  @Override
  public Sprite getSprite(@NotNull TreeNode2 node, @NotNull RenderContext context) {
    return this.createRenderer((ObjectNode2)node, context);
  }
}
