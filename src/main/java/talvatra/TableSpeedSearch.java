/*
 * Speed search over a RevisionTable's rows: the given FilterMatcher compiles the query, and the
 * first matching row in the chosen direction is selected in the model. install keeps no reference;
 * the instance lives on through the listeners it registers. A listener added with
 * addEnabledListener hides the popup, and when refreshOnUpdate is set a change listener reruns the
 * search.
 */
package talvatra;

public final class TableSpeedSearch extends SpeedSearch {
	private final RevisionTable model;
	private final FilterMatcher matcher;

	public static void install(RevisionTable model, FilterMatcher matcher, boolean refreshOnUpdate) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		new TableSpeedSearch(model, matcher, refreshOnUpdate);
	}

	private TableSpeedSearch(RevisionTable model, FilterMatcher matcher, boolean refreshOnUpdate) {
		super(model.getControl());
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.model = model;
		this.matcher = matcher;
		model.addEnabledListener(new CloseOnChangeListener(this));
		if (refreshOnUpdate) {
			model.addChangeListener(new RefreshOnChangeListener(this));
		}
	}

	@Override
	protected boolean selectMatch(String rawQuery, int direction) {
		if (rawQuery == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		CompiledMatcher compiledMatcher = matcher.compile(rawQuery);
		int itemCount = model.getItemCount();
		if (itemCount == 0) {
			return false;
		}
		// With no selection the index is -1, which becomes 0.
		int currentIndex = Math.max(model.getSelectionIndex(), 0);
		int step;
		// Home starts at row 0 going forward and End at the last row going backward. Direction 0
		// starts at the current row, so an edited query keeps that row if it still matches; 1 and
		// -1 start one row away.
		if (direction == -2) {
			currentIndex = 0;
			step = 1;
		} else if (direction == -1) {
			currentIndex = wrapIndex(currentIndex - 1, itemCount);
			step = -1;
		} else if (direction == 0) {
			step = 1;
		} else if (direction == 1) {
			currentIndex = wrapIndex(currentIndex + 1, itemCount);
			step = 1;
		} else if (direction == 2) {
			currentIndex = itemCount - 1;
			step = -1;
		} else {
			throw new BugException("unexpected " + direction);
		}
		// Each row is visited at most once, wrapping around. Example: with 5 rows and selection 3,
		// direction 1 checks 4, 0, 1, 2, 3; direction -1 from selection 0 checks 4, 3, 2, 1, 0.
		for (int i = 0; i < itemCount; i++) {
			Object item = model.getRow(currentIndex);
			if (item != null && matcher.matches(compiledMatcher, item)) {
				model.selectObject(item);
				return true;
			}
			currentIndex = wrapIndex(currentIndex + step, itemCount);
		}
		return false;
	}
}
