/*
 * Transaction table column naming the branch location of an entry: "trunk" for trunk, otherwise
 * the branch name, and empty text when the entry has no path or no branch location.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

public final class TrunkBranchTagColumn extends TransactionColumn {
  public TrunkBranchTagColumn(@NotNull TransactionStatusModel model) {
    super(model);
  }

  @NotNull
  @Override
  protected String format(@NotNull RevisionEntry entry) {

    RepositoryPath path = entry.getPath2();

    // Both null checks give empty text, so such rows show a blank cell and not an error.
    if (path == null)
      return "";
    BranchLocation location = entry.getBranchLocation();
    if (location == null)
      return "";
    // Only the TRUNK kind gets the fixed text; every other kind shows getBranchName.
    if (location.getKind() == BranchKind.TRUNK)
      return "trunk";
    else
      return location.getBranchName();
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
