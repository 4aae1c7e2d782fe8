/*
 * Preferences content that sets how a project is opened and whether closing must be confirmed.
 * createControl builds a three-way choice and a checkbox, and loadSettings and saveSettings copy
 * their state to and from OpenProjectSettings. Both fields are assigned only in createControl, so
 * prepare, loadSettings and saveSettings need it to have run first.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ConfirmClosingPage implements PageContent
{
	private ChoiceGroup options;
	private CheckBoxField confirmPanel;

	@Override
	public String getTitle()
	{
		return PreferencesLabels.getProjectLabel();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		Composite group = WidgetFactory.createCompositeWithOutline(parent);

		ControlGroupList operationsListSel = new ControlGroupList();
		this.options = ChoiceGroup.createWithLayout(ProjectMessages.getOpenProjectLabel(), operationsListSel, group);
		// The option values map onto the three-state openInNewWindow setting: FALSE means the
		// current window, null means ask, and TRUE means a new window.
		this.options.addOption(ProjectMessages.getInCurrentWindowLabel(), Boolean.FALSE);
		this.options.addOption(ProjectMessages.getAskLabel(), null);
		this.options.addOption(ProjectMessages.getInNewWindowLabel(), Boolean.TRUE);

		this.confirmPanel = new CheckBoxField("Confirm closing", group);

		FormBuilder formBuilder = FormBuilder.create(group);
		formBuilder.setMargins();
		formBuilder.setSpacing();
		formBuilder.setColumns();
		formBuilder.addRow(0, operationsListSel);
		formBuilder.fill();
		formBuilder.grab();
		formBuilder.pack();
		formBuilder.place(this.options, 0, 0, 2, 1);
		formBuilder.place(this.confirmPanel, 3, 0, 1, 3);
		return group;
	}

	@Override
	public void prepare(@NotNull MnemonicBuilder inputBuilder)
	{
		this.options.setValue(inputBuilder);
		this.confirmPanel.setValue(inputBuilder);
	}

	public void loadSettings(OpenProjectSettings settings)
	{
		this.options.setValue(settings.getOpenInNewWindow());
		this.confirmPanel.setSelected(settings.isAskForClose());
	}

	public void saveSettings(OpenProjectSettings settings)
	{
		// The cast holds because each option value added in createControl is a Boolean or null.
		settings.setOpenInNewWindow((Boolean) this.options.getValue());
		settings.setAskForClose(this.confirmPanel.isSelected());
	}
}
