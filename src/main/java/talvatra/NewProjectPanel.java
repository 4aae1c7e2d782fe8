/*
 * Builds an SWT panel of option bindings for name, group, location and description, plus a
 * single-line text field and a group list, and keeps their enabled, editable and active states
 * consistent. One of the two createPanel variants must run first, because every other method uses
 * the fields it creates. The four-label variant creates a location binding; the shorter variant
 * leaves locationField null and creates groupField only on request. setEnabled, setProjectTypes
 * and setProject store their state and then call updateState. updateDepth is raised for the whole
 * of updateState and clearSelection, and lowered in finally even when they throw.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;

public final class NewProjectPanel implements EditorHandler {
	ButtonBinding nameField;
	private ButtonBinding groupField;
	private ButtonBinding locationField;
	private ButtonBinding descriptionField;
	/**
	 * Despite the name, this text field holds the value that edit requires as the new project's
	 * name.
	 */
	LimitedTextField groupSelector;
	private GroupField groupListField;
	private boolean enabled = true;
	private boolean projectEnabled = true;
	/**
	 * Read by the group list fields to label each group; while it is null they show empty labels.
	 */
	ProjectTypeProvider projectLabelProvider;
	/**
	 * Null means a new project; isNewProject and hasSelectedProject both test this field.
	 */
	private Project selectedProject;
	int updateDepth;

	@Override
	public void edit(Editor editor) throws AppException {
		if (editor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// Only the text field with a null value is rejected; any other editor passes.
		if (editor == groupSelector && groupSelector.getValue() == null) {
			throw new AppException("Please enter a name for the new project. Each TalvaTra project needs to have a name.");
		}
	}

	public String getGroupName() {
		// Null unless the name binding is both enabled and active.
		return isNameActive() ? groupSelector.getValue() : null;
	}

	public Control getNameControl() {
		return enabled && nameField.isActive() ? groupSelector.ensureTextWidget() : null;
	}

	public boolean isGroupFieldShown() {
		// False when the panel has no group binding or when its control has no parent.
		return groupField != null && groupField.isEnabled() && groupField.getControl().getParent() != null && groupField.isActive();
	}

	public Project getSelectedProject() {
		// Fails on a panel built without a location binding.
		Log2.requireNonNull(locationField);
		return locationField.isActive() ? selectedProject : null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateState();
	}

	public AbstractNodeContainer getSelectedGroup() {
		return isNameActive() ? (AbstractNodeContainer) groupListField.getValue() : null;
	}

	public Control createPanel(String nameLabel, String groupLabel, String locationLabel, String descriptionLabel, ComponentFactory factory,
			Composite parent) {
		if (nameLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (groupLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (locationLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		if (descriptionLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
		}
		if (factory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
		}
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
		}
		// All bindings share one styler and the outlined panel as parent.
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);
		ButtonStyler styler = new ButtonStyler();
		nameField = new ButtonBinding(LabelFactory.withColon(nameLabel), styler, panel);
		// Here the group binding comes from the factory, not from a new ButtonBinding.
		groupField = factory.createPanel(groupLabel, styler, panel);
		locationField = new ButtonBinding(locationLabel, styler, panel);
		descriptionField = new ButtonBinding(descriptionLabel, styler, panel);
		groupSelector = LimitedTextField.createSingleLine((String) null, panel);
		groupListField = new ProjectGroupNameField(this, "in group", panel);
		// Listeners are attached before layout, once every binding exists.
		createFieldListeners();
		ControlGroupList groups = new ControlGroupList();
		FormBuilder layout = FormBuilder.create(panel);
		layout.addColumn();
		layout.addGap();
		layout.addRow();
		layout.addGap();
		layout.addColumn();
		layout.addGap();
		layout.addRow();
		layout.addGroup(0, groups);
		layout.endGroup();
		layout.addGroup(0, groups);
		layout.endGroup();
		layout.addGroup(0, groups);
		layout.endGroup();
		layout.addGroup(0, groups);
		layout.startLayout();
		layout.add(nameField.getControl(), 0, 0, false, false, false, false);
		layout.add(groupSelector.getEditorControl(), 0, 2, false, true, false, true);
		layout.add(groupListField.getControl(), 0, 4);
		layout.add(groupField, 2, 0, 1, 7);
		layout.add(descriptionField, 6, 0, 1, 7);
		layout.add(locationField, 4, 0, 1, 7);
		return panel;
	}

	public Control createPanel(String nameLabel, String groupLabel, String locationLabel, boolean withGroup, Composite parent) {
		if (nameLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (groupLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (locationLabel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);
		ButtonStyler styler = new ButtonStyler();
		nameField = new ButtonBinding(LabelFactory.withColon(nameLabel), styler, panel);
		groupSelector = LimitedTextField.createSingleLine((String) null, panel);
		// With withGroup false, groupField stays null and the shorter layout below is used.
		groupField = withGroup ? new ButtonBinding(groupLabel, styler, panel) : null;
		// In this variant, the description binding carries the location label.
		descriptionField = new ButtonBinding(locationLabel, styler, panel);
		groupListField = new ProjectGroupLabelField(this, "in group", panel);
		createFieldListeners();
		ControlGroupList groups = new ControlGroupList();
		// The two layouts differ only in the group binding's group and cell; without it, the
		// description binding takes the cell that the group binding uses otherwise.
		if (groupField == null) {
			FormBuilder layout = FormBuilder.create(panel);
			layout.addHeader();
			layout.addGap();
			layout.addRow();
			layout.addGap();
			layout.addColumn();
			layout.addGap();
			layout.addRow();
			layout.addGroup(0, groups);
			layout.endGroup();
			layout.addGroup(0, groups);
			layout.add(nameField.getControl(), 0, 0);
			layout.add(groupSelector.getEditorControl(), 0, 2, false, true, false, true);
			layout.add(groupListField.getControl(), 0, 4);
			layout.add(descriptionField, 2, 0, 1, 7);
			return panel;
		}
		FormBuilder layout = FormBuilder.create(panel);
		layout.addHeader();
		layout.addGap();
		layout.addRow();
		layout.addGap();
		layout.addColumn();
		layout.addGap();
		layout.addRow();
		layout.addGroup(0, groups);
		layout.endGroup();
		layout.addGroup(0, groups);
		layout.endGroup();
		layout.addGroup(0, groups);
		layout.add(nameField.getControl(), 0, 0);
		layout.add(groupSelector.getEditorControl(), 0, 2, false, true, false, true);
		layout.add(groupListField.getControl(), 0, 4);
		layout.add(groupField, 2, 0, 1, 7);
		layout.add(descriptionField, 4, 0, 1, 7);
		return panel;
	}

	private void createFieldListeners() {
		// One listener is shared by every binding; null bindings are skipped, so this works for
		// both panel variants.
		ProjectPageChangeListener listener = new ProjectPageChangeListener(this);
		nameField.addListener(listener);
		if (groupField != null) {
			groupField.addListener(listener);
		}
		if (locationField != null) {
			locationField.addListener(listener);
		}
		descriptionField.addListener(listener);
	}

	public void setProjectTypes(boolean projectEnabled, ProjectTypeProvider provider) {
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		this.projectEnabled = projectEnabled;
		projectLabelProvider = provider;
		// Uses groupListField, so createPanel must already have run.
		groupListField.setTypes(provider.getTypes());
		groupListField.setDefaultType(provider.getDefaultType());
		updateState();
	}

	public void setProject(String name, Project project) {
		// A non-null project may be set only on a panel that has a location binding.
		Log2.assertTrue(locationField != null || project == null);
		if (project == null) {
			// The name is copied into the text field only for a new project; an existing project
			// leaves the text unchanged.
			groupSelector.setValue(name);
		}
		selectedProject = project;
		updateState();
	}

	public void addListener(MnemonicBuilder mnemonics) {
		nameField.setMnemonics(mnemonics);
		groupListField.setMnemonics(mnemonics);
		if (groupField != null) {
			groupField.setMnemonics(mnemonics);
		}
		if (locationField != null) {
			locationField.setMnemonics(mnemonics);
		}
		descriptionField.setMnemonics(mnemonics);
	}

	public void clearSelection() {
		// The binding to apply is chosen in order: name for a new project, else group when project
		// types are enabled and the binding exists, else location, which asserts that a project is
		// selected. The text field is then cleared.
		updateDepth++;
		try {
			if (isNewProject()) {
				nameField.apply();
			} else if (groupField != null && projectEnabled) {
				groupField.apply();
			} else if (locationField != null) {
				Log2.assertTrue(hasSelectedProject());
				locationField.apply();
			}
			groupSelector.setValue((String) null);
		} finally {
			updateDepth--;
		}
	}

	public void accept(EditorRunner editorRunner) {
		// Each editor is submitted with this panel as handler, so edit validates them; optional
		// bindings are skipped when null.
		editorRunner.submit(nameField, this);
		if (groupField != null) {
			editorRunner.submit(groupField, this);
		}
		editorRunner.submit(descriptionField, this);
		editorRunner.submit(groupSelector, this);
		if (locationField != null) {
			editorRunner.submit(locationField, this);
		}
	}

	private boolean isNameActive() {
		return nameField.isEnabled() && nameField.isActive();
	}

	final void updateState() {
		updateDepth++;
		try {
			// Only the four-label panel has a location binding; this branch also requires the
			// group binding.
			if (locationField != null) {
				Log2.requireNonNull(groupField);
				if (!enabled) {
					ButtonBinding.applyState(false, nameField, groupField, locationField, descriptionField);
					groupSelector.setEnabled(false);
					groupListField.setEnabled(false);
				} else {
					// Name and description are editable only for a new project, location only with
					// a selected project, and group only while project types are enabled.
					nameField.setEditable(isNewProject());
					groupField.setEditable(projectEnabled);
					locationField.setEditable(hasSelectedProject());
					descriptionField.setEditable(isNewProject());
					// If the active binding is no longer enabled, activity moves: name to
					// location, location to name, and group to name when name is enabled, else to
					// location.
					if (!nameField.isEnabled() && nameField.isActive()) {
						locationField.apply();
					} else if (!locationField.isEnabled() && locationField.isActive()) {
						nameField.apply();
					} else if (!groupField.isEnabled() && groupField.isActive()) {
						if (nameField.isEnabled()) {
							nameField.apply();
						} else {
							locationField.apply();
						}
					}
					boolean nameActive = nameField.isActive();
					// The text field and group list follow whether the name binding is active.
					groupSelector.setEnabled(nameActive);
					groupListField.setEnabled(nameActive);
				}
				return;
			}
			// On the shorter panel, the group binding shares the enabled state only while project
			// types are enabled; otherwise it is made non-editable.
			if (projectEnabled) {
				if (groupField != null) {
					ButtonBinding.applyState(enabled, nameField, groupField, descriptionField);
				} else {
					ButtonBinding.applyState(enabled, nameField, descriptionField);
				}
			} else {
				if (groupField != null) {
					groupField.setEditable(false);
				}
				ButtonBinding.applyState(enabled, nameField, descriptionField);
			}
			// Here the panel's enabled flag is checked too, because the bindings were not forced
			// off above.
			boolean nameActive = enabled && nameField.isActive();
			groupSelector.setEnabled(nameActive);
			groupListField.setEnabled(nameActive);
		} finally {
			updateDepth--;
		}
	}

	private boolean isNewProject() {
		return selectedProject == null;
	}

	private boolean hasSelectedProject() {
		Log2.requireNonNull(locationField);
		return selectedProject != null;
	}
}
