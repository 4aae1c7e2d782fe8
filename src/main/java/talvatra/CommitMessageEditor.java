/*
 * Enables the action only when the log selection yields exactly one entry. On execute it opens a
 * dialog filled with that entry's message, and on OK it hands a task to the consumer. The dialog
 * saves the edited text in a field when OK is pressed, and the task later reads that field.
 */
package talvatra;

import lombok.SneakyThrows;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Log action that changes the commit message of the one selected revision: the message is edited
 * in a dialog, written as the revision's svn:log property, the log cache is fetched again from that
 * revision on, and the log reloads the revision.
 */
public final class CommitMessageEditor extends ActionBase<LogSelection> {
    private final LogCallback callback;
    private final RepositoryLogCache logCache;
    private final ContextConsumer consumer;
    private final MessageEditorFactory editors;
    private final DialogDisplayer displayer;

    @NotNull
    public static CommitMessageEditor create(@NotNull LogSelection selection, @NotNull LogCallback callback, @NotNull RepositoryLogCache logCache,
                                             @NotNull ContextConsumer consumer, @NotNull MessageEditorFactory editors, @NotNull DialogDisplayer displayer) {
        return new CommitMessageEditor(selection, callback, logCache, consumer, editors, displayer);
    }

    private CommitMessageEditor(@NotNull LogSelection selection, @NotNull LogCallback callback, @NotNull RepositoryLogCache logCache,
                                @NotNull ContextConsumer consumer, @NotNull MessageEditorFactory editors, @NotNull DialogDisplayer displayer) {
        super(selection);
        this.callback = callback;
        this.logCache = logCache;
        this.consumer = consumer;
        this.editors = editors;
        this.displayer = displayer;
        // The enabled state is computed after every field is set, so the action starts out
        // matching the selection.
        updateState();
    }

    @Override
    protected boolean isApplicable(@NotNull LogSelection selection) {
        // A selection that reports isEnabled makes the action inapplicable, whatever the number of
        // entries.
        if (selection.isEnabled()) {
            return false;
        }
        // execute uses the same three flags, so both methods see the same list. With two revisions
        // or none selected, the action is disabled.
        return selection.listEntries(true, true, false).size() == 1;
    }

    @Override
    protected boolean isEnabled(@NotNull LogSelection selection) {
        // The action is enabled exactly when it is applicable.
        return isApplicable(selection);
    }

    @Override
    protected void execute(@NotNull LogSelection selection) {
        final List entries = selection.listEntries(true, true, false);
        // This repeats the one-entry rule that isApplicable enforced before execute could run.
        Log2.assertTrue(entries.size() == 1);
        final LogItem entry = (LogItem) entries.get(0);
        // This log entry supplies both the revision number and the old message for the dialog.
        final LogEntry3 logEntry = entry.getDate();
        final MessageDialog2 dialog = new MessageDialog2(logEntry.getRevision(), logEntry.getMessage(), this.editors, this.displayer);
        // The target context is read now, before the dialog shows, and the task later runs against
        // it.
        final ClientContext2 context = selection.getTarget();
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // dialog.message is read here, after performOk has stored it. The entry's path and
                // revision identify the revision whose message is changed.
                consumer.accept(new ChangeMessageTask(context, displayer, new CopyFrom(entry.getPath(), logEntry.getRevision()), dialog.message,
                        logCache, callback));
            }
        });
    }

    /**
     * Edits the message; the warning tells that other clients must rebuild their log caches.
     */
    private static final class MessageDialog2 extends MessageDialog {
        private final String initialMessage;
        private final MessageEditorFactory editors;
        private TextInput messageEditor;
        String message;

        MessageDialog2(long revision, String initialMessage, @NotNull MessageEditorFactory editors, @NotNull DialogDisplayer displayer) {
            // The revision number goes into the dialog's title, and the warning text is shown
            // alongside the editor.
            super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET, ActionLabels.getChangeCommitMessageTitle(revision),
                    ActionLabels.getChangeCommitMessageWarning(), displayer);
            this.initialMessage = initialMessage;
            this.editors = editors;
            setTitle(ActionLabels.getChangeCommitMessageName());
        }

        @NotNull
        @Override
        protected Control createContent(@NotNull Composite parent) {
            final Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);
            this.messageEditor = this.editors.create(null, getDisplayer(), panel);
            // The editor starts with the current message, so OK without any edits writes the same
            // text back.
            this.messageEditor.setValue(this.initialMessage);
            final FormBuilder formBuilder = FormBuilder.create(panel);
            formBuilder.addFillColumn();
            formBuilder.addFillRow();
            // The single fill column and fill row make the editor take all the space of the panel.
            formBuilder.add(this.messageEditor.getEditorControl(), 0, 0);
            return panel;
        }

        @Override
        protected void performOk() {
            // Read while the widgets still exist.
            this.message = LogFlags.normalize(this.messageEditor.getValueOrEmpty());
            // The message is captured first, and only then does the base class finish OK.
            super.performOk();
        }
    }

    /**
     * Writes the message and brings the log cache and the log up to date.
     */
    private static final class ChangeMessageTask extends SubversionTask {
        private final CopyFrom revision;
        private final String message;
        private final RepositoryLogCache logCache;
        private final LogCallback callback;

        ChangeMessageTask(@NotNull ClientContext2 context, @NotNull DialogDisplayer displayer, @NotNull CopyFrom revision, @NotNull String message,
                          @NotNull RepositoryLogCache logCache, @NotNull LogCallback callback) {
            super(context, displayer);
            this.revision = revision;
            this.message = message;
            this.logCache = logCache;
            this.callback = callback;
        }

        @Override
        @SneakyThrows
        protected EdtRunnable execute(Context context, CommandRequest request, CancelToken progress) {
            // The repository is opened at the URL of the selected entry's path.
            final RemoteRepository repository = context.open(this.revision.getUrl(), progress);
            // No expected old value: the message is replaced whatever it is now.
            repository.setRevisionProperty(this.revision.getRevision(), "svn:log", null, LogFlags.encode(this.message));
            // Only a cache that exists already is fetched again; none is created here.
            if (this.logCache.fetchLog(this.revision.getUrl(), null, null, null, false, false, false).getCache() != null) {
                // The refresh starts at the changed revision.
                LogCacheUpdateTask.update(this.revision, context, request, progress, this.logCache, Boolean.TRUE, getErrorHandler());
            }
            // The log is told to reload the revision whether or not a cache existed.
            this.callback.onRevisionLoaded(this.revision.getRevision(), request, progress);
            // No follow-up runnable is returned.
            return null;
        }
    }
}
