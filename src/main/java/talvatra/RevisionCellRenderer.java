/*
 * Renders RevisionNode rows for the change tree: an icon for the node's change action, its name
 * with an optional copy-source note, and the change kind as text. The three TreeNodeSource methods
 * at the end cast their Object argument to RevisionNode and delegate to the typed methods.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ImageHolder;
import com.miratra.app.gui.IconSprite;
import com.miratra.app.gui.Sprite;

final class RevisionCellRenderer implements TreeNodeSource {
  private final PathFormatter repoNames;
  private final IconSprite labelFactory;
  private final ImageHolder labelHolder;

  public RevisionCellRenderer(final PathFormatter repoNames) {
    this.repoNames = repoNames;
    labelFactory = IconSprite.create(ActionIcons.getStateIcon(ChangeAction2.MODIFIED, false));

    // A single sprite and holder are reused for every cell, and getCellImage swaps the holder's
    // image before returning the same sprite. Each returned sprite therefore shows the image set
    // by the latest call.
    labelHolder = labelFactory.getHolder();
  }

  public Sprite getCellImage(final RevisionNode item, final RenderContext state) {
    // The render context's down-enabled flag is passed as the conflict flag.
    labelHolder.setImage(ActionIcons.getStateIcon(item.getInfo(), state.isDownEnabled()));
    return labelFactory;
  }

  public void writeOrigin(final RevisionNode item, final RenderContext state, final ActionBuilder data) {
    final String name = item.getName();
    // An empty name is shown as ".".
    data.append(name.length() > 0 ? name : ".");

    final RepoUrl copySourceUrl = item.getCopyFrom();
    if (copySourceUrl == null) {
      return;
    }
    data.append(TextStyles.SECONDARY);

    final StringBuilder revisionText = new StringBuilder();
    revisionText.append(" (from ");

    // The source is named only when it differs from the node's own path, giving e.g. " (from
    // <label> at 42)" instead of " (from 42)".
    if (!copySourceUrl.equals(item.getPath())) {
      revisionText.append(repoNames.label(copySourceUrl));
      revisionText.append(" at ");
    }
    
    revisionText.append(item.getRevision());
    revisionText.append(")");

    data.append(revisionText.toString());
  }

  public void writeKind(final RevisionNode item, final ActionBuilder data) {
    final ChangeAction2 ac = item.getInfo();
    // Nodes without an action get no kind text. Any action outside the five handled here throws
    // BugException.
    if (ac == null) {
      return;
    }
    final String ks;
    if (ac == ChangeAction2.ADDED) {
      ks = DirectoryStatusText.getTitle(ChangeType.ADDED);
    }
    else if (ac == ChangeAction2.COPIED) {
      ks = DirectoryStatusText.getTitle(ChangeType.COPIED);
    }
    else if (ac == ChangeAction2.DELETED) {
      ks = DirectoryStatusText.getTitle(ChangeType.DELETED);
    }
    else if (ac == ChangeAction2.MODIFIED) {
      ks = DirectoryStatusText.getTitle(ChangeType.MODIFIED);
    }
    else if (ac == ChangeAction2.REPLACED) {
      ks = DirectoryStatusText.getTitle(ChangeType.REPLACED);
    }
    else {
      throw new BugException();
    }
    data.append(ks);
  }

  @Override
  public void updateNode(Object item, ActionBuilder data) {
    writeKind((RevisionNode) item, data);
  }

  @Override
  public void setNodeData(Object node, RenderContext state, ActionBuilder data) {
    writeOrigin((RevisionNode)node, state, data);
  }

  @Override
  public Sprite getNodeData(Object node, RenderContext state) {
    return getCellImage((RevisionNode) node, state);
  }
}
