/*
 * Builds a read-only dialog that lists the lock state of one path. It shows the status
 * description, the repository lock's token, owner, creation and expiration date, whether the
 * needs-lock property is set, and the lock comment. The constructor only stores the values and
 * takes the title from the path; createContent creates the widgets and lays them out in a grid.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class LockDetailsDialog
        extends DialogWithButtons {
    private final LockStatus lock;
    private final LockInfo remoteLock;
    private final boolean needsLockProperty;
    private final DateFormat dateFormat;

    public LockDetailsDialog(String title, LockStatus lock, LockInfo remoteLock, boolean needsLockProperty, DateFormat dateFormat, DialogDisplayer displayer) {
        super(2160, displayer);
        if (dateFormat == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.lock = lock;
            this.remoteLock = remoteLock;
            this.needsLockProperty = needsLockProperty;
            this.dateFormat = dateFormat;
            this.setTitle(LockStrings.getLockOnTitle(title));
        }
    }

    @Override
    protected Control createContent(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(composite);
            LabeledTextField statusField = LabeledTextField.create(LockStrings.getStateLabel(), panel);
            statusField.setText(this.lock.getDescription());
            LabeledTextField tokenField = LabeledTextField.create(LockStrings.getTokenIdLabel(), panel);
            // Every field fed from remoteLock receives null when there is no repository lock, so a
            // path without one still gets all rows.
            tokenField.setText(this.remoteLock != null ? this.remoteLock.getToken() : null);
            LabeledTextField ownerField = LabeledTextField.create(LockStrings.getOwnerLabel(), panel);
            ownerField.setText(this.remoteLock != null ? this.remoteLock.getOwner() : null);
            LabeledTextField creationDateField = LabeledTextField.create(LockStrings.getCreatedAtLabel(), panel);
            // Dates go through formatDate, which maps a missing date to null instead of passing it
            // to the DateFormat.
            creationDateField.setText(this.remoteLock != null ? this.formatDate(this.remoteLock.getCreationDate()) : null);
            LabeledTextField expirationDateField = LabeledTextField.create(LockStrings.getExpiresAtLabel(), panel);
            expirationDateField.setText(this.remoteLock != null ? this.formatDate(this.remoteLock.getExpirationDate()) : null);
            LabeledTextField needsLockField = LabeledTextField.create(LockStrings.getNeedsLockName(), panel);
            // Unlike the other fields, the needs-lock row always has a value, either Yes or No.
            needsLockField.setText(this.needsLockProperty ? "Yes" : "No");
            TextField commentField = new TextField(LockStrings.getCommentLabel(), true, panel);
            commentField.setValue(this.remoteLock != null ? this.remoteLock.getComment() : null);
            // The comment comes from TextField rather than LabeledTextField and is made
            // non-editable afterwards, because the dialog only displays values.
            commentField.setEditable2(false);
            FormBuilder layout = FormBuilder.create(panel);
            // The layout opens a grid with margins and spacing, adds a separator row, then six
            // rows that each skip a column, and closes the row before any widget is added.
            layout.beginGrid();
            layout.setMargins();
            layout.setSpacing();
            layout.newRow();
            layout.addSeparator();
            layout.newRow();
            layout.skipColumn();
            layout.newRow();
            layout.skipColumn();
            layout.newRow();
            layout.skipColumn();
            layout.newRow();
            layout.skipColumn();
            layout.newRow();
            layout.skipColumn();
            layout.newRow();
            layout.skipColumn();
            layout.endRow();
            // Widgets go to first-argument positions 0, 2, 4 and so on up to 14, two apart. The
            // comment's control and its editor control take the last two positions, with extra
            // span arguments.
            layout.add(statusField, 0, 0);
            layout.add(tokenField, 2, 0);
            layout.add(ownerField, 4, 0);
            layout.add(creationDateField, 6, 0);
            layout.add(expirationDateField, 8, 0);
            layout.add(needsLockField, 10, 0);
            layout.add(commentField.getControl(), 12, 0, 1, 3, true, true, true, false);
            layout.add(commentField.getEditorControl(), 14, 0, 1, 3);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    private String formatDate(Date date) {
        // A null date gives null, so callers can pass a field straight through.
        return date == null ? null : this.dateFormat.format(date);
    }
}
