package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

/**
 * Panel which shows the suggested source to target assignments in a table.
 * <p/>
 * Every row in the table can be marked or unmarked for merge.
 *
 * @see MoveCandidate
 */
public final class MergeAssignmentPanel {
	private final int width;
	private final DialogDisplayer context;
	private final CompareContext wcSettings;
	private final ContextConsumer repository;
	private final RepositoryContext2 graph;
	private final PanelFactory settings;
	private final LocatorConfig mergeInfo;
	private final Callbacks statusModel;
	RevisionTable table;

	public MergeAssignmentPanel(
		final int width,
		final CompareContext wcSettings,
		final ContextConsumer repository,
		final RepositoryContext2 graph,
		final PanelFactory settings,
		final LocatorConfig mergeInfo,
		final Callbacks statusModel,
		DialogDisplayer context	) {
		// The context is the only argument checked here; the other collaborators are stored as
		// given and first used when the control is created.
		if (context == null) { throw new IllegalArgumentException("Argument "+"7"+" for @NotNull parameter must not be null"); }

		this.wcSettings = wcSettings;
		this.repository = repository;
		this.graph = graph;
		this.settings = settings;
		this.mergeInfo = mergeInfo;
		this.context = context;
		this.width = width;
		this.statusModel = statusModel;
	}

	/**
	 * Returns the candidates of all rows which are marked for merge.
	 *
	 * @return the set of {@code MoveCandidate}s of the marked rows
	 * @throws ProxyConfigException if the same source is assigned by more than one marked row
	 */
	public Set getSelectedSources() throws ProxyConfigException {
		// Every call walks all rows again, so the duplicate check reflects the current marks, not
		// those set by assignTargets.
		Set result = new HashSet();

		Set localRoots = new HashSet();
		for (Object x : table.getRows()) {
			MoveGroupRow group = (MoveGroupRow) x;

			if (group.isChecked()) {
				MoveCandidate candidate = group.getSelected();
				final LocalRoot localRoot = candidate.getSource();
				// Two marked rows sharing a source are reported as an error rather than resolved
				// silently; nothing is returned in that case.
				if (!localRoots.add(localRoot)) throw new ProxyConfigException(table.getControl(),
						"Source '" + localRoot.getDisplayPath() + "' is assigned multiple times.",
						"A source file must be assigned to not more than one target file."
						);

				result.add(candidate);
			}
		}

		return result;
	}

	/**
	 * Wraps each {@code MoveGroup} into a table row.
	 * <p/>
	 * If the same source appears in multiple rows, only the row with the highest quality stays marked for merge.
	 * If the highest quality is shared, none of these rows stays marked.
	 *
	 * @param mergeGroups the suggested assignments
	 */
	public void assignTargets(Set mergeGroups) {
		final List<MoveGroupRow> rows = new ArrayList<MoveGroupRow>();

		for (final Object mergeGroup : mergeGroups) {
			final MoveGroup move = (MoveGroup) mergeGroup;
			final MoveGroupRow row = new MoveGroupRow(move);
			rows.add(row);
		}

		// Maps each source to the row that currently wins it, so a later row only has to compete
		// with that one winner.
		final Map<LocalRoot, MoveGroupRow> ensureUniqueTarget = new HashMap<LocalRoot, MoveGroupRow>();
		for (MoveGroupRow existingGroup : rows) {
			MoveCandidate candidate = existingGroup.getSelected();
			LocalRoot localRoot = candidate.getSource();

			final MoveGroupRow oldRow = ensureUniqueTarget.get(localRoot);
			if (oldRow == null) {
				ensureUniqueTarget.put(localRoot, existingGroup);
			} else {
				final double currentQ = candidate.getSimilarity();
				final double oldQ = oldRow.getSelected().getSimilarity();
				// The higher quality row keeps its mark and becomes the new winner; the old winner
				// is unmarked.
				if (oldQ < currentQ) {
					oldRow.setChecked(false);
					ensureUniqueTarget.put(localRoot, existingGroup);
				} else if (oldQ > currentQ) {
					existingGroup.setChecked(false);
				} else {
					// On a tie both rows are unmarked, but the first row stays the stored winner,
					// so a third row with equal quality is unmarked too and one with higher
					// quality takes over.
					existingGroup.setChecked(false);
					oldRow.setChecked(false);
				}
			}
		}

		// Rows are handed to the table only after the marks are settled.
		table.setRows(rows);
	}

	/**
	 * Returns the candidates of all rows, marked or not.
	 */
	public List getCandidates() {
		List list = new ArrayList();
		for (Object x : table.getRows()) {
			MoveGroupRow row = (MoveGroupRow) x;
			list.add(row.getSelected());
		}
		return list;
	}

	/**
	 * Returns the candidate of the selected row, or {@code null} if no row is selected.
	 */
	public MoveCandidate getSelectedItem() {
		MoveGroupRow row = (MoveGroupRow) table.getSelectedRow();
		return row != null ? row.getSelected() : null;
	}

	/**
	 * Selects the row of the given candidate; clears the selection if no row belongs to it.
	 */
	public void select(MoveCandidate candidate) {
		for (Object x : table.getRows()) {
			MoveGroupRow row = (MoveGroupRow) x;

			// Matches by identity, so an equal but distinct candidate object does not select its
			// row.
			if (row.getSelected() == candidate) {
				table.selectObject(row);
				return;
			}
		}
		// No matching row clears the selection instead of leaving a stale one.
		table.setSelectedItems(Collections.emptySet());
	}

	public Control getControl() {
		return table.getControl();
	}

	/**
	 * Must run before any other method, since it creates the table they all use; selectionChanged
	 * may be null.
	 */
	public Control createControl(Action2 selectionChanged, Composite parent) {
		Composite panel = WidgetFactory.createPanel(parent);

		final MoveSelectionToggle columnToggle = new MoveSelectionToggle();
		table = new RevisionTable(true, panel);
		table.addColumn(columnToggle);
		table.addColumn(new MoveSuggestionColumn());
		table.addColumn(new TargetAdapter(new PercentColumn()));
		table.addColumn(new TargetColumn());
		table.addColumn(new TargetAdapter(new UrlDiffColumn()));
		table.addColumn(new MoveGroupSuffixLabel());
		table.addColumn(new TargetPathColumn());
		table.addColumn(new TargetAdapter(new RevisionDiffColumn()));

		// Height is fixed at 200 while the width comes from the constructor.
		table.setPreferredSize(new Point(width, 200));
		// Rows start sorted by the percent column, with false as the sort flag.
		table.setColumnState(new TableSortOrder[]
				   { new TableSortOrder(PercentColumn.headerName, false) }
		);
		table.setRowFilter(new AssignmentLabelProvider(this, false));

		TableSelectionModel selectionState = TableSelectionModel.forModel(table);
		MoveApplyAction performMoveAction = new MoveApplyAction(selectionState, wcSettings, repository, graph,
																 context, settings, mergeInfo, statusModel);
		SwitchCandidatesHandler switchMoveCandidates = new SwitchCandidatesHandler(table, context, selectionState);
		table.addActivateAction(performMoveAction);

		// The toggle column is attached after the table and its columns exist.
		columnToggle.setTable(table);

		// init dialog widget layout
		FormBuilder creator = FormBuilder.create(panel);
		creator.addDefaultSize();
		creator.addSmallGap();
		creator.addFillSize();
		creator.addPreferredSize();
		creator.addGap();
		creator.addPreferredSize();

		creator.addGrowSize();
		creator.addGap();
		creator.addPreferredSize();

		// The table spans four columns of the first row; the hint, buttons and optional extra
		// button are placed by column and row.
		creator.addSpanning(table.getControl(), 0, 0, 4, 1);

		creator.add(LabelFactory.createHintLabel(MoveDetectionTexts.getColumnsHelp(), SwtThreads.getHandler().getHintColor(), panel), 5, 0);

		creator.add(ButtonFactory.createButton(performMoveAction, panel), 0, 2);
		creator.add(ButtonFactory.createButton(switchMoveCandidates, panel), 2, 2);

		// the extra button is only shown if an action has been provided by the caller
		if (selectionChanged != null) {
			creator.add(ButtonFactory.createButton(selectionChanged, panel), 5, 2);
		}

		if (panel == null) { throw new IllegalStateException("@NotNull method must not return null"); }
		return panel;
	}

	/**
	 * Both listeners read the table, so this also requires createControl to have run.
	 */
	public void addListener(MoveCandidateSelectionListener listener) {
		table.addChangeListener(new SelectionHandler2(this, listener));
		table.addRowSelectionListener(new RowSelectionForwarder(this, listener));
	}
}
