package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.ParentWindow;
import com.miratra.app.gui.WidgetFactory;

/**
 * Dialog for setting, blanking or deleting one property. Its results are copied into fields in
 * performOk and read back by the action after OK.
 */
final class SetPropertyDialog extends ValidatedDialog implements EditorHandler {
    public static final List svnProperties;
    private final boolean directory;
    private final DepthPanel valueEditor;
    private final Collection existingProperties;
    private ComboTextInput nameField;
    private ButtonBinding valueRadio;
    private ButtonBinding blankRadio;
    private ButtonBinding deleteRadio;
    private TextField valueField;
    private CheckBoxField recursiveCheck;
    private CheckBoxField applyCheck;
    private String propertyName;
    private String propertyValue;
    private Depth3 depth;
    private boolean applyRecursively;
    private boolean recursiveSelected;

    public SetPropertyDialog(boolean directory, @NotNull CheckableProvider provider, @NotNull ParentWindow parent, @NotNull DialogDisplayer displayer, @NotNull Collection existingProperties) {
        // The numeric first argument is passed through to ValidatedDialog unchanged.
        super(268437616, PropertyDialogStrings.getSetOrDeleteDescription(), PropertyDialogStrings.getPropertyNameHint(), displayer);
        this.directory = directory;
        this.existingProperties = existingProperties;
        this.valueEditor = new DepthPanel(provider);
        this.setTitle(PropertyDialogStrings.getSetOrDeletePropertyText());
        this.loadSizeState("properties.set", parent);
    }

    /**
     * Validation hook called for each bound editor; throwing AppException stops the dialog from
     * completing.
     */
    @Override
    public void edit(@NotNull Editor source) throws AppException {
        if (source == this.nameField) {
            if (this.nameField.getValue() == null) {
                throw new AppException("Please enter or select the property name.");
            }
        } else if (source == this.valueField) {
            String _name = this.nameField.getValueOrEmpty();
            String _value = this.valueField.getValueOrEmpty();
            // Only SVN-internal names are checked against Subversion's own value rules, using an
            // empty path.
            if (PropertyEntry2.isSvnInternal(_name)) {
                // validate the value of SVN-internal properties; for directories fall back to file rules
                try {
                    if (!this.directory) {
                        PropertyEditDialog.setProperty(NodeType.FILE, "", _name, _value, null, this.applyCheck.isSelected());
                    } else {
                        // For directories, a value is accepted if it is valid for a directory or,
                        // failing that, for a file.
                        try {
                            PropertyEditDialog.setProperty(NodeType.DIR, "", _name, _value, null, this.applyCheck.isSelected());
                        } catch (SubversionException e) {
                            PropertyEditDialog.setProperty(NodeType.FILE, "", _name, _value, null, this.applyCheck.isSelected());
                        }
                    }
                } catch (SubversionException e) {
                    throw new AppException("Invalid value for SVN-internal property.");
                }
            }
        }

    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite top = WidgetFactory.createCompositeWithOutline(parent);
        this.nameField = new ComboTextInput(PropertyDialogStrings.getPropertyColumn(), top);
        // Well-known svn: names come first; existing names not already listed are added after
        // them.
        this.nameField.setItemsPreservingValue(svnProperties, false);
        Iterator valueActionHandler = this.existingProperties.iterator();

        while (valueActionHandler.hasNext()) {
            PropertyEntry2 blankActionHandler = (PropertyEntry2) valueActionHandler.next();
            if (!svnProperties.contains(blankActionHandler.getName())) {
                this.nameField.addItem(blankActionHandler.getName());
            }
        }

        ButtonStyler buttonStyler = new ButtonStyler();
        this.valueRadio = new ButtonBinding(LabelFactory.withColon(PropertyDialogStrings.getSetValueToLabel()), buttonStyler, top);
        this.blankRadio = new ButtonBinding(PropertyDialogStrings.getSetBooleanPropertyLabel(), buttonStyler, top);
        this.deleteRadio = new ButtonBinding(PropertyDialogStrings.getDeletePropertyLabel(), buttonStyler, top);
        this.valueField = new TextField((String) null, true, top);
        this.valueField.setPreferredSize(new Point(250, 80));
        Control advancedGroup = this.createAdvancedControls(top);
        this.applyCheck = new CheckBoxField(PropertyDialogStrings.getForceSkipChecksLabel(), top);
        this.applyCheck.setSelected(false);
        this.valueEditor.addChangeListener(new DepthChangeListener() {
            @Override
            public void perform() {
                SetPropertyDialog.this.updateDepthState();
            }
        });
        this.nameField.setChangeListener(new EditorValueListener() {
            @Override
            public void editorChanged(@NotNull Editor editor) {
                SetPropertyDialog.this.updateValueEnabled();
            }
        });
        EditorValueListener valueListener = new EditorValueListener() {
            @Override
            public void editorChanged(@NotNull Editor editor) {
                SetPropertyDialog.this.updateDepthState();
            }
        };
        // The name must be set up before updateValueEnabled reads it to choose the radio button
        // and prefill the value.
        this.nameField.ensureInitialized();
        this.valueRadio.select();
        this.updateValueEnabled();
        // Listeners are attached after the initial radio selection, so that setup does not trigger
        // updates.
        this.valueRadio.setChangeListener(valueListener);
        this.blankRadio.setChangeListener(valueListener);
        this.deleteRadio.setChangeListener(valueListener);
        this.getHandler().bind(this.nameField, this);
        this.getHandler().bind(this.valueField, this);
        this.getHandler().bind(this.applyCheck, this);
        this.getHandler().bind(this.deleteRadio, this);
        this.updateDepthState();
        // Files have no children, so depth is fixed at EMPTY.
        if (!this.directory) {
            this.valueEditor.setDepth(Depth3.EMPTY);
        }

        this.nameField.setValue(this.dialogState);
        this.valueRadio.setValue(this.dialogState);
        this.blankRadio.setValue(this.dialogState);
        this.deleteRadio.setValue(this.dialogState);
        this.valueEditor.applyStyle(this.dialogState);
        // recursiveCheck is created inside createAdvancedControls, which is called earlier, so it
        // is not null here.
        this.recursiveCheck.setValue(this.dialogState);
        this.applyCheck.setValue(this.dialogState);
        FormBuilder layout = FormBuilder.of(top);
        layout.row();
        layout.header();
        layout.gap();
        layout.newLine();
        layout.skip();
        layout.newLine();
        layout.skip();
        layout.section();
        layout.skip();
        layout.newLine();
        layout.fill();
        layout.newLine();
        layout.fill();
        layout.newLine();
        layout.place(this.nameField, 0, 0);
        // Radios and groups span three columns; the value editor sits indented in column 2 of row
        // 4. The set-value and blank radios share row 2, and updateValueEnabled shows one of them.
        layout.place(this.valueRadio, 2, 0, 1, 3);
        layout.place(this.blankRadio, 2, 0, 1, 3);
        layout.place(this.valueField.getEditorControl(), 4, 2);
        layout.place(this.deleteRadio, 6, 0, 1, 3);
        layout.place(advancedGroup, 8, 0, 1, 3);
        layout.place(this.applyCheck, 10, 0, 1, 3);
        return top;
    }

    @Override
    protected void performOk() {
        this.propertyName = this.nameField.getValue();
        if (this.valueRadio.isSelected()) {
            this.propertyValue = this.valueField.getValueOrEmpty();
        } else if (this.blankRadio.isSelected()) {
            // The boolean option stores an empty string, which is different from null (delete).
            this.propertyValue = "";
        } else {
            this.propertyValue = null;
        }

        this.depth = this.valueEditor.getDepth();
        this.applyRecursively = this.applyCheck.isSelected();
        this.recursiveSelected = this.recursiveCheck.isSelected();
        // An empty value with "set value" selected asks the user first; the dialog closes only if
        // they continue.
        if (this.valueRadio.isSelected() && this.valueField.getValue() == null) {
            new TimedConfirmDialog(
                    PropertyDialogStrings.getSetOrDeletePropertyText()
                    , "No property value specified, do you want to continue?"
                    , "You have specified no property value to set. TalvaTra can set the propery value blank, but you probably might want to remove the property at all. In this case choose \'" + PropertyDialogStrings.getDeletePropertyLabel() + "\'."
                    , "Continue"
                    , false
                    , null
                    , this.getDisplayer())
                    .openThen(new AbstractRunnable() {
                        @Override
                        protected void run() {
                            SetPropertyDialog.this.saveAfterConfirm();
                        }
                    });
        } else {
            this.saveAfterConfirm();
        }

    }

    /**
     * Returns the chosen property name, despite the method's name.
     */
    public String perform() {
        return this.propertyName;
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }

    public Depth3 getDepth() {
        return this.depth;
    }

    public boolean isApplyRecursively() {
        return this.applyRecursively;
    }

    public boolean isRecursiveSelected() {
        return this.recursiveSelected;
    }

    final void saveAfterConfirm() {
        // Deleting svn:mergeinfo with the selected directory included needs an extra confirmation
        // before the dialog closes.
        if (this.deleteRadio.isSelected() && "svn:mergeinfo".equals(this.nameField.getValueOrEmpty()) && this.recursiveCheck.isSelected()) {
            String title = String.format("Do you actually want to delete the \'%s\' also for the currently selected directory?", new Object[]{"svn:mergeinfo"});
            String message = String.format("Typically this command is used to get rid of \'%s\' for child directories and files. So \'%s\' should not be selected.", new Object[]{"svn:mergeinfo", PropertyDialogStrings.getIncludeDirectoryLabel()});
            new TimedConfirmDialog(PropertyDialogStrings.getSetOrDeletePropertyText(), title, message, "Continue", false, null, this.getDisplayer())
                    .openThen(new AbstractRunnable() {
                        @Override
                        protected void run() {
                            // Calls the base performOk directly, because the overridden one
                            // would read the fields and ask again.
                            SetPropertyDialog.super.performOk();
                        }
                    });
        } else {
            super.performOk();
        }

    }

    /**
     * Fills the value field from an existing property with the same name, or clears it if there is
     * none; the first match wins.
     */
    private void updateValueFromExisting() {
        String value = this.nameField.getValueOrEmpty();
        Iterator it = this.existingProperties.iterator();

        PropertyEntry2 next;
        do {
            if (!it.hasNext()) {
                this.valueField.setValue((String) null);
                return;
            }

            next = (PropertyEntry2) it.next();
        } while (!Objects.equals(value, next.getName()));

        this.valueField.setValue(next.getText());
    }

    private Control createAdvancedControls(Composite parent) {
        Composite top = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList depthGroup = new ControlGroupList();
        Control generalGroup = this.valueEditor.createControl(depthGroup, top);
        this.recursiveCheck = new CheckBoxField(PropertyDialogStrings.getIncludeDirectoryLabel(), top);
        // Defaults to including the selected directory.
        this.recursiveCheck.setSelected(true);
        FormBuilder layout = FormBuilder.of(top);
        layout.section(0, depthGroup);
        layout.header();
        layout.gap();
        layout.newLine();
        layout.skip();
        layout.newLine();
        layout.place(generalGroup, 0, 0, 1, 3);
        layout.place(this.recursiveCheck.getEditorControl(), 2, 2);
        return top;
    }

    final void updateValueEnabled() {
        // svn:executable and svn:needs-lock take no value, so only the blank option makes sense
        // for them and the value field is hidden.
        if (isBooleanProperty(this.nameField.getValueOrEmpty())) {
            if (this.valueRadio.isSelected()) {
                this.blankRadio.select();
            }

            this.valueField.setVisibleAll(false);
            this.valueRadio.setVisibleAll(false);
            this.blankRadio.setVisibleAll(true);
        } else {
            // Moving away from a boolean name switches back to "set value" and prefills the
            // existing value.
            if (this.blankRadio.isSelected()) {
                this.valueRadio.select();
            }

            this.blankRadio.setVisibleAll(false);
            this.valueRadio.setVisibleAll(true);
            this.updateValueFromExisting();
            this.valueField.setVisibleAll(true);
        }

    }

    final void updateDepthState() {
        this.valueField.setEnabled2(this.valueRadio.isSelected());
        if (this.directory) {
            this.valueEditor.setActive(true);
            // With EMPTY depth there are no children, so the directory itself must be included and
            // the checkbox is locked on.
            boolean recEnable = this.valueEditor.getDepth() != Depth3.EMPTY;
            this.recursiveCheck.setEnabled2(recEnable);
            if (!recEnable) {
                this.recursiveCheck.setSelected(true);
            }
        } else {
            // For files, depth and the include-directory option do not apply, so both are disabled
            // and the checkbox is cleared.
            this.valueEditor.setActive(false);
            this.recursiveCheck.setEnabled2(false);
            this.recursiveCheck.setSelected(false);
        }

    }

    private static boolean isBooleanProperty(@Nullable String name) {
        return "svn:executable".equals(name) || "svn:needs-lock".equals(name);
    }

    static {
        List tmpList = new ArrayList();
        tmpList.add("svn:eol-style");
        tmpList.add("svn:executable");
        tmpList.add("svn:externals");
        tmpList.add("svn:ignore");
        tmpList.add("svn:keywords");
        tmpList.add("svn:mergeinfo");
        tmpList.add("svn:mime-type");
        tmpList.add("svn:needs-lock");
        // Sorted so the suggestions appear in alphabetical order; the list is read-only after this
        // point.
        Collections.sort(tmpList);
        svnProperties = Collections.unmodifiableList(tmpList);
    }
}
