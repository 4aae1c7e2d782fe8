/*
 * Builds the box holding one ChoiceGroup for the refresh scope and moves its value between the
 * group and RefreshSettings3. load writes the group's value into the settings, and save sets the
 * group from settings.getType(). setValueFrom is called once for each of the three RelocateScope
 * options.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class StateTypeSection {
	private ChoiceGroup modeCombo;

	public StateTypeSection() {
	}

	public Control createControl(final Composite parent) {
		final Composite composite = WidgetFactory
				.createCompositeWithOutline(parent);
		final ControlGroupList backgroundGroups = new ControlGroupList();
		modeCombo = ChoiceGroup.createWithLayout(
				RefreshStrings.manualRefreshLabel(),
				backgroundGroups, composite);
		modeCombo.setValueFrom(RelocateScope.ROOT);
		modeCombo
				.setValueFrom(RelocateScope.SELECTED_RECURSIVE);
		modeCombo.setValueFrom(RelocateScope.SELECTED_VIEW);

		final FormBuilder builder = FormBuilder
				.create(composite);
		builder.addColumn();
		builder.addColumnGap();
		builder.addFillColumn();
		builder.setColumnGroup(0, backgroundGroups);
		builder.addFillRow();
		builder.add(modeCombo, 0, 0, 2, 1);

		return composite;
	}

	public void load(final RefreshSettings3 settings) {
		settings.setType((RelocateScope) modeCombo.getValue());
	}

	public void save(final RefreshSettings3 settings) {
		// getType never returns null, so an unset scope is shown as ROOT.
		modeCombo.setValue((Object) settings.getType());
	}

	public void attachListener(final MnemonicBuilder c) {
		modeCombo.attachTo(c);
	}
}
