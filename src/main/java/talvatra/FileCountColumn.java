/*
 * Transaction table column showing each entry's child count as a decimal string, and the only
 * column here that reports itself as filterable.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

public final class FileCountColumn extends TransactionColumn {
  public FileCountColumn(@NotNull TransactionStatusModel model) {
    super(model);
  }

  @NotNull
  @Override
  protected String format(@NotNull RevisionEntry entry) {
    // The count becomes plain text, for example 3 children give "3", so this is what the filter
    // sees.
    return String.valueOf(entry.getChildCount());
  }

  @Override
  public boolean isFilterable() {
    // Overrides the base column, which returns false.
    return true;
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
