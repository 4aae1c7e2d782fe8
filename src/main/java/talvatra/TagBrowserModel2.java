/*
 * Builds and runs a panel for browsing one repository target's branches and tags. The panel has
 * labelled fields for the branch and tag bases, a split panel with a branch tree and a revision
 * list, and a button bar. refresh reads the target's layout from the connection cache and starts a
 * load task under a progress dialog. A root given to setSelectedNode becomes the tree, and the
 * selected tree branch fills the list through updateEntries, shaped by the filter toggles.
 * hasBranches, settled once by detectMode, picks the active panel and whether selection is read
 * from the tree or the list. createControl must run before the other methods.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import talvatra.BasePanel;
import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuButton;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

class TagBrowserModel2 {
    /**
     * Static, so one cache is handed to every load task this class starts, across all instances.
     */
    private static final TagTreeCache tagTreeCache = new TagTreeCache();

    private final RepoUrl target;
    private final String title;
    /**
     * When true, createControl creates the extra filter action, which adds a menu entry and
     * decides whether updateSelection flattens the tree.
     */
    final boolean showOptions;
    private final TagBrowserSource connection;

    private final EdtDispatchable owner;
    private final DialogDisplayer executor;

    /**
     * branchTree, revisionList, toolBar and listRefresher are never assigned in this class but are
     * dereferenced from createControl on, so they must be set by the time initListeners runs.
     */
    SingleColumnTable branchTree;
    RevisionTable revisionList;

    private com.miratra.common.gui.ViewBuilder branchesPanel;
    private com.miratra.common.gui.ViewBuilder tagsPanel;
    PatternProvider listRefresher;

    private RecursiveViewAction historyFilter;
    private BranchToggleAction allFilter;
    private BranchToggleAction tagFilter;
    ToolBar toolBar;
    private BranchToggleAction branchFilter;
    SortOrderMenuBuilder optionsHandler;
    private TagListModel branchMenu;
    private ClearFilterAction extraFilter;

    /**
     * Null until detectMode decides. FALSE means selection is read from the branch tree and the
     * branches panel is active; TRUE or null mean the list and the tags panel are used.
     */
    Boolean hasBranches;
    private LabeledTextField fromCombo;
    private LabeledTextField toCombo;
    /**
     * Layout seen by the last refresh that got past the early return; it is compared with the
     * current layout to decide whether to clear the tree.
     */
    private TagBranchLayout previousSelection;
    /**
     * Root as given to setSelectedNode, kept so updateSelection can re-derive the shown tree from
     * it on each call.
     */
    private BranchNode selectedNode;

    /**
     * Copied from the toggles by updateFilterFlags and passed to collectNodes as its recursive,
     * branches and tags switches.
     */
    private boolean historyEnabled;
    private boolean includeBranches;
    private boolean includeTags;
    /**
     * Rows last pushed to the list, which filterEntries matches against; null before the first
     * setEntries.
     */
    private List entries;
    /**
     * Fixed at construction, unlike the toggles; findSelected uses it to hide tags or branches
     * from the selection result.
     */
    private final BranchTagFilter tagFilter3;
    /**
     * Cleared through setActive; refresh returns at once while it is false.
     */
    private boolean active = true;

    /**
     * Only target (argument 0) and filter (argument 4) are rejected when null; the other arguments
     * are stored unchecked.
     */
    public TagBrowserModel2(RepoUrl target, String title, boolean showOptions, TagBrowserSource connection, BranchTagFilter filter, EdtDispatchable owner, DialogDisplayer executor) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.target = target;
            this.title = title;
            this.showOptions = showOptions;
            this.connection = connection;
            this.tagFilter3 = filter;
            this.owner = owner;
            this.executor = executor;
        }
    }

    /**
     * Rebuilds the tree right away through updateSelection and setCurrentNode, so this must run on
     * the SWT thread after createControl.
     */
    public void setSelectedNode(BranchNode node) {
        this.selectedNode = node;
        this.updateSelection();
    }

    /**
     * Expects a selection (see hasSelection); a selected tree root does not count. The path is
     * flagged as a branch when the node is a BranchNode.
     */
    public LayoutRevisionPair getSelection() {
        BrowserNode2 node = Log2.requireNonNull(this.findSelected(false));
        // The revision is one below the node's own: a node at revision 120 gives 119, and a node
        // without a revision gives null.
        Long revision = node.getRevision() != null ? new Long(node.getRevision().longValue() - 1L) : null;
        return new LayoutRevisionPair(new LayoutPath(node.getName(), node instanceof BranchNode), revision);
    }

    public void applyAction(Action2 action) {
        this.revisionList.addActivateAction(action);
    }

    /**
     * Follows the same rules as getSelection, so a selected tree root or an item hidden by the
     * fixed filter reports false.
     */
    public boolean hasSelection() {
        return this.findSelected(false) != null;
    }

    public TagListModel getBranchMenu() {
        return this.branchMenu;
    }

    /**
     * With hasBranches FALSE, returns the BranchNode value of every selected tree node; otherwise
     * returns the list's selected rows. Neither path applies the fixed filter that findSelected
     * uses.
     */
    public List getBranches() {
        if (!this.isUnknownMode()) {
            ArrayList branches = new ArrayList();
            Iterator iterator = this.branchTree.getSelectedNodes().iterator();

            while (iterator.hasNext()) {
                ObjectNode2 node = (ObjectNode2) iterator.next();
                branches.add((BranchNode) node.requireValue());
            }

            List result = branches;
            if (branches == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return result;
            }
        } else {
            List rows = this.revisionList.getSelectedRows();
            if (rows == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return rows;
            }
        }
    }

    /**
     * Order matters. initListeners needs branchTree and revisionList, updatePanels needs both
     * panel builders, and initFilters calls updateFilterFlags, which reaches listRefresher.
     * createButtonBar puts the toggles made by initFilters into the options menu, so it must come
     * after them.
     */
    public Control createControl(Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.fromCombo = LabeledTextField.create(TagBrowserStrings.getBranchesLabel(), composite);
        this.toCombo = LabeledTextField.create(TagBrowserStrings.getTagsLabel(), composite);
        ControlGroupList groups = new ControlGroupList();
        FlatPanel panel = WidgetFactory.createPanel(composite);
        panel.setSplitRatio(0.3D);
        this.createBranchesPanel(groups, panel);
        this.createTagsPanel(groups, panel);
        this.initListeners();
        this.updatePanels();
        this.initFilters();
        this.branchMenu = new TagListModel(this);
        // Created only when showOptions is set; updateSelection and createOptionsButton treat null
        // as no extra filter.
        this.extraFilter = this.showOptions ? new ClearFilterAction(this) : null;
        this.optionsHandler = new SortOrderMenuBuilder(this, this.connection);
        // The drop-down reads optionsHandler through this model, so the handler is created just
        // before it.
        StretchingToolBar stretchingToolBar = new StretchingToolBar(this.toolBar, false, false);
        stretchingToolBar.addButton("Show branch view options.", new OptionsMenuAction(this));
        Control buttonBar = this.createButtonBar(composite);
        // Five rows (row, small gap, fill row, gap, row) and the columns below form the grid on
        // which the addSpanning calls place the fields, the split panel and the button bar.
        FormBuilder layout = FormBuilder.create(composite);
        layout.addRow();
        layout.addSmallRowGap();
        layout.addFillRow();
        layout.addRowGap();
        layout.addRow();
        layout.addColumn();
        layout.addColumnGap();
        layout.addColumn();
        layout.addWideColumnGap();
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        layout.addTrailingColumn();
        layout.addSpanning(this.fromCombo, 0, 0, 1, 3);
        layout.addSpanning(this.toCombo, 2, 0, 1, 3);
        layout.addSpanning(panel, 4, 0, 4, 3);
        layout.addSpanning(buttonBar, 4, 4, 3, 1);
        return composite;
    }

    /**
     * The three toggles share one ActionGroup, and updateFilterFlags expects one of them to be
     * selected; history starts selected, and the flags are derived once so the entries match the
     * initial state.
     */
    private void initFilters() {
        this.historyFilter = new RecursiveViewAction(this);
        this.historyFilter.setSelected(true);
        ActionGroup group = new ActionGroup();
        // allFilter carries BRANCHES_AND_TAGS, tagFilter carries BRANCHES_ONLY and branchFilter
        // carries TAGS_ONLY; updateFilterFlags maps them in the same way.
        this.allFilter = new BranchToggleAction(BranchTagFilter.BRANCHES_AND_TAGS, this.tagFilter3, this, group);
        this.tagFilter = new BranchToggleAction(BranchTagFilter.BRANCHES_ONLY, this.tagFilter3, this, group);
        this.branchFilter = new BranchToggleAction(BranchTagFilter.TAGS_ONLY, this.tagFilter3, this, group);
        this.updateFilterFlags();
    }

    /**
     * Does nothing once the model is inactive or the tree is disposed. With an unchanged layout and a tree already shown,
     * only force reloads; a changed layout clears the tree before loading.
     */
    public void refresh(boolean force) {
        // Both checks come before any use of the connection, so a deactivated or disposed view
        // does no work.
        if (this.active && !this.branchTree.isDisposed()) {
            TagBranchLayout layout = Log2.requireNonNull(this.connection.getCache().findLayout(this.target, true));
            if (TagBranchLayout.isEqual(layout, this.previousSelection)) {
                if (this.branchTree.getRoot() != null && !force) {
                    return;
                }
            } else {
                this.setCurrentNode((BranchNode) null);
            }

            // Stored before loading starts, so a second refresh with the same layout and a built
            // tree returns early unless forced.
            this.previousSelection = TagBranchLayout.copy(layout);
            BranchLayout branchLayout = Log2.requireNonNull(layout.getMatcher());
            // The two fields show the branch base and the tag base of the layout's matcher.
            this.fromCombo.setText(PathRevisionLabeler.INSTANCE.label(branchLayout.getBranchBase()));
            this.toCombo.setText(PathRevisionLabeler.INSTANCE.label(branchLayout.getTagBase()));
            // The task gets the force flag, the shared static cache and the target, and runs
            // through ProgressDialog with the text "Please wait", the owner and the executor.
            ProgressDialog.showWithResult(new TagBrowserLoadTask(this, tagTreeCache, this.target, this.title, this.connection.getRepo().getTarget(), this.connection.getCache(), this.executor, this.connection.getLogs(), force), this.connection.getPrefs(), "Please wait", true, true, this.owner, this.executor);
        }
    }

    /**
     * An inactive model starts no more loading; its page deactivates it once it is disposed.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * One SelectionRefreshListener2 is registered as change and focus listener on the tree and as
     * row-selection and focus listener on the list, so the callback fires on any of these events;
     * createControl must have run first.
     */
    public void addListener(LayoutCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            SelectionRefreshListener2 listener = new SelectionRefreshListener2(this, callback);
            this.branchTree.addChangeListener((ChangeListener11) listener);
            this.branchTree.addFocusListener((FocusListener) listener);
            this.revisionList.addRowSelectionListener(listener);
            this.revisionList.addFocusListener(listener);
        }
    }

    /**
     * With the extra filter present and selected, the stored root is shown as given. Otherwise a
     * filterTree copy is sorted and shown in its place. A null root clears the tree.
     */
    void updateSelection() {
        BranchNode node;
        if (this.extraFilter != null && this.extraFilter.isSelected()) {
            node = this.selectedNode;
        } else if (this.selectedNode != null) {
            node = filterTree(this.selectedNode);
        } else {
            node = null;
        }

        if (node != null) {
            this.optionsHandler.sortBranch(node);
        }

        this.setCurrentNode(node);
    }

    void updateFilterFlags() {
        boolean branches;
        boolean tags;
        // Exactly one toggle is expected to be selected; with none selected, BugException is
        // thrown. For example, the BRANCHES_ONLY toggle (tagFilter) gives includeBranches true and
        // includeTags false.
        if (this.allFilter.isSelected()) {
            branches = true;
            tags = true;
        } else if (this.tagFilter.isSelected()) {
            branches = true;
            tags = false;
        } else {
            if (!this.branchFilter.isSelected()) {
                throw new BugException();
            }

            branches = false;
            tags = true;
        }

        this.includeBranches = branches;
        this.includeTags = tags;
        // The history toggle decides whether collectNodes descends into sub-branches.
        this.historyEnabled = this.historyFilter.isSelected();
        // Entries are rebuilt at once, so the list matches the new flags.
        this.updateEntries();
    }

    /**
     * Hook for subclasses; each returned action becomes a button between the refresh and Options
     * buttons.
     */
    protected List getExtraActions() {
        return Collections.emptyList();
    }

    /**
     * These are the model's own tree-change, focus and list-change listeners, separate from the
     * ones addListener adds for callers.
     */
    private void initListeners() {
        this.branchTree.addChangeListener(new RefreshListener6(this));
        LayoutFocusListener focusListener = new LayoutFocusListener(this);
        this.revisionList.addFocusListener(focusListener);
        this.branchTree.addFocusListener(focusListener);
        this.revisionList.addChangeListener(new ChangeListener8(this));
    }

    /**
     * Both panels share one ControlGroupList and parent; updatePanels later makes one of them
     * active according to hasBranches.
     */
    private void createBranchesPanel(ControlGroupList groups, Composite parent) {
        this.branchesPanel = new LayoutTreeBuilder(this);
        this.branchesPanel.create("Branches", groups, parent);
    }

    private void createTagsPanel(ControlGroupList groups, Composite parent) {
        this.tagsPanel = new LayoutFilterBuilder(this);
        this.tagsPanel.create("Tags/Branches", groups, parent);
    }

    /**
     * Lays out one row and adds a column per button: refresh first, then each extra action with a
     * gap before it, then Options.
     */
    private Control createButtonBar(Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        MnemonicBuilder mnemonics = MnemonicBuilder.create();
        FormBuilder layout = FormBuilder.create(composite);
        layout.addRow();
        CacheRefreshAction refreshAction = new CacheRefreshAction(this);
        Button refreshButton = ButtonFactory.createButton(refreshAction, composite);
        layout.addColumn();
        layout.add(refreshButton, 0, 0);
        mnemonics.addButton(refreshButton);
        Iterator iterator = this.getExtraActions().iterator();

        while (iterator.hasNext()) {
            Action2 action = (Action2) iterator.next();
            Button button = ButtonFactory.createButton(action, composite);
            layout.addColumnGap();
            layout.add(button, layout.addColumn(), 0);
            mnemonics.addButton(button);
        }

        layout.addColumnGap();
        Button optionsButton = this.createOptionsButton(composite);
        mnemonics.addButton(optionsButton);
        layout.add(optionsButton, layout.addColumn(), 0);
        // Runs once after every button is registered, so mnemonics are assigned across the whole
        // bar.
        mnemonics.apply();
        return composite;
    }

    /**
     * Menu order: the three filter toggles, the history toggle, then the extra filter only when it
     * exists, with updateSeparatorState called between groups.
     */
    private Button createOptionsButton(Composite parent) {
        MenuBuilder menuBuilder = new MenuBuilder(false, parent.getShell());
        menuBuilder.addItem(this.allFilter);
        menuBuilder.addItem(this.tagFilter);
        menuBuilder.addItem(this.branchFilter);
        menuBuilder.updateSeparatorState();
        menuBuilder.addItem(this.historyFilter);
        if (this.extraFilter != null) {
            menuBuilder.updateSeparatorState();
            menuBuilder.addItem(this.extraFilter);
        }

        MenuButton menuButton = new MenuButton("Options");
        menuButton.setMenu(menuBuilder.getMenu());
        return menuButton.createControl(parent);
    }

    /**
     * Checks the SWT thread up front. Null empties and deactivates the tree; otherwise the whole
     * branch hierarchy is rebuilt, the root expanded and the layout updated. Entries are
     * recomputed in both cases from whatever tree node is then selected.
     */
    private void setCurrentNode(BranchNode node) {
        SwtThreads.checkSwtThread();
        if (node == null) {
            this.branchTree.setRoot((ObjectNode2) null);
            this.branchTree.setActive(false);
        } else {
            ObjectNode2 root = this.buildTree(node);
            this.branchTree.setRoot(root);
            this.branchTree.setActive(true);
            this.branchTree.setExpanded(root, true);
            this.branchTree.updateLayout();
        }

        this.updateEntries();
    }

    /**
     * With hasBranches FALSE, a selected tree node decides the result: null under the fixed
     * TAGS_ONLY filter, or when it is the root and allowRoot is false. With no tree selection, or
     * in the other mode, the list row is used, with tags hidden under BRANCHES_ONLY and branches
     * hidden under TAGS_ONLY.
     */
    private BrowserNode2 findSelected(boolean allowRoot) {
        if (!this.isUnknownMode()) {
            ObjectNode2 treeNode = (ObjectNode2) this.branchTree.getSelectedNode();
            if (treeNode != null) {
                if (this.tagFilter3 == BranchTagFilter.TAGS_ONLY) {
                    return null;
                }

                BranchNode branch = (BranchNode) treeNode.requireValue();
                // getParent null marks the tree root; both callers pass false, so the root never
                // counts as a selection.
                if (!allowRoot && treeNode.getParent() == null) {
                    return null;
                }

                return branch;
            }
        }

        BrowserNode2 row = (BrowserNode2) this.revisionList.getSelectedRow();
        if (row == null) {
            return null;
        } else if (row instanceof TagReference && this.tagFilter3 == BranchTagFilter.BRANCHES_ONLY) {
            return null;
        } else {
            return !(row instanceof BranchNode) || this.tagFilter3 != BranchTagFilter.TAGS_ONLY ? row : null;
        }
    }

    /**
     * Wraps each branch and its sub-branches in ObjectNode2s, depth first, keeping
     * getChildBranches order; tags are not added, so the tree holds branches only.
     */
    private ObjectNode2 buildTree(BranchNode branch) {
        ArrayList children = new ArrayList();
        Iterator iterator = branch.getChildBranches().iterator();

        while (iterator.hasNext()) {
            BranchNode child = (BranchNode) iterator.next();
            children.add(this.buildTree(child));
        }

        ObjectNode2 node = new ObjectNode2(branch);
        int size = children.size();

        for (int i = 0; i < size; ++i) {
            node.insertChild(i, (ObjectNode2) children.get(i));
        }

        return node;
    }

    /**
     * True when hasBranches is null or TRUE; only FALSE selects the tree-driven mode.
     */
    private boolean isUnknownMode() {
        return this.hasBranches == null || this.hasBranches.booleanValue();
    }

    /**
     * Decides hasBranches once, while it is null. An enabled list gives TRUE, a tree with nodes
     * and a disabled list gives FALSE, and an empty tree with a disabled list leaves it null for a
     * later call.
     */
    final void detectMode() {
        if (this.hasBranches == null) {
            if (!this.branchTree.hasNodes() || this.revisionList.isEnabled()) {
                if (this.revisionList.isEnabled()) {
                    this.hasBranches = Boolean.TRUE;
                }
            } else {
                this.hasBranches = Boolean.FALSE;
            }
        }
    }

    /**
     * The two conditions are complementary, so exactly one panel is active: branches for FALSE,
     * tags for null or TRUE.
     */
    final void updatePanels() {
        this.branchesPanel.setActive(this.hasBranches == Boolean.FALSE);
        this.tagsPanel.setActive(this.hasBranches != Boolean.FALSE);
    }

    /**
     * No selected tree node gives an empty list; otherwise rows are collected under the selected
     * branch using the current filter flags.
     */
    final void updateEntries() {
        ObjectNode2 treeNode = (ObjectNode2) this.branchTree.getSelectedNode();
        if (treeNode == null) {
            this.setEntries(Collections.emptyList());
        } else {
            BranchNode branch = (BranchNode) treeNode.requireValue();
            ArrayList collected = new ArrayList();
            collectNodes(branch, collected, this.includeBranches, this.includeTags, this.historyEnabled);
            this.setEntries(collected);
        }
    }

    /**
     * listRefresher must exist by the first call, which initFilters already makes during
     * createControl.
     */
    private void setEntries(List entries) {
        this.entries = entries;
        this.revisionList.setRows(entries);
        this.listRefresher.refresh();
    }

    /**
     * Null entries give an empty list, and a null pattern gives a read-only view of all entries.
     * Otherwise a new list is built of the entries whose name the compiled matcher accepts, in
     * entry order, with case sensitivity as requested.
     */
    List filterEntries(String pattern, boolean caseSensitive) {
        if (this.entries == null) {
            return Collections.emptyList();
        } else if (pattern == null) {
            return Collections.unmodifiableList(this.entries);
        } else {
            CompiledMatcher matcher = PatternMatcherFactory.create(caseSensitive, false).compile(pattern);
            ArrayList filtered = new ArrayList(this.entries.size());
            Iterator iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                BrowserNode2 node = (BrowserNode2) iterator.next();
                if (matcher.matches(node.getName())) {
                    filtered.add(node);
                }
            }

            return filtered;
        }
    }

    /**
     * At each level it adds child branches that NodeIcons2.isSelectable accepts (if branches),
     * then child tags (if tags), then, if recursive, repeats this for every child branch,
     * selectable or not. For example, A has children B (selectable) and C (not) and tag t, and B
     * holds tag u; with all flags on, the result is B, t, u, then C's contents.
     */
    private void collectNodes(BranchNode branch, List result, boolean branches, boolean tags, boolean recursive) {
        List childBranches = branch.getChildBranches();
        Iterator iterator;
        if (branches) {
            iterator = childBranches.iterator();

            while (iterator.hasNext()) {
                BranchNode child = (BranchNode) iterator.next();
                if (NodeIcons2.isSelectable(child)) {
                    result.add(child);
                }
            }
        }

        if (tags) {
            result.addAll(branch.getChildTags());
        }

        if (recursive) {
            iterator = childBranches.iterator();

            while (iterator.hasNext()) {
                BranchNode child = (BranchNode) iterator.next();
                this.collectNodes(child, result, branches, tags, recursive);
            }
        }
    }

    // Copies the tree; children of branches with a revision move up to the parent, tags with a revision are dropped.
    private static BranchNode filterTree(BranchNode source) {
        // No branch or tag below the returned root keeps a revision, because children moved up
        // come from an already filtered copy; the root keeps its own revision. For example, root R
        // with child B (revision 5) holding branch C and tag t, neither with a revision, gives R
        // with C and t as direct children.
        BranchNode copy = new BranchNode(source.getLocation(), source.getName(), source.isTopLevel());
        copy.setRevision(source.getRevision());
        Iterator iterator = source.getChildBranches().iterator();

        Iterator innerIterator;
        while (iterator.hasNext()) {
            BranchNode child = (BranchNode) iterator.next();
            child = filterTree(child);
            // child is already the filtered copy, so the grandchildren and tags moved up in the
            // else branch carry no revision.
            if (child.getRevision() == null) {
                copy.addChild(child);
            } else {
                innerIterator = child.getChildBranches().iterator();

                while (innerIterator.hasNext()) {
                    BranchNode grandChild = (BranchNode) innerIterator.next();
                    copy.addChild(grandChild);
                }

                innerIterator = child.getChildTags().iterator();

                while (innerIterator.hasNext()) {
                    TagReference tag = (TagReference) innerIterator.next();
                    copy.addChild(tag);
                }
            }
        }

        iterator = source.getChildTags().iterator();

        while (iterator.hasNext()) {
            TagReference tag = (TagReference) iterator.next();
            if (tag.getRevision() == null) {
                copy.addChild(tag);
            }
        }

        return copy;
    }

    /**
     * Each call builds a new LayoutLoadTask bound to this model and the given task.
     */
    public ActionFactory createProvider(SubversionTask task) {
        return new LayoutLoadTask(this, task);
    }

}
