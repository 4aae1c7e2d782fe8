/*
 * Makes the merge detection model show merge arrows for the log table. canExecute and execute take
 * the selection as Object, cast it to LogSelection and pass it on to canRefresh and refresh, so an
 * argument of another type fails with ClassCastException. Every entry point throws
 * IllegalArgumentException on a null argument.
 */
package talvatra;

public final class ShowMergeArrowsAction extends ActionBase {
  private final MergeDetectionModel model;

  public ShowMergeArrowsAction(MergeDetectionModel mergeModel, LogModel logTable) {
    super(logTable);
    // The checks run after super(logTable), so the base constructor has already received the table
    // by the time a null is rejected.
    if (mergeModel == null) {
      throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
    }
    if (logTable == null) {
      throw new IllegalArgumentException("Argument "+"1"+" for @NotNull parameter must not be null");
    }
    this.model = mergeModel;
    // init runs only once both arguments are checked and the model is stored.
    this.init();
  }

	/**
	 * Refresh needs a non-empty selection and a model that reports it can refresh.
	 */
	protected boolean canRefresh(LogSelection selectedEntries) {
		if (selectedEntries == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		// An empty entry list disables the action, whatever the model reports.
		if (selectedEntries.listEntries(true).isEmpty()) {
			return false;
		}
		return this.model.isRefreshable();
	}

	/**
	 * The selection only gates the action; the whole model is refreshed.
	 */
	protected void refresh(LogSelection selectedEntries) {
		if (selectedEntries == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		this.model.showMergeArrows();
	}

	@Override
	protected void execute(Object arg1) {
		if (arg1 == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		this.refresh((LogSelection) arg1);
	}

	@Override
	protected boolean canExecute(Object arg1) {
		if (arg1 == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		return this.canRefresh((LogSelection) arg1);
	}
}
