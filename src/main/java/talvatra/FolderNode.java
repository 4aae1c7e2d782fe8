/*
 * Represents a folder in the merge tree, holding subfolder and file children along with a merge
 * status and content state. Trees start from createRoot and grow through findOrAddFolder, which
 * builds any missing folders along a repository path. Callers attach files with addFile and set
 * both states together with setStates.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FolderNode extends PathNode implements ContainerNodeApi {
	public static FolderNode createRoot() {
		return new FolderNode(null, RepositoryPath.root);
	}

	/**
	 * Resolves the parent path first by recursion, so folders are found or created from the root
	 * downward. For a/b under an empty root with add true, the root is returned for the root path,
	 * a is created under it, then b is created under a. With add false, a missing folder returns
	 * null and every deeper level also returns null.
	 */
	public static FolderNode findOrAddFolder(@NotNull FolderNode parent, RepositoryPath path, boolean add) {
		if (path.isRoot()) {
			return parent;
		}

		FolderNode parentParentNode = findOrAddFolder(parent, path.getParent(), add);

		// The lookup result is cast to FolderNode, so a non-folder child with the same name would
		// throw.
		FolderNode parentNode = parentParentNode != null ?
			(FolderNode) TrashSupport.findContainer(parentParentNode, path.getName()) : null;
		// Only reachable with a non-null grandparent when add is true, since each earlier level
		// has then been found or created.
		if (parentNode == null && add) {
			parentNode = new FolderNode(parentParentNode, path);
			parentParentNode.addChild(parentNode);
		}

		return parentNode;
	}

	/**
	 * Subfolders and files are kept in separate lists and are appended in call order without
	 * checks for duplicates.
	 */
	private final List children = new ArrayList();
	private final List files = new ArrayList();

	private MergeItemStatus status;
    private ContentState2 contentState;

	protected FolderNode(FolderNode parent, RepositoryPath path) {
		super(parent, path);
	}

	/**
	 * getLeaves exposes the files and getChildren the subfolders. Both are read-only views
	 * over the live lists.
	 */
	@Override
	public List getLeaves() {
		return Collections.unmodifiableList(files);
	}

	@Override
	public List getChildren() {
		return Collections.unmodifiableList(children);
	}

	@Nullable
  public MergeItemStatus getStatus() {
		return status;
	}

  public void setStates(@Nullable MergeItemStatus status, @Nullable ContentState2 contentState)
  {
    this.status = status;
    this.contentState = contentState;
  }

  @Nullable
    public ContentState2 getContentState()
    {
        return contentState;
    }

  void addChild(FolderNode node) {
		children.add(node);
	}

	public void addFile(MergeFileNode node) {
		files.add(node);
	}
}
