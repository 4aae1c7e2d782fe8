/*
 * Settings page for conflict file extensions, with two buttons and a character input whose value
 * is read and written as the extension list. createControl must run first, since it creates the
 * fields that prepare, loadSettings and saveSettings use. Selecting excludeEditor corresponds to
 * useConflictExtensions being true, and the input's enablement is tied to that button through
 * EnablementController.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WrappedLabel;

final class ConflictsPanel implements PageContent {
	private ButtonBinding includeEditor;
	private ButtonBinding excludeEditor;
	private CharInputDialog lineEndingSelector;

	public ConflictsPanel() {
	}

	@Override
	public String getTitle() {
		return ProjectSettingsTexts.getConflictsTitle();
	}

	@NotNull
	@Override
	public Control createControl(@NotNull final Composite parent) {
		final Composite control = WidgetFactory.createCompositeWithOutline(parent);
		final ButtonStyler styler1 = new ButtonStyler();
		// Both buttons share this one ButtonStyler instance.
		this.includeEditor = new ButtonBinding(ProjectSettingsTexts.getUseConfigConflictsLabel(), styler1, control);
		this.excludeEditor = new ButtonBinding(ProjectSettingsTexts.getConflictExtensionsHint(), styler1, control);
		this.lineEndingSelector = new CharInputDialog('\n', control);
		// Makes the input's enablement follow excludeEditor through an editor rule on the
		// selector.
		EnablementController.forItem(this.excludeEditor, new EnablementRule[]{EnablementController.editorRule(this.lineEndingSelector)});
		final FormBuilder layout = FormBuilder.create(control);
		layout.useDefaults();
		layout.fillHorizontal();
		layout.growRow();
		layout.gap();
		layout.growRow();
		layout.gap();
		layout.growRow();
		layout.gap();
		layout.noMargins();
		// The label wraps at 400 times the control's DPI factor, so a factor of 2 gives a width of
		// 800.
		layout.addControlSpan(WrappedLabel.create(ProjectSettingsTexts.getConflictExtensionsDescription(), SwtThreads.getHandler().getLabelStyle(), 400 * SwtUtils.getDpiFactorOf(control), control), 0, 0, 1, 2);
		layout.addControlSpan(this.includeEditor, 2, 0, 1, 2);
		layout.addControlSpan(this.excludeEditor, 4, 0, 1, 2);
		layout.addControl(this.lineEndingSelector.getControl(), 6, 1);
		return control;
	}

	@Override
	public void prepare(@NotNull final MnemonicBuilder builder) {
		// Only the two buttons take part in mnemonics; the input is not passed to the builder.
		this.includeEditor.prepare(builder);
		this.excludeEditor.prepare(builder);
	}

	public void loadSettings(final ProjectSettings projectSettings) {
		// A value of true selects excludeEditor and false selects includeEditor; the extension
		// text is loaded in both cases.
		if (projectSettings.getUseConflictExtensions()) {
			this.excludeEditor.select();
		} else {
			this.includeEditor.select();
		}

		this.lineEndingSelector.setCharValue(projectSettings.getConflictExtensions());
	}

	public void saveSettings(final ProjectSettings projectSettings) {
		final boolean actionSettings = this.excludeEditor.isSelected();

		projectSettings.setUseConflictExtensions(actionSettings);
		// When includeEditor is chosen, the stored extensions are left as they were, so a later
		// load still shows them.
		if (actionSettings) {
			projectSettings.setConflictExtensions(this.lineEndingSelector.getCharValue());
		}

	}
}
