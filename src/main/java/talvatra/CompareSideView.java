/*
 * Compare pane for one side that creates a StyledTextView as its text pane and an extra control
 * supplied by the panel body's owner. The constructor records parent in the static PENDING holder
 * around the superclass constructor call, then clears it. The overridden hooks look up the panel
 * body through PENDING.get with the parent field to read its optional and read-only settings.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class CompareSideView extends ComparePane
{
	private static final PendingArgument<ComparePanelBody> PENDING = new PendingArgument<>();

	final ComparePanelBody parent;

	CompareSideView(ComparePanelBody parent, Composite parentControl, EditorCallbacks provider, TextEditOptions textLayout, PaneLayout textMarkerLayout, TextViewColors navigationController)
	{
		super(PENDING.set(parent, parentControl), provider, textLayout, textMarkerLayout, navigationController);
		PENDING.clear();
		this.parent = parent;
	}

	@Override
	protected GutterIndicator createPane(@NotNull Composite parent)
	{
		final StyledTextView result = new StyledTextView(parent, this);
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	protected Control createControl(@NotNull Composite parent)
	{
		return PENDING.get(this.parent).owner.createRightExtraControl(parent);
	}

	@Override
	protected Boolean getOptionalFlag()
	{
		// Reports TRUE or null, never FALSE, so an unset flag reads as absent.
		return PENDING.get(parent).optionalFlag ? Boolean.TRUE : null;
	}

	@Override
	protected boolean isFlagSet()
	{
		// isFlagSet and isReadOnly both return the body's readOnly value.
		return PENDING.get(parent).readOnly;
	}

	@Override
	protected boolean isReadOnly()
	{
		return PENDING.get(parent).readOnly;
	}
}
