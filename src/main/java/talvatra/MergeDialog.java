/*
 * Shows a preview of a merge's results in a dialog with three pages: unresolved sources,
 * directories and files. show wraps the operation's targets as MergeSource objects. It attaches
 * MergeNode entries for their left, right and ancestor paths to the shared ResultState, then opens
 * the dialog. initShell relies on the session and tableModel that createContent sets, so it must
 * run after createContent. The MergeWindowActionBindings controller then drives the toolbar, the
 * layout and the optional preview panel, and closeContent disposes it together with the panel.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.ConfigurablePanel;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.Layout;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

final class MergeDialog extends AbstractBackgroundDialog {

	public static void show(final ResultState mergeSession, final MergeOperation2 operation, final String title, final MergeTarget request, final boolean processTemps) {
		// Must be called on the SWT thread; the check enforces this.
		SwtThreads.checkSwtThread();

		Log2.requireNonNull(request.getRoot());
		// A revision is required only when there are targets; an empty target list passes without
		// one.
		Log2.assertTrue(operation.getTargets().isEmpty() || request.getRevision() != null);

		final List entries = wrapEntries(operation.getTargets());
		MergeUrls mergeInfo = operation.getUrls();
		// Runs before the dialog exists, so the nodes are already in mergeSession when
		// createContent applies the results.
		buildTree(mergeSession, entries, mergeInfo, request.getLocation().getPath());

		final Layout layout = request.getWorkingCopy().getPreferences().getBounds();
		final PanelBuilder panelBuilder = request.getBuilders().newBuilder("dryMerge");
		new MergeDialog(mergeSession, operation.getContext(), title, entries, operation.getOptions(), mergeInfo, request, processTemps, panelBuilder, layout).open();
	}

	private final MergeCommand sourceTree;
	private final MergeTarget request;
	private final List entries;
	private final MergeUrls mergeInfo;
	private ConfigurablePanel panel;
	ToolBar toolBar;
	RepositoryModel session;
	final SelectionState3 registry = SelectionState3.create();
	private final ResultState mergeSession;
	private final Layout layout;
	private MergeWindowActionBindings controller;
	private final FocusManager updateCallback = new FocusManager();
	private ComparePresenter tableModel;
	/**
	 * Built in the constructor because createSession reads filter.getModel() during createContent.
	 */
	final ChangeSelection filter;

	private MergeDialog(final ResultState mergeSession, final MergeCommand sourceTree, final String title, final List entries, final MergeParams params, final MergeUrls mergeInfo, final MergeTarget request, final boolean processTemps, final PanelBuilder panelBuilder, final Layout layout) {
		super(request.getParentShell(), null, panelBuilder);

		this.mergeSession = mergeSession;
		this.sourceTree = sourceTree;
		this.entries = entries;
		this.mergeInfo = mergeInfo;
		this.request = request;
		this.layout = layout;
		setTitle(MergeTexts.previewTitle(title));
		filter = new MergeFilter(this);
	}

	@Override
	protected Control createContent(final Composite parent) {
		final Composite content = WidgetFactory.createCompositeWithOutline(parent);

		// Passes the working copy's saved dry-merge layout, so page sizes and collapse state
		// follow the user's preferences.
		panel = new MergeSettingsPanel(this, content, request.getWorkingCopy().getPreferences().getDryMergeLayoutAdapter());

		final FocusManager updater = updateCallback;
		panel.addPage(createUnresolvedPage(updater));

		createSession();
		panel.addPage(createDirectoriesPage(updater));
		panel.addPage(createFilesPage(updater));

		// The session is reset and wrapped in a presenter before any results go in. The listener
		// is added before applyAll and update, so it is registered when they change the session.
		session.reset();
		tableModel = new ComparePresenter(session);
		session.addListener(new SelectionStateTask(this));

		new MergeResultApplier(mergeSession, entries, session).applyAll();
		session.update(mergeSession);

		final FormBuilder builder = FormBuilder.create(content);
		builder.fill();
		if (SystemInfo.isMac()) {
			builder.addSpacer();
		}
		builder.add(panel.getControl(), builder.getColumn(), 0);

		return content;
	}

	@Override
	protected void initShell(final Shell shell) {
		// Uses tableModel, session and panel from createContent, which would still be null if this
		// ran first.
		controller = new MergeWindowActionBindings(sourceTree, tableModel, session, this, request, mergeInfo, layout, getContext(), filter, panel);
		controller.init();
		controller.attachToolBar(toolBar);

		// The preview panel is optional and is attached to the session only when the controller
		// provides one.
		final MergeWindowOpener previewPanel = controller.getPreviewPanel();
		if (previewPanel != null) {
			previewPanel.attach(session, updateCallback);
		}
	}

	@Override
	protected void onBusyChanged(final boolean busy) {
		// Nothing to do
	}

	@Override
	public void layoutShell(final Shell shell) {
		// Depends on controller, which initShell creates.
		controller.update(getView());
	}

	@Override
	protected Control createControl(@NotNull final Shell shell) {
		// Needs the controller from initShell to build the toolbar.
		return controller.createToolBar(shell);
	}

	@Override
	protected void showShell(final Shell shell) {
		super.showShell(shell);
		panel.onShown();
	}

	@Override
	protected void closeContent() {
		// The panel and controller are disposed before the superclass closes the content.
		panel.dispose();
		controller.dispose();
		super.closeContent();
	}

	private MultiComponentPanel createUnresolvedPage(final FocusManager updater) {
		return new SimplePage(this, "unresolved-sources", MergeTexts.resolutionsTitle(), updater);
	}

	private void createSession() {
		// Two separate formatter instances: one feeds the column definitions, the other formats
		// values and backs the single column proxy.
		final ColumnFormatter constants = new ColumnFormatter();
		final ColumnDefinitions compare = new ColumnDefinitions(constants, new ColumnComparator());
		final ColumnFormatter format = new ColumnFormatter();
		// The session is named and rooted by the absolute path of the request's root file.
		session = RepositoryModel.create(new RootName(request.getRoot().getFile().getAbsolutePath()), filter.getModel(), compare, format, Collections.singletonList(ColumnProxy.of(format)));
		session.setRoot(request.getRoot().getFile());
	}

	private MultiComponentPanel createDirectoriesPage(final FocusManager updater) {
		return new ViewerPage(this, "directories", "Directories", updater);
	}

	private MultiComponentPanel createFilesPage(final FocusManager updater) {
		return new SourceSelectionPage(this, "files", "Files", updater);
	}

	/**
	 * For each source, a left URL yields a node carrying the source's change kind. A right URL
	 * yields a node with two ADDED entries: label B points at the source URL with the location
	 * path, and label C points at the target URL with the ancestor path, or at null. For a
	 * two-sided source with an ancestor, an extra node at the ancestor gets two REMOVED entries.
	 * Each source finally gets a node at its own location path when MergeNode.create returns one.
	 */
	private static void buildTree(final ResultState mergeSession, final List entries, final MergeUrls mergeInfo, final RepositoryPath from) {
		for (final Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
			final MergeSource s = (MergeSource)iterator.next();

			// Left and right URLs are joined onto from, the request's location path; a missing URL
			// skips that side.
			final RepositoryPath mine = s.getLeftUrl() != null ? RepositoryPath.join(from, s.getLeftUrl()) : null;
			final RepositoryPath their = s.getRightUrl() != null ? RepositoryPath.join(from, s.getRightUrl()) : null;
			final RevisionedPath location = s.getLocation();

			if (mine != null) {
				// With the true flag, creation must produce a node; requireNonNull enforces this.
				final MergeNode node = Log2.requireNonNull(MergeNode.create(mergeSession, mine, true));
				final MergeItemStatus type = toKind(s.getChangeKind());
				node.addEntry(new MergeEntry(s.getLabelA(), null, type, null, null, location, null, kindToIndex(type)));

				s.addNode(node);
			}

			if (their != null) {
				final MergeNode node = Log2.requireNonNull(MergeNode.create(mergeSession, their, true));
				final RepoUrl repoUrl = mergeInfo.getSourceUrl().withPath(s.getLocation().getPath());
				node.addEntry(new MergeEntry(s.getLabelB(), null, MergeItemStatus.ADDED, null, null, location, repoUrl, kindToIndex(MergeItemStatus.ADDED)));
				final RepoUrl repoUrl2;
				final RepositoryPath ancestorPath = s.getAncestorUrl();
				if (ancestorPath != null) {
					repoUrl2 = mergeInfo.getTargetUrl().withPath(ancestorPath);
				} else {
					repoUrl2 = null;
				}
				node.addEntry(new MergeEntry(s.getLabelC(), null, MergeItemStatus.ADDED, null, null, location, repoUrl2, kindToIndex(MergeItemStatus.ADDED)));

				s.addNode(node);

				if (s.isTwoSided() && ancestorPath != null) {
					final RepositoryPath repoPath = Log2.requireNonNull(ancestorPath);
					final MergeNode node2 = Log2.requireNonNull(MergeNode.create(mergeSession, RepositoryPath.join(from, repoPath), true));
					// The REMOVED entries sit one revision below the location: location revision
					// 120 gives ancestor entries at revision 119.
					node2.addEntry(new MergeEntry(s.getLabelB(), null, MergeItemStatus.REMOVED, null, null, new RevisionedPath(ancestorPath, location.getRevision() - 1L), null, kindToIndex(MergeItemStatus.REMOVED)));
					node2.addEntry(new MergeEntry(s.getLabelC(), null, MergeItemStatus.REMOVED, null, null, new RevisionedPath(ancestorPath, location.getRevision() - 1L), null, kindToIndex(MergeItemStatus.REMOVED)));

					s.addNode(node2);
				}
			}

			// Created with false, this may return null, and then no location node is added.
			final MergeNode element3 = MergeNode.create(mergeSession, location.getPath(), false);
			if (element3 != null) {
				s.addNode(element3);
			}
		}
	}

	/**
	 * ADDED maps to 0 and REMOVED to 2; every other status, MODIFIED included, maps to 1.
	 */
	private static int kindToIndex(final MergeItemStatus type) {
		if (type == MergeItemStatus.ADDED) {
			return 0;
		}
		if (type == MergeItemStatus.REMOVED) {
			return 2;
		}
		return 1;
	}

	/**
	 * Only MODIFY and DELETE map. Any other kind, null included, throws BugException carrying its
	 * text, so a source with a left URL must carry one of those two.
	 */
	private static MergeItemStatus toKind(final MergeChangeKind result) {
		if (result == MergeChangeKind.MODIFY) {
			return MergeItemStatus.MODIFIED;
		}
		if (result == MergeChangeKind.DELETE) {
			return MergeItemStatus.REMOVED;
		}
		throw new BugException(String.valueOf(result));
	}

	/**
	 * Keeps target order and wraps each target with the flag false.
	 */
	private static List wrapEntries(final List sources) {
		final List result = new ArrayList();

		for (final Iterator iterator = sources.iterator(); iterator.hasNext(); ) {
			final MergeSourceInfo s = (MergeSourceInfo)iterator.next();
			result.add(new MergeSource(s, false));
		}

		return result;
	}
}
