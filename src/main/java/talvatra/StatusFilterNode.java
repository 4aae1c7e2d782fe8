/*
 * Action that applies a FilterContext to a status item: accepts asks the context whether the item
 * matches, and process hands the item to the context's apply. The Object-typed overrides cast to
 * StatusItem and forward to these overloads.
 */
package talvatra;

public final class StatusFilterNode extends ActionBase {
	/**
	 * The item is the second parameter, hence index "1" in the error; a null fc is caught by the
	 * constructor instead. An inactive item gives null, not an action.
	 */
	public static StatusFilterNode create(FilterContext fc, StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else {
			StatusInfo status = statusItem.getState();
			if(!status.isActive()) {
				return null;
			} else {
				StatusFilterNode result = new StatusFilterNode(statusItem, fc);
				return result;
			}
		}
	}

	/**
	 * Both arguments must be non-null; context is set before initialize() runs.
	 */
	private StatusFilterNode(StatusItem statusItem, FilterContext fc) {
		super(statusItem);
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(fc == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else {
			this.context = fc;
			initialize();
		}
	}

	/**
	 * Excluded items are refused before the context is asked.
	 */
	protected boolean accepts(StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(statusItem.isExcluded()) {
			return false;
		} else {
			return this.context.matches(statusItem);
		}
	}

	protected void process(StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.context.apply(statusItem);
		}
	}

	@Override
	protected void process(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.process((StatusItem)obj);
		}
	}

	@Override
	protected boolean accepts(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			return this.accepts((StatusItem)obj);
		}
	}

	private final FilterContext context;
}
