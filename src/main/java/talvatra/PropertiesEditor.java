/*
 * Shows a dialog where a repository item's properties are edited in a PropertiesPanel placed above
 * a commit message field. While the content is built, the panel's model listener is registered on
 * the session's authentication, and it is removed again on disposal. On OK, the properties still
 * present and the normalized message are copied into fields. Callers therefore read
 * getCurrentProperties and getLogMessage after the handler passed to submit learns that the dialog
 * was confirmed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog editing the properties of a file or directory in the repository: the properties panel
 * above a commit message, as each confirmed edit is committed directly to the repository.
 */
public final class PropertiesEditor extends StandardDialog {
    private final PropertiesPanel panel;
    private final SvnContext2 session;
    private final MessageEditorFactory messageEditors;
    private StyledTextEditor messageField;
    private SettingsListener listener;
    /**
     * Stays an empty list until OK; each confirm replaces it with a new list.
     */
    private List currentProperties = new ArrayList();
    /**
     * Stays empty unless the dialog is confirmed, so reading it after Cancel gives an empty
     * message.
     */
    private String logMessage = "";

    public PropertiesEditor(@NotNull String displayName, InputStreamSource source, @NotNull Collection records, @NotNull NodeType nodeType,
                            @NotNull StatusTarget context, @NotNull MessageEditorFactory messageEditors, @NotNull DialogDisplayer displayer) {
        super(2160, displayer);
        this.session = context;
        this.messageEditors = messageEditors;
        // Without the side view: the properties are compared with the fetched ones only on commit.
        this.panel = new PropertiesPanel(records, displayName, source, nodeType, context, false, displayer);
        this.setTitle(PropertyDialogStrings.getEditPropertiesTitle(displayName));
        this.loadSizeStateWithDefault("properties.edit", 770, context.getRepositoryAccess().getBounds());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        Control table = this.panel.createControl(composite);
        // Assigned only here, so performOk relies on createContent having run first.
        this.messageField = this.messageEditors.create(CommitMessages.commitMessageLabel(), getDisplayer(), composite);
        FormBuilder formBuilder = FormBuilder.create(composite);
        formBuilder.startGroup();
        formBuilder.addSpacer();
        formBuilder.endRow();
        formBuilder.newRow();
        formBuilder.placeGrow(table, 0, 0, true, true, true, true);
        formBuilder.placeGrow(this.messageField.getControl(), 2, 0, true, true, true, false);
        formBuilder.place(this.messageField.getEditorControl(), 4, 0);
        // The listener instance is kept so that onDisposed removes exactly the one that was added.
        this.listener = this.panel.createModelListener();
        this.session.getAuthentication().addListener(this.listener);
        return composite;
    }

    /**
     * Copies the edited properties and the message before the shell is disposed.
     */
    @Override
    protected void performOk() {
        List properties = new ArrayList();
        // Only the panel's selected records are considered; each kept record becomes a
        // PropertyEntry2 built from its name, content and binary flag.
        for (Iterator iterator = this.panel.getSelectedItems().iterator(); iterator.hasNext(); ) {
            ContentRecord record = (ContentRecord) iterator.next();
            // A removed property has no current value and is left out.
            if (record.getContent() != null) {
                properties.add(PropertyEntry2.create(record.getName(), record.getContent(), record.isBinary()));
            }
        }
        this.currentProperties = properties;
        // The text's line breaks are normalized before it is stored as the log message.
        this.logMessage = TextInput.normalizeLineBreaks(this.messageField.getValueOrEmpty());
        // Runs after the copying above, so that the panel and message field are still readable
        // while the values are taken from them.
        super.performOk();
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
        // Null when createContent never ran, in which case nothing was registered to remove.
        if (this.listener != null) {
            this.session.getAuthentication().removeListener(this.listener);
        }
    }

    /**
     * Opens the dialog; the handler is told how it was closed.
     */
    public void submit(@NotNull DialogOptionHandler handler) {
        show(handler);
    }

    /**
     * The properties as edited, as PropertyEntry2; valid once the dialog is confirmed.
     */
    @NotNull
    public List getCurrentProperties() {
        return this.currentProperties;
    }

    @NotNull
    public String getLogMessage() {
        return this.logMessage;
    }
}
