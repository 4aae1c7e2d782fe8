/*
 * Adapts ChangeItemRenderer to the directory tree. Each callback checks whether the node is a
 * DirectoryNode and, if so, hands its FileNode2 to the shared renderer; otherwise it falls back to
 * the node's own label or draws nothing.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

/**
 * Icons, labels and details of the nodes of the project window's directory tree. A node showing a
 * directory is drawn like the change items, in full (not directory) mode; other nodes (the root,
 * change sets) show their label.
 */
final class FileTableRenderer implements TableContext<FileTreeNode> {
  @NotNull
  private final ChangeItemRenderer renderer;

  FileTableRenderer(@NotNull DropTargetModel model, @NotNull SourceProvider selection, @NotNull PathMatcher matcher, int dpiFactor) {
    this.renderer = new ChangeItemRenderer(model, selection, matcher, false, dpiFactor);
  }

  @Override
  public Sprite getIcon(@NotNull FileTreeNode node, @NotNull RenderContext context) {
    FileNode2 directory = getDirectory(node);
    // Non-directory nodes get no icon.
    return directory != null ? renderer.createComponent(directory, context) : null;
  }

  @Override
  public void fillLabel(@NotNull FileTreeNode node, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
    FileNode2 directory = getDirectory(node);
    if (directory != null) {
      // renderWithRevision draws directories; a node with neither a directory nor a label leaves
      // the builder untouched.
      renderer.renderWithRevision(directory, context, builder);
    } else if (node.getLabel() != null) {
      builder.append(node.getLabel());
    }
  }

  @Override
  public void fillDetails(@NotNull FileTreeNode node, @NotNull ActionBuilder builder) {
    FileNode2 directory = getDirectory(node);
    if (directory != null) {
      renderer.renderItem(directory, builder);
    }
  }

  private static FileNode2 getDirectory(@NotNull FileTreeNode node) {
    // Null for any node that is not a DirectoryNode; every callback above branches on this result.
    return node instanceof DirectoryNode ? ((DirectoryNode) node).getFileNode() : null;
  }
}
