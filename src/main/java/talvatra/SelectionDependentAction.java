/*
 * Base for actions on the view group's current TextView. It registers as a group listener so each
 * group change recomputes its enabled state, and it is enabled only when the superclass allows it,
 * a view exists and the subclass accepts that view.
 */
package talvatra;

public abstract class SelectionDependentAction extends Action2 implements GroupListener {
	private final ViewGroup group;

	protected abstract boolean isApplicable(TextView view);

	protected abstract void applyTo(TextView view);

	protected SelectionDependentAction(ViewGroup group) {
		super();
		if (group == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.group = group;
		group.addListener(this);
	}

	@Override
	public final void notifyGroupChanged(AnnotationPaneApi changed) {
		refreshEnabled();
	}

	@Override
	protected final boolean checkEnabled() {
		if (!super.checkEnabled()) {
			return false;
		}
		TextView view = group.getView();
		return view != null && isApplicable(view);
	}

	@Override
	public final void execute() {
		TextView view = group.getView();
		if (view == null) {
			return;
		}
		applyTo(view);
	}
}
