package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

/**
 * Icons, labels and details of the rows of the project window's file table. The rows are drawn
 * like the change items, in full (not directory) mode.
 */
final class FileTableRenderer implements TableContext<FileNode2> {
  @NotNull
  private final ChangeItemRenderer renderer;

  FileTableRenderer(@NotNull DropTargetModel model, @NotNull SourceProvider selection, @NotNull PathMatcher matcher, int dpiFactor) {
    this.renderer = new ChangeItemRenderer(model, selection, matcher, false, dpiFactor);
  }

  @Override
  public Sprite getIcon(@NotNull FileNode2 node, @NotNull RenderContext context) {
    return renderer.createComponent(node, context);
  }

  @Override
  public void fillLabel(@NotNull FileNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
    renderer.renderWithRevision(node, context, builder);
  }

  @Override
  public void fillDetails(@NotNull FileNode2 node, @NotNull ActionBuilder builder) {
    renderer.renderItem(node, builder);
  }
}
