/*
 * Handles drag and drop in a repository view. One instance is registered as drop filter, transfer
 * handler and drag source. As a drag source it turns selected status entries into absolute file
 * paths for the platform file transfer. As a drop target, the can-methods decide acceptance and
 * the drop methods act. A drop on a directory node opens a popup with copy and move actions. A
 * drop on a change set node starts a move task into that set. The TreeNode2 callbacks at the end
 * cast their nodes and delegate to these methods.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileDropHandler implements DragHandler, DragDataSource, TreeDragFilter, TransferHandler {

    /**
     * Checks each file dropped on a change set. Move tasks get their own new validator instead of
     * this one.
     */
    private final DropValidator validator;
    private final RepositoryModel view;
    /**
     * Package-visible because DropOperationItem runs its copy command against this session.
     */
    final ActionContext session;

    /**
     * Registers the same handler in all three roles, so every drag and drop path in the view goes
     * through one instance.
     */
    public static void install(@NotNull RepositoryModel view, @NotNull ActionContext session) {
        FileDropHandler dropHandler = new FileDropHandler(view, session);
        view.addDropTarget(3, (TreeDragFilter) dropHandler);
        view.setTransferHandler(dropHandler);
        view.addDragSource(3, (DragHandler) dropHandler);
    }

    private FileDropHandler(@NotNull RepositoryModel view, @NotNull ActionContext session) {
        this.validator = new DropValidator();
        this.view = view;
        this.session = session;
    }

    /**
     * True only when the node wraps a DirectoryNode whose change is non-null.
     */
    public boolean hasTarget(@NotNull ObjectNode2 targetNode) {
        return getChangeOf(targetNode) != null;
    }

    @Override
    public boolean isDropAllowed(Table tree, int buttons) {
        return buttons == 0;
    }

    @Override
    @NotNull
    public DragPreview createPreview(List itemPaths, int buttons) {
        // A single item that is not a status entry makes the whole preview empty. An empty list
        // passes through to DragPreview.of.
        for (Object aPath : itemPaths) {
            if (!(aPath instanceof StatusEntry2)) {
                return DragPreview.EMPTY;
            }
        }

        return DragPreview.of(itemPaths);
    }

    @Override
    public DragDataSource getDataSource() {
        return this;
    }

    @Override
    @NotNull
    public Transfer getTransfer() {
        return FileTransfer.getInstance();
    }

    @Override
    @NotNull
    public Object toData(@NotNull List selection) {
        // Every selected item must be a status entry, or the cast throws. The paths keep the
        // selection's order.
        String[] paths = new String[selection.size()];
        int i = 0;
        for (Object aSelection : selection) {
            StatusEntry2 item = (StatusEntry2)aSelection;
            paths[i] = item.getEntry().getFile().getAbsolutePath();
            i++;
        }

        return paths;
    }

    /**
     * Only a single dragged directory node qualifies. Its change must be present, not external and
     * UNCHANGED. The target type then picks the rule: a directory, a change set, or otherwise
     * false.
     */
    public boolean canDropInto(@NotNull ObjectNode2 items, @NotNull ObjectNode2 targetPath, boolean copy) {
        Object firstItem = items.getValue();
        if (!(firstItem instanceof DirectoryNode)) {
            return false;
        }

        FileNode2 firstChange = ((DirectoryNode)firstItem).getChange();
        if (firstChange == null || firstChange.isExternal() || firstChange.getType() != ChangeType.UNCHANGED) {
            return false;
        }

        FileTreeNode targetNode = getNodeOf(targetPath);
        if (targetNode instanceof DirectoryNode) {
            return isCompatibleTarget(items, ((DirectoryNode)targetNode).getChange());
        }
        if (targetNode instanceof ChangeSetNode) {
            return canDropOnGroup(items, (ChangeSetNode)targetNode);
        }

        return false;
    }

    /**
     * Any target that is not a directory or change set node, including a null node value, is
     * refused.
     */
    public boolean canDropFiles(@NotNull List filePaths, @NotNull ObjectNode2 targetNode, boolean buttons) {
        FileTreeNode target = getNodeOf(targetNode);

        if (target instanceof DirectoryNode) {
            return canDropFilesOn(filePaths, (DirectoryNode)target);
        } else if (target instanceof ChangeSetNode) {
            return canDropFilesInto(filePaths, (ChangeSetNode)target);
        }

        return false;
    }

    /**
     * On a directory, the dragged item's local root becomes the only source and the copy/move
     * popup appears. On a change set, the item is moved in at once. canDropInto refuses items
     * without a change, so requireNonNull fails only for an item that never passed that check.
     */
    public void dropItem(@NotNull ObjectNode2 items, @NotNull ObjectNode2 targetPath, boolean copy, @NotNull Point position) {
        FileTreeNode targetNode = getNodeOf(targetPath);
        if (targetNode instanceof DirectoryNode) {
            DirectoryNode target = (DirectoryNode)targetNode;
            List sources = new ArrayList();
            sources.add(Log2.requireNonNull(getChangeOf(items)).getLocalRoot());
            showDropMenu(sources, target.getChange(), copy, position);
        } else if (targetNode instanceof ChangeSetNode) {
            ChangeSet changeSet = ((ChangeSetNode)targetNode).getChangeSet();
            FileNode2 draggedNode = Log2.requireNonNull(getChangeOf(items));
            // Moving an unchanged file into a change set clears the set's drop-uncommittable flag
            // before the task starts.
            if (draggedNode.getType() == ChangeType.UNCHANGED) {
                changeSet.setDropUncommittable(false);
            }
            startMoveTask(Collections.singleton(draggedNode.getLocalRoot()), changeSet);
        } else {
            // Any other target is treated as a programming error rather than ignored.
            throw new BugException("unsupported target path " + targetPath);
        }
    }

    /**
     * On a directory, the sources form a list in drop order. On a change set, they form a set, so
     * duplicate entries collapse into one.
     */
    public void dropFiles(@NotNull List filePaths, @NotNull ObjectNode2 targetNode, boolean copy, @NotNull Point position) {
        FileTreeNode target = getNodeOf(targetNode);

        if (target instanceof DirectoryNode) {
            DirectoryNode targetPath = (DirectoryNode)target;
            List sources = new ArrayList();
            for (Object file : filePaths) {
                Log2.assertTrue(file instanceof StatusEntry2);
                StatusEntry2 entry = (StatusEntry2)file;
                sources.add(entry.getEntry());
            }

            showDropMenu(sources, targetPath.getChange(), copy, position);
        } else if (target instanceof ChangeSetNode) {
            ChangeSet changeSet = ((ChangeSetNode)target).getChangeSet();
            Set sources = new HashSet();
            for (Object filePath : filePaths) {
                if (!(filePath instanceof StatusEntry2)) {
                    throw new AssertionError();
                }
                StatusEntry2 entry = (StatusEntry2)filePath;

                sources.add(entry.getEntry());
                // A single unchanged entry is enough to clear the set's drop-uncommittable flag.
                if (entry.getNodeStatus() == NodeStatus2.UNCHANGED) {
                    changeSet.setDropUncommittable(false);
                }
            }

            startMoveTask(sources, changeSet);
        } else {
            throw new BugException("unsupported target path " + targetNode);
        }
    }

    /**
     * The target must have a change whose type is in COPY_TARGET_TYPES and share the dragged
     * node's repository root. Their server URLs must match unless either one is missing.
     */
    private boolean isCompatibleTarget(ObjectNode2 items, FileNode2 targetChange) {
        if (targetChange == null) {
            return false;
        }
        ChangeType expectedType = targetChange.getType();
        if (!ChangeType.COPY_TARGET_TYPES.contains(expectedType)) {
            return false;
        }
        FileNode2 firstDraggedNode = Log2.requireNonNull(getChangeOf(items));
        LocalRoot root = firstDraggedNode.getRepositoryRoot();
        // Roots are compared by reference, so two equal but distinct root objects count as
        // different repositories.
        if (targetChange.getRepositoryRoot() != root) {
            return false;
        }
        RepoUrl firstRevisionId = getRevisionId(firstDraggedNode);
        RepoUrl secondRevisionId = getRevisionId(targetChange);
        // A null URL on either side counts as compatible. For example, a dragged node without a
        // URL accepts any target URL.
        return firstRevisionId == null || secondRevisionId == null || Objects.equals(firstRevisionId, secondRevisionId);
    }

    /**
     * Refuses items without a change and items already in the set. Otherwise it needs at least one
     * child of the set from the same repository root, so an empty change set always refuses.
     */
    private boolean canDropOnGroup(ObjectNode2 items, ChangeSetNode targetNode) {
        FileNode2 draggedNode = getChangeOf(items);
        if (draggedNode == null) {
            return false;
        }
        ChangeSetChild dragTarget;
        if (targetNode.getChangeSet().containsItem(draggedNode.getLocalRoot())) {
            return false;
        }
        Log2.requireNonNull(draggedNode);

        Iterator i = targetNode.getChildNodes().iterator();
        do {
            if (!i.hasNext()) {
                return false;
            }

            // Every child of a change set node is assumed to be a ChangeSetChild, or the cast
            // throws.
            dragTarget = (ChangeSetChild)i.next();
        } while (dragTarget.getItem().getRepositoryRoot() != draggedNode.getRepositoryRoot());

        return true;
    }

    /**
     * The target directory must be UNCHANGED or MODIFIED. Every source must be an unchanged status
     * entry whose node exists, is not the target itself, shares its root and has a compatible
     * server URL. An empty list passes once the target checks succeed.
     */
    private boolean canDropFilesOn(List sources, DirectoryNode target) {
        FileNode2 targetChange = target.getChange();
        if (targetChange == null) {
            return false;
        }

        ChangeType targetType = targetChange.getType();
        if (targetType != ChangeType.UNCHANGED && targetType != ChangeType.MODIFIED) {
            return false;
        }

        LocalRoot targetRoot = targetChange.getRepositoryRoot();
        RepoUrl targetRevisionId = getRevisionId(targetChange);
        for (Object source : sources) {
            if (!(source instanceof StatusEntry2)) {
                return false;
            }

            StatusEntry2 entry = (StatusEntry2)source;
            // A source whose path no longer resolves in its repository refuses the whole drop.
            FileNode2 draggedNode = entry.getRepository().findNode(entry.getPath());
            if (draggedNode == null) {
                return false;
            }
            if (draggedNode == targetChange) {
                return false;
            }
            if (entry.getNodeStatus() != NodeStatus2.UNCHANGED) {
                return false;
            }
            if (draggedNode.getRepositoryRoot() != targetRoot) {
                return false;
            }

            RepoUrl sourceRevisionId = getRevisionId(entry);
            if (sourceRevisionId != null && targetRevisionId != null && !Objects.equals(sourceRevisionId, targetRevisionId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Every entry must pass the validator, not be in the set yet and share a repository root with
     * a visible entry; an empty list returns true.
     */
    private boolean canDropFilesInto(List sources, ChangeSetNode target) {
        ChangeSet changeSet = target.getChangeSet();
        Iterator sourceIterator = sources.iterator();

        while(true) {
            while(sourceIterator.hasNext()) {
                Object source = sourceIterator.next();
                if (!(source instanceof StatusEntry2)) {
                    return false;
                }

                StatusEntry2 entry = (StatusEntry2)source;
                // An entry the validator rejects ends the check with false below.
                if (validator.isAllowed(entry)) {
                    if (!changeSet.containsItem(entry.getEntry())) {
                        // the entry must belong to the same repository root as one of the change set's items
                        boolean rootFound = false;
                        Iterator i = target.getVisibleEntries().iterator();

                        while(i.hasNext()) {
                            ChangeSetChild t = (ChangeSetChild)i.next();
                            FileNode2 targetChange = t.getItem();
                            if (targetChange != null) {
                                LocalRoot targetRoot = targetChange.getRepositoryRoot();
                                FileNode2 draggedNode = entry.getRepository().findNode(entry.getPath());
                                if (draggedNode != null && draggedNode.getRepositoryRoot() == targetRoot) {
                                    rootFound = true;
                                    break;
                                }
                            }
                        }

                        if (rootFound) {
                            continue;
                        }
                    }

                    // Reached when the entry is already in the set or no visible entry shares its
                    // root.
                    return false;
                }

                return false;
            }

            return true;
        }
    }

    /**
     * The copy item uses forward true and the move item forward false. scheduleRemoval becomes the
     * popup's flipped flag, so true lists copy first. targetChange must be non-null, which the
     * acceptance checks guarantee for directory targets.
     */
    private void showDropMenu(List sources, FileNode2 targetChange, boolean scheduleRemoval, Point position) {
        LocalRoot target = targetChange.getLocalRoot();
        Action2 copyItem = createMenuItem(target, sources, true);
        Action2 moveItem = createMenuItem(target, sources, false);
        view.showMenu(new DropPopupMenu(this, scheduleRemoval, copyItem, moveItem), position.x, position.y);
    }

    /**
     * The current selection serves twice: as the task's state and, through getTarget, as its
     * target.
     */
    private void startMoveTask(Set sources, ChangeSet changeSet) {
        ProjectState evt = session.getSelection();
        session.getRunner().execute(new MoveTask(evt, session.getClientContext(), session.getSettings(), sources, ChangeSetDescriptor.fromChangeSet(changeSet), evt.getTarget(), new DropValidator()));
    }

    /**
     * The same localized text is the menu label and the run context label of the copy operation.
     */
    private Action2 createMenuItem(LocalRoot target, List sources, boolean forward) {
        String localetarget = ColumnLabels.copyMoveDescription(target, forward);
        Action2 item = new DropOperationItem(this, sources, target, forward, localetarget);
        item.setText(localetarget);
        item.setTooltip(ColumnLabels.copyMoveEntriesDescription(target, sources, forward));
        return item;
    }

    /**
     * Choosing this item runs NoOpItem, so the drop ends with no change. It is package-visible for
     * DropPopupMenu.
     */
    final Action2 createCancelItem() {
        Action2 item = new NoOpItem(this);
        item.setText(ColumnLabels.dragDropTitle());
        item.setTooltip(ColumnLabels.dragCancelText());
        return item;
    }

    /**
     * The server part of the entry's repository URL; null when the entry has no URL, which the
     * callers treat as compatible with any URL.
     */
    @Nullable
    private static RepoUrl getRevisionId(AbstractEntry sourceEntry) {
        RepoUrl url = sourceEntry.getReposUrl();
        return url != null ? RepoUrl.withEmptyPath(url) : null;
    }

    @Nullable
    private static FileTreeNode getNodeOf(ObjectNode2 targetPath) {
        // Null for any value that is not a tree node. The can-methods then return false, and the
        // drop methods throw BugException.
        Object targetValue = targetPath.getValue();
        if (!(targetValue instanceof FileTreeNode)) {
            return null;
        }

        return (FileTreeNode)targetValue;
    }

    /**
     * Null when the node's value is not a DirectoryNode or that directory node has no change.
     */
    public static FileNode2 getChangeOf(ObjectNode2 draggedNode) {
        FileTreeNode node = getNodeOf(draggedNode);
        if (!(node instanceof DirectoryNode)) {
            return null;
        }
        return ((DirectoryNode)node).getChange();
    }

    /**
     * These callbacks cast TreeNode2 to ObjectNode2, so a node of any other type throws
     * ClassCastException.
     */
    @Override
    public boolean accepts(@NotNull TreeNode2 targetNode) {
        return hasTarget((ObjectNode2) targetNode);
    }

    @Override
    public void moveAll(@NotNull List filePaths, @NotNull TreeNode2 targetNode, boolean copy, @NotNull Point position) {
        dropFiles(filePaths, (ObjectNode2) targetNode, copy, position);
    }

    @Override
    public void move(@NotNull TreeNode2 items, @NotNull TreeNode2 targetPath, boolean copy, @NotNull Point position) {
        dropItem((ObjectNode2) items, (ObjectNode2) targetPath, copy, position);
    }

    @Override
    public boolean canMoveAll(@NotNull List filePaths, @NotNull TreeNode2 targetNode, boolean buttons) {
        return canDropFiles(filePaths, (ObjectNode2) targetNode, buttons);
    }

    @Override
    public boolean canMove(@NotNull TreeNode2 items, @NotNull TreeNode2 targetPath, boolean copy) {
        return canDropInto((ObjectNode2) items, (ObjectNode2) targetPath, copy);
    }
}
