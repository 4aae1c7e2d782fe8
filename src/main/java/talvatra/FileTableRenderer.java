package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

/**
 * Icons, labels and details of the nodes of the project window's directory tree. A node showing a
 * directory is drawn like the change items, in full (not directory) mode; other nodes (the root,
 * change sets) show their label.
 */
final class FileTableRenderer implements TableContext<Node2> {
  @NotNull
  private final ChangeItemRenderer renderer;

  FileTableRenderer(@NotNull DropTargetModel model, @NotNull SourceProvider selection, @NotNull PathMatcher matcher, int dpiFactor) {
    this.renderer = new ChangeItemRenderer(model, selection, matcher, false, dpiFactor);
  }

  @Override
  public Sprite getIcon(@NotNull Node2 node, @NotNull RenderContext context) {
    FileNode2 directory = getDirectory(node);
    return directory != null ? renderer.createComponent(directory, context) : null;
  }

  @Override
  public void fillLabel(@NotNull Node2 node, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
    FileNode2 directory = getDirectory(node);
    if (directory != null) {
      renderer.renderWithRevision(directory, context, builder);
    } else if (node.getLabel() != null) {
      builder.append(node.getLabel());
    }
  }

  @Override
  public void fillDetails(@NotNull Node2 node, @NotNull ActionBuilder builder) {
    FileNode2 directory = getDirectory(node);
    if (directory != null) {
      renderer.renderItem(directory, builder);
    }
  }

  private static FileNode2 getDirectory(@NotNull Node2 node) {
    return node instanceof SelectionFactory2 ? ((SelectionFactory2) node).getFileNode() : null;
  }
}
