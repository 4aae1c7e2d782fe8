/*
 * Shows a progress panel inside a wizard dialog while a background task runs, through the update
 * cycle of AbstractAsyncUpdater. createPageControl must run first, because prepareUpdate requires
 * the control it builds. startTask then records the header text and schedules the update;
 * prepareUpdate sets the header and shows progress; applyUpdate does its completion work once, on
 * the SWT thread. Busy changes go through setBusy to the dialog shell and through perform() to the
 * affirmation buttons.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;

public class TaskPage extends AbstractAsyncUpdater {
    private final WizardDialog dialog;
    private final boolean closeOnDone;
    /**
     * The progress panel that createRequest returns and TaskPageComponent lays out.
     */
    final ProgressPanel3 view;

    private Control control;
    /**
     * startTask resets it and the first applyUpdate sets it, so the completion work runs once per
     * task.
     */
    private boolean finished;
    private String message;
    private String title;

    public TaskPage(@NotNull WizardDialog dialog, boolean cancellable, boolean closeOnDone, @NotNull Callbacks task) {
        super(task, new DisposableEdtDispatcher(dialog));
        this.dialog = dialog;
        this.closeOnDone = closeOnDone;
        this.view = new ProgressPanel3(cancellable, true);
    }

    @NotNull
    @Override
    protected ProgressView2 createRequest() {
        return view;
    }

    @Override
    protected void prepareUpdate() {
        // Touches widgets, so it must run on the SWT thread and after createPageControl has set
        // control.
        SwtThreads.checkSwtThread();
        Log2.requireNonNull(control);

        dialog.setHeader(control, message, title);

        setBusy(true);

        view.showProgress();
    }

    @Override
    protected void applyUpdate() {
        // Runs synchronously on the shell's UI thread, and is skipped once the shell is disposed.
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;

                // Drops any progress display still waiting for its delay, now that the task is
                // done.
                cancelDeferred();

                if (closeOnDone) {
                    dialog.goToCurrentStep();
                }
            }
        }, dialog.getShell());
    }

    @Override
    public boolean isDisposed() {
        return dialog.isDisposed();
    }

    @Override
    protected void onBusyChanged(boolean busy) {
        setBusy(busy);
        dialog.perform().setAffirmationEnabled(busy);
    }

    public void createPageControl() {
        control = dialog.createControl(new TaskPageComponent(this));
    }

    public void startTask(String message, @Nullable String title, ActionFactory factory) {
        startTask(message, title, factory, false);
    }

    public void startTask(String message, @Nullable String title, ActionFactory factory, boolean delay) {
        this.message = message;
        this.title = title;

        // Cleared before scheduling, so the coming applyUpdate is not taken for a repeat.
        finished = false;
        scheduleUpdate(factory, delay);
    }

    /**
     * Drops a progress display that is still waiting for its delay, as when the dialog closes.
     */
    public void stop() {
        cancelDeferred();
    }

    private void setBusy(boolean busy) {
        Shell shell = dialog.getShell();
        // Does nothing when the shell is already in that enabled state, so focus moves only on a
        // real change.
        if (shell.isEnabled() == busy) {
            return;
        }
        shell.setEnabled(busy);
        if (busy) {
            // On enabling, focus goes to the current step's help control if it has one.
            Control helpControl = dialog.getCurrentStep().getHelpControl();
            if (helpControl != null) {
                helpControl.setFocus();
            }
        }
    }
}
