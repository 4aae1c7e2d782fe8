/*
 * Transaction table column whose cell text is each entry's message, with the status markers and
 * the default renderer left to the base column.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

public final class AuthorColumn extends TransactionColumn {
  public AuthorColumn(@NotNull TransactionStatusModel model) {
    super(model);
  }

  @NotNull
  @Override
  protected String format(@NotNull RevisionEntry entry) {
    // The whole cell text is the message; any PRIMARY or SECONDARY marker has already been added
    // by TransactionColumn.populate before this runs.
    return entry.getMessage();
  }

  @Override
  public void populate(@NotNull ObjectNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder actions) {
    super.populate(node, context, actions);
  }

  @Override
  public Sprite createRenderer(@NotNull ObjectNode2 node, @NotNull RenderContext context) {
    return super.createRenderer(node, context);
  }
}
