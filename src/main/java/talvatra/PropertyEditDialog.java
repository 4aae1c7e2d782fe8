/*
 * Adds or edits one SVN property in a dialog built on IterableJob. A change to the name or value
 * field runs edit, which rejects a missing name, runs processRemaining and checks SVN-internal
 * values through PropertyValueChecker. applyValue loads an existing record into the fields.
 * fetchValue turns the fields into a record for the ValueCallback, asking for confirmation first
 * when an internal value fails the check. binaryValue, set in applyValue, decides whether
 * saveProperty stores the original bytes or the edited text.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import com.miratra.app.gui.WidgetFactory;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PropertyEditDialog extends IterableJob<ContentRecord> implements EditorHandler {
    private final boolean edit;
    private final Collection properties;
    private final DialogDisplayer displayer;
    private final String target;
    private final NodeType client;
    private final PropertyContent content;
    private ComboTextInput nameField;
    private TextField valueField;
    private TextField secondaryValueField;
    private byte[] binaryValue;

    /**
     * Only calls PropertyValueChecker.check, passing force through. Callers treat a
     * SubversionException from it as a rejected value.
     */
    public static void setProperty(NodeType client, String target, String name, String value, ReadableSession content, boolean force) throws SubversionException {
        PropertyValueChecker.check(target, client, name, value, force, content);
    }

    public PropertyEditDialog(boolean edit, String target, Collection properties, NodeType client, PropertyContent content, DialogDisplayer displayer) {
        super(edit ? "Edit SVN-property" : "Add SVN-property", "Enter the name of the SVN-property and its value.", edit ? DialogMessages.getEditTitle() : DialogMessages.getAddTitle(), displayer);
        this.edit = edit;
        this.properties = properties;
        this.displayer = displayer;
        this.target = target;
        this.client = client;
        this.content = content;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        // Other editors are ignored; only the name and value fields trigger these checks.
        if (editor == this.nameField || editor == this.valueField) {
            String name = this.nameField.getValue();
            String value;
            if (name == null) {
                throw new AppException("Please enter the name of the SVN-property.");
            }

            processRemaining();
            value = this.valueField.getValueOrEmpty();
            String noValueMessage = "You have specified no property value to set.";
            // SVN-internal properties are validated before the value is accepted
            if (PropertyEntry2.isSvnInternal(name)) {
                // There are three outcomes here. A value that passes unforced only warns when it
                // is empty. One that passes only when forced is accepted with a warning. One that
                // fails even when forced raises AppException through the outer catch, because the
                // inner catch handles only the unforced failure.
                try {
                    try {
                        setProperty(this.client, this.target, name, value, null, false);
                        if (value.isEmpty()) {
                            this.setMessage(noValueMessage);
                            return;
                        }
                    } catch (SubversionException e) {
                        setProperty(this.client, this.target, name, value, null, true);
                        this.setMessage("The specified property value is invalid. You can set this value anyway, but behavior might be unexpected.");
                        return;
                    }
                } catch (SubversionException e) {
                    throw new AppException("Invalid value for SVN-internal property.");
                }
            }
            // Reached for non-internal names and for internal values that passed unforced and are
            // not empty. An empty value warns; otherwise any earlier message is cleared.
            if (value.isEmpty()) {
                this.setMessage(noValueMessage);
            } else {
                this.setMessage((String) null);
            }

        }
    }

    @Override
    protected void processItem(@NotNull Object item) throws AppException {
        ContentRecord record = (ContentRecord) item;
        String name = Log2.requireNonNull(this.nameField.getValue());
        // Raises an error when this record's name equals the entered name, which blocks a
        // duplicate property name.
        if (record.getName().equals(name)) {
            throw new AppException("There already exists a property with name '" + name + "'.");
        }
    }

    @Override
    protected void populate() {
        this.nameField.requestFocus();
    }

    @Override
    protected void applyValue(@NotNull Object value) {
        ContentRecord record = (ContentRecord) value;
        // The secondary field is only created in edit mode, so this requires a dialog built with
        // edit true.
        Log2.requireNonNull(this.secondaryValueField);
        this.nameField.setText(record.getName());
        // Binary records show only a summary in both fields and keep their bytes in binaryValue.
        // Text records clear it, so bytes from an earlier binary record are not reused.
        if (record.isBinary()) {
            this.binaryValue = record.getBinaryValue();
            this.valueField.setText(ValuePreview.summarizeBinary(this.binaryValue));
            this.secondaryValueField.setText(ValuePreview.summarizeBinary(this.binaryValue));
        } else {
            this.binaryValue = null;
            this.valueField.setText(record.getText());
            this.secondaryValueField.setText(record.getSecondaryText());
        }

        // The value field is read-only while binaryValue is set, since saveProperty then stores
        // those bytes rather than the field text.
        this.valueField.setEditable(this.binaryValue == null);
    }

    @Override
    protected void fetchValue(Object item, ValueCallback consumer) {
        ContentRecord record = (ContentRecord) item;
        final String name = this.nameField.getValueOrEmpty();
        final String value = this.valueField.getValueOrEmpty();
        // Internal properties are checked again, this time with the session content. On failure
        // nothing is saved unless the user affirms the dialog, and the return keeps the save from
        // running twice.
        if (PropertyEntry2.isSvnInternal(name)) {
            try {
                setProperty(this.client, this.target, name, value, this.content, false);
            } catch (SubversionException e) {
                (new TimedConfirmDialog("Edit Properties", "The property value you are going to set is invalid.", "You can choose to set this value anyway, but behavior might be unexpected.", "Set Value", true, null, this.displayer)).open(new AbstractRunnable() {
                    @Override
                    protected void onAffirm() {
                        PropertyEditDialog.this.saveProperty(record, name, value, consumer);
                    }
                });
                return;
            }
        }

        this.saveProperty(record, name, value, consumer);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite composite) {
        Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
        this.nameField = new ComboTextInput(PropertyDialogStrings.getNameLabel(), composite1);
        this.valueField = new TextField(this.edit ? PropertyDialogStrings.getEditValueLabel() : PropertyDialogStrings.getAddValueLabel(), false, composite1);
        this.valueField.setPreferredSize(new Point(400, 120));
        this.valueField.setTrimming(false, false);
        // Both fields are submitted with this dialog as their EditorHandler, which routes their
        // edits to edit.
        this.registerFields(this.getHandler());
        this.nameField.addListener(this.changeListener);
        this.valueField.addListener(this.changeListener);
        FormBuilder form = FormBuilder.create(composite1);
        form.addColumn();
        form.addColumnGap();
        form.addFillColumn();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addFillRow();
        form.place(this.nameField, 0, 0);
        // Gap rows take indices too: row 0 holds the name, row 2 the value control and row 3 its
        // editor, each spanning all three column tracks.
        form.place(this.valueField.getControl(), 2, 0, 1, 3, true, true, true, false);
        form.place(this.valueField.getEditorControl(), 3, 0, 1, 3);
        if (this.edit) {
            this.secondaryValueField = new TextField(PropertyDialogStrings.getSecondaryValueLabel(), false, composite1);
            this.secondaryValueField.setPreferredSize(new Point(400, 120));
            this.secondaryValueField.setEditable(false);
            form.addRowGap();
            form.addRow();
            form.addFillRow();
            form.place(this.secondaryValueField.getControl(), 5, 0, 1, 3, true, true, true, false);
            form.place(this.secondaryValueField.getEditorControl(), 6, 0, 1, 3);
            return composite1;
        } else {
            // Known SVN names come first. Names of existing properties are added only when they
            // are not already in that list.
            this.nameField.setItemsPreservingValue(PropertyConstants.svnProperties, false);
            Iterator iPropertyEntry = this.properties.iterator();

            while (iPropertyEntry.hasNext()) {
                PropertyEntry2 propertyEntry2 = (PropertyEntry2) iPropertyEntry.next();
                if (!PropertyConstants.svnProperties.contains(propertyEntry2.getName())) {
                    this.nameField.addItem(propertyEntry2.getName());
                }
            }

            // A name matching an existing property copies that property's value into the field. An
            // unknown name clears the field.
            this.nameField.addListener(new EditorValueListener() {
                @Override
                public void editorChanged(@NotNull Editor editor) {
                    PropertyEditDialog.this.updateValueFromName();
                }
            });
            return composite1;
        }
    }

    private void saveProperty(ContentRecord record, String name, String value, ValueCallback consumer) {
        // A null record is allowed here; a new one is created for it.
        if (record == null) {
            record = new ContentRecord();
        }

        record.setName(name);
        // normalize line endings to LF
        if (value != null) {
            // CRLF must be replaced before a lone CR, or "\r\n" would become two newlines. For
            // example, "a\r\nb\rc" becomes "a\nb\nc".
            value = value.replace("\r\n", "\n");
            value = value.replace("\r", "\n");
        }

        // Bytes kept from a binary record take precedence over the text, and the second argument
        // marks the record as binary in that case.
        record.setValue(this.binaryValue != null ? this.binaryValue : PropertyEntry2.toBytes(value), this.binaryValue != null);
        consumer.consume(record);
    }

    final void updateValueFromName() {
        String name = this.nameField.getValueOrEmpty();
        Iterator iPropertyEntry = this.properties.iterator();

        PropertyEntry2 propertyEntry2;
        do {
            if (!iPropertyEntry.hasNext()) {
                this.valueField.setText(null);
                return;
            }

            propertyEntry2 = (PropertyEntry2) iPropertyEntry.next();
        } while (!Objects.equals(name, propertyEntry2.getName()));

        this.valueField.setText(propertyEntry2.getText());
    }

    private void registerFields(EditorRunner runner) {
        runner.submit(this.nameField, this);
        runner.submit(this.valueField, this);
    }
}
