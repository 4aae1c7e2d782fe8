/*
 * Forms the invisible top of a project's tree. Its first child is a delegate: the single root
 * itself, or a CompositeNode over several roots. One change-set binding follows per change set.
 * refresh, refreshAll and resetChangeSets must run on the SWT thread and, under the change-set
 * store's lock, first rebuild the bindings list to match the store (syncBindings) and then rebuild
 * each binding's trees by visiting every root (applyBindings). At construction each root receives
 * a display name: its file name when that is unique among the roots, otherwise its alias-resolved
 * absolute path. selectMatching walks the tree breadth-first to collect nodes whose roots lie in a
 * given set.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Selection extends FileTreeNode {
	private static final Logger2 LOG = Loggers.getLogger("talvatra.file");

	private final FileTreeNode delegate;
	private final List roots;
	private final ChangeSetStoreProvider model;

	/**
	 * ChangeSetBinding objects in the store's change-set order; getChildNodes lists them after the
	 * delegate.
	 */
	private final List bindings = new ArrayList();

	@NotNull
	public static Selection create(@NotNull DriveApplicabilityList targets, @NotNull Labeled node, @NotNull ChangeSetStoreProvider model) {
		List list = new ArrayList();
		for (LocalModel s : (Iterable<LocalModel>) targets) {
			// Each target model becomes one root TreeNode, in the targets' order.
			list.add(TreeNode.fromModel(s));
		}

		@NotNull Selection selection = new Selection(list, node, model);
		if (selection == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return selection;
	}

	@NotNull
   public static Set<Object> selectMatching(@NotNull Selection selection, @NotNull Collection rootHolders) {
		// Walks from the roots breadth-first (take from the front, append children at the back).
		// Every node visited must be a DirectoryNode. The result holds each directory's FileNode2
		// whose item root is in rootHolders, plus each status entry whose entry is in it; the set
		// collapses duplicates.
		SwtThreads.checkSwtThread();

      Set rootFiles = new HashSet(rootHolders);

      Set matchings = new HashSet();

		List nodes = new ArrayList();
		nodes.addAll(selection.getRoots());

		while (nodes.size() > 0) {
			DirectoryNode current = null;
			current = (DirectoryNode) nodes.remove(0);
			
			FileNode2 node = current.getFileNode();
			if (node != null) {
            if (rootFiles.contains(current.getItemRoot())) {
               matchings.add(node);
            }
			}

			for (StatusEntry2 entry : (List<StatusEntry2>) current.getItems()) {
				if (rootFiles.contains(entry.getEntry())) {
					matchings.add(entry);
				}
			}

			nodes.addAll(current.getChildren());
		}

		if (matchings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return matchings;
	}

	private Selection(@NotNull List thelist, @NotNull Labeled projects, @NotNull ChangeSetStoreProvider model) {
		// The superclass gets an empty name and empty lists; this node's content comes from the
		// overridden getters instead.
		super("", null, Collections.<FileTreeNode>emptyList(), Collections.<StatusEntry2>emptyList());
		this.model = model;
		roots = thelist;

		// With one root the delegate is that root itself, so getRoot and getDelegate return the
		// same node.
		if (thelist.size() == 1) {
			delegate = (FileTreeNode) thelist.get(0);
		} else {
			delegate = new CompositeNode(thelist, projects);
		}

		// Runs last because it reads roots.
		assignFileNames();
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public List<FileTreeNode> getChildNodes() {
		List list = new ArrayList();
		list.add(delegate);
		list.addAll(bindings);
		return Collections.unmodifiableList(list);
	}

	@Override
	public RepositoryPath getStatus() {
		return null;
	}

	@Override
	public LocalRoot getItemRoot() {
		return null;
	}

	@Override
	public List getItems() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return "root: " + String.valueOf(getChildren().size() - 1) + " changeSets";
	}

	public FileTreeNode getDelegate() {
		return delegate;
	}

	/**
	 * The node of the project's first root; with a single root it is the delegate itself.
	 */
	public DirectoryNode getRoot() {
		return (DirectoryNode)roots.get(0);
	}

	public List getRoots() {
		return Collections.unmodifiableList(roots);
	}

	public List getNodes() {
		return getRoots();
	}

	/**
	 * Does nothing when there is no change-set store. Syncing must come before applying, because
	 * applying rebuilds trees only for the bindings currently in the list.
	 */
	public void refresh(boolean property) {
		SwtThreads.checkSwtThread();

		ChangeSetStore store = model.getChangeSetStore();
		if (store == null) {
			return;
		}

		synchronized (store.getLock()) {
			syncBindings(store.getChangeSets());
			applyBindings(property);
		}
	}

	/**
	 * Same as refresh(true).
	 */
	public void refreshAll() {
		SwtThreads.checkSwtThread();

		ChangeSetStore store = model.getChangeSetStore();
		if (store == null) {
			return;
		}

		synchronized (store.getLock()) {
			syncBindings(store.getChangeSets());
			applyBindings(true);
		}
	}

	public void resetChangeSets() {
		SwtThreads.checkSwtThread();

		ChangeSetStore store = model.getChangeSetStore();
		if (store == null) {
			return;
		}

		synchronized (store.getLock()) {
			List keys = store.getChangeSets();
			// Empty change sets are removed from the store before the bindings are synced and
			// rebuilt.
			store.removeEmpty();
			syncBindings(keys);
			applyBindings(false);
		}
	}

	private void applyBindings(boolean config) {
		for (ChangeSetBinding binding : (List<ChangeSetBinding>) bindings) {
			applyBinding(binding, roots, config);
		}
	}

	/**
	 * Empties the bindings list into a map keyed by change set, then refills it in the given
	 * order. A binding is reused only if its kind fits the root count (single for one root, multi
	 * for several), and it is re-pointed at the current root file nodes; otherwise a new binding
	 * is made. Bindings whose change set is gone are dropped. Example: with one root, an old
	 * MultiRootBinding is replaced by a new SingleRootBinding.
	 */
	private void syncBindings(List changeSets) {
		Map changeSet2Binding = new HashMap();

		for (Iterator files = bindings.iterator(); files.hasNext();) {
			ChangeSetBinding binding = (ChangeSetBinding)files.next();
			changeSet2Binding.put(binding.getChangeSet(), binding);
			files.remove();
		}

		for (ChangeSet changeSet : (List<ChangeSet>) changeSets) {
			ChangeSetBinding object = (ChangeSetBinding)changeSet2Binding.get(changeSet);
			if (object != null) {
				if (roots.size() == 1 && object instanceof SingleRootBinding) {
					FileNode2 newRoot = (FileNode2)((TreeNode)roots.get(0)).rootHolder().getNode();
					((SingleRootBinding)object).setNode(newRoot);
					bindings.add(object);
					continue;
				}
				if (roots.size() > 1 && object instanceof MultiRootBinding) {
					MultiRootBinding binding = (MultiRootBinding)object;
					for (RootBinding node : (List<RootBinding>) binding.getRoots()) {
						node.setNode((FileNode2)node.binding().getRootHolder().getNode());
					}
					bindings.add(object);
					continue;
				}
			}

			if (roots.size() == 1) {
				bindings.add(new SingleRootBinding(changeSet, (FileNode2)((TreeNode)roots.get(0)).rootHolder().getNode()));
			} else {
				List list = new ArrayList();
				for (DirectoryNode root : (List<DirectoryNode>) roots) {
					list.add(new RootBinding(root.getFileNode(), null));
				}
				bindings.add(new MultiRootBinding(list, changeSet));
			}
		}
	}

	/**
	 * The change set's items are copied into a set once per binding for lookups during the visit.
	 * All root bindings are detached before every target is visited from the repository root with
	 * a TreeNodeBuilder, and they are reattached only after the last visit.
	 */
	private static void applyBinding(ChangeSetBinding changeSetBinding, List targets, boolean config) {
		ChangeSet changeSet = changeSetBinding.getChangeSet();

		Set set = new HashSet(changeSet.getItems());
		for (Object o : changeSetBinding.getRootBindings()) {
			((RootBinding)o).detach();
		}
		for (TreeNode node : (List<TreeNode>) targets) {
			node.visit(RepositoryPath.root, new TreeNodeBuilder(changeSetBinding, set));
		}

		for (Object o : changeSetBinding.getRootBindings()) {
			((RootBinding)o).attach();
		}
	}

	/**
	 * The node of a change set's tree for a working-copy root, kept by that root's binding; null
	 * when there is no binding for the root.
	 */
	@Nullable
	static TreeNode createNode(FileNode2 node, Collection binds) {
		RootBinding binding = findBinding(node, binds);
		if (binding == null) {
			return null;
		}
		// Every call builds a new TreeNode from the node's file tree and hands it to the binding
		// before returning it.
		TreeNode tree = new TreeNode(node.getFileTree(), node);
		binding.setTree(tree);
		return tree;
	}

	static RootBinding findBinding(FileNode2 node, Collection binds) {
		// Asserts that the node is a working-copy root, then returns the first binding with an
		// equal local root, cast to RootBinding, or null when none matches.
		Log2.assertTrue(node.localRoot().getPath().isRoot());
		for (Object o : binds) {
			Binding binding = (Binding)o;
			if (binding.binding().localRoot().equals(node.localRoot())) {
				return (RootBinding)binding;
			}
		}
		return null;
	}

	private void assignFileNames() {
		List list = new ArrayList();
		for (TreeNode node : (List<TreeNode>) roots) {
			list.add(node.rootHolder().file());
		}

		Map names = new HashMap();
		Map paths = new HashMap();
		computeNames(list, names, paths);

		for (TreeNode node : (List<TreeNode>) roots) {
			File file = node.rootHolder().file();
			// A name must exist for every root; the path stays null when the name itself is the
			// resolved path.
			node.assignName((String)Log2.requireNonNull(names.get(file)), (String)paths.get(file));
		}
	}

	/**
	 * A root with a unique file name gets that name, with its alias-resolved path kept separately.
	 * Clashing roots get the resolved path as their name and no path entry. Example: /a/src and
	 * /b/src both resolve to full paths, while a lone /c/lib is named "lib".
	 */
	private void computeNames(List files, @NotNull Map names, @NotNull Map paths) {
		PathAliases aliases = PathAliases.createDefault();

		List list = new ArrayList(files);
		Collections.sort(list, new FileComparator(this));

		for (File file : (List<File>) list) {
			String s = uniqueName(file, files);
			String s1 = aliases.resolve(file.getAbsolutePath());
			if (s != null) {
				names.put(file, s);
				paths.put(file, s1);
			} else {
				names.put(file, s1);
			}
		}
	}

	// the file's name, or null if another file has the same name
	@Nullable
	private static String uniqueName(File file, Collection files) {
		String s = file.getName();
		for (File file1 : (Collection<File>) files) {
			// Skips the file by identity, so two distinct File objects naming the same path still
			// count as a clash.
			if (file1 != file && Objects.equals(s, file1.getName())) {
				return null;
			}
		}

		return s;
	}
}
