/*
 * Column panel holding one boolean choice, labeled with the view title plus " Index" and "Time",
 * shown after a "By" label; each change of that choice calls the subclass's onAgeChanged.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

public abstract class AgeColumn extends BlameColumn
{
	@NotNull
	private final String viewTitle;
	/**
	 * Assigned only in createContent, so hasAgeFilter must not be called before the column is
	 * built.
	 */
	@NotNull
	private BooleanInput ageBox;

	protected abstract void onAgeChanged();

	protected AgeColumn(@NotNull String viewTitle)
	{
		this.viewTitle = viewTitle;
	}

	@Override
	protected String getTitle()
	{
		return "Age";
	}

	@Override
	protected Control createContent(@NotNull Composite parent)
	{
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);
		ageBox = BooleanInput.create(null, (viewTitle + " Index"), "Time", true, panel);
		ageBox.setChangeListener(new AgeColumnListener(this));
		FormBuilder builder = FormBuilder.forComposite(panel);
		builder.addSpacing();
		builder.addFiller();
		builder.addSpacing();
		builder.newRow();
		builder.add(WidgetFactory.createWrappedLabel("By", panel), 0, 0, false, true, false, true);
		builder.add(ageBox.getEditorControl(), 0, 2, false, true, false, true);
		return panel;
	}

	public boolean hasAgeFilter()
	{
		return ageBox.findSelectedButton();
	}
}
