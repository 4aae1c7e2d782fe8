/*
 * Runs an update check at start-up and, when that check finds a release or fails, builds a dialog
 * that can repeat the check. create does the first check synchronously on the calling thread and
 * builds the dialog through SwtThreads.callSync only when it is needed. Opening the dialog records
 * its start time and submits a VersionCheckTask to the scheduler. The content area switches
 * between a progress card and a message card, and the methods that change widgets do so through
 * SwtThreads.runSyncUnlessDisposed.
 */
package talvatra;

import java.util.Collections;

import com.miratra.common.gui.ControlUtils;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateCheckDialog extends MessageDialog {

    // Instance

    final SourceEntry context7;
    private final ProgramRestarter restarter;
    final StatusFilter callback;
    final AuthenticationPrompt proxyConfig;
    final Callbacks scheduler;

    private final Action2 retryAction;
    private final Action2 skipAction;

    /**
     * The release found by the start-up check; it is null when that check produced only an error.
     */
    ReleaseInfo updateInfo;
    /**
     * Set in onOpened and read by dismissAfterDelay, which keeps the dialog up for at least two
     * seconds after opening.
     */
    private long startTime;

    private CardPanel contentPanel;
    private Composite progressComposite;
    private ProgressBar progressBar;
    private Label progressLabel;
    private Composite messageComposite;
    private Label messageLabel;
    private Label detailsLabel;

    public static UpdateCheckDialog create(@NotNull SourceEntry source, @NotNull AuthenticationPrompt prompt, @NotNull ProgramRestarter restarter, @NotNull StatusFilter filter, @NotNull Callbacks task, @NotNull DialogDisplayer displayer) {
        // The check is skipped, and null returned, unless the setting allows it; by default it
        // runs only when Debug.isRelease() is true.
        if (!Settings.getBoolean("updateCheck.startUpCheck", Debug.isRelease())) {
            return null;
        }

        // The general timeout defaults to 5000 and is also the default for the separate connect
        // and read timeouts, each limited to 0..Integer.MAX_VALUE; setting only the general value
        // to 3000 gives 3000 for both.
        final int timeout = Settings.getIntegerInRange("updateCheck.startUpCheck.timeout", 0, Integer.MAX_VALUE, 5000);
        final int connectTimeout = Settings.getIntegerInRange("updateCheck.startUpCheck.timeout.connect", 0, Integer.MAX_VALUE, timeout);
        final int readTimeout = Settings.getIntegerInRange("updateCheck.startUpCheck.timeout.read", 0, Integer.MAX_VALUE, timeout);
        final AuthnResult result = checkForUpdates(source, new ConnectionTimeouts(connectTimeout, readTimeout), prompt, null);

        final ReleaseInfo newReleaseInfo = (ReleaseInfo) result.getValue();
        // A dialog is needed only when a release was found or an error came back; a check that
        // succeeds with nothing new returns null.
        if (newReleaseInfo != null || result.getError() != null) {
            return (UpdateCheckDialog) SwtThreads.callSync(() -> new UpdateCheckDialog(newReleaseInfo, source, restarter, filter, prompt, task, displayer));
        }

        else {
            return null;
        }
    }

    private UpdateCheckDialog(ReleaseInfo newReleaseInfo, @NotNull SourceEntry itemSource, @NotNull ProgramRestarter restarter, @NotNull StatusFilter resultValues, @NotNull AuthenticationPrompt actions, @NotNull Callbacks fileTask, @NotNull DialogDisplayer parent) {
        super(2160, BuildInfo2.getVersion() + " needs to check for updates", "If necessary, please configure the proxy and retry.", parent);

        this.updateInfo = newReleaseInfo;
        this.context7 = itemSource;
        this.restarter = restarter;
        this.callback = resultValues;
        this.proxyConfig = actions;
        this.scheduler = fileTask;
        this.retryAction = new RetryAction(this, DialogMessages.withEllipsis(DialogMessages.getProxyDialogTitle()), itemSource, actions, parent);
        this.skipAction = new SkipAction(this, "Skip");

        setTitle(UpdateCheckStrings.checkNewVersionText());
        getOkAction().setText("Retry");
        getCancelAction().setText("Exit");
        markForceActive();
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull final Composite parent) {
        this.contentPanel = new CardPanel(parent);

        // Both cards live in contentPanel: one holds the progress bar and its label, the other a
        // message label and a wrapping details label.
        this.progressComposite = WidgetFactory.createCompositeWithOutline(this.contentPanel);
        this.progressBar = new ProgressBar(this.progressComposite, 0);
        this.progressLabel = WidgetFactory.createLabel(this.progressComposite);
        ControlUtils.disableFocus(this.progressLabel);

        FormBuilder progressBuilder = FormBuilder.create(this.progressComposite);
        progressBuilder.begin();
        progressBuilder.add(this.progressBar, progressBuilder.horizontalFill(), 0);
        progressBuilder.end();
        progressBuilder.add(this.progressLabel, progressBuilder.horizontalFill(), 0);

        this.messageComposite = WidgetFactory.createCompositeWithOutline(this.contentPanel);
        this.messageLabel = WidgetFactory.createLabel(this.messageComposite);
        this.detailsLabel = new Label(this.messageComposite, SWT.WRAP);

        FormBuilder messageBuilder = FormBuilder.create(this.messageComposite);
        messageBuilder.begin();
        messageBuilder.add(this.messageLabel, messageBuilder.horizontalFill(), 0);
        messageBuilder.end();
        messageBuilder.add(this.detailsLabel, messageBuilder.verticalFill(), 0);

        // The progress card shows first; the message card gets a minimum size of 500 by 50 so
        // wrapped details have room.
        this.contentPanel.showCard(this.progressComposite);
        ControlUtils.setMinimumSize(this.messageComposite, new Point(500, 50));

        // With the second and third flags false, Retry, Skip and OK all start disabled.
        setButtonsEnabled(true, false, false);
        return this.contentPanel;
    }

    @Override
    protected void addButtons(@NotNull final ButtonBar buttonBar) {
        // Buttons are added in this order: the proxy retry action, OK (labelled Retry), Skip and
        // Cancel (labelled Exit). Each is registered with dialogState, and OK is the default
        // button.
        dialogState.addButton(buttonBar.addAction(this.retryAction, ButtonRole.OTHER));

        final Button okButton = buttonBar.addAction(getOkAction(), ButtonRole.AFFIRMATION);
        dialogState.addButton(okButton);

        final Button skipButton = buttonBar.addAction(this.skipAction, ButtonRole.AFFIRMATION);
        dialogState.addButton(skipButton);

        dialogState.addButton(buttonBar.addAction(getCancelAction(), ButtonRole.CANCEL));

        setDefaultButton(okButton);
    }

    @Override
    protected void onOpened() {
        // The start time is taken before the check begins, so the two-second minimum counts from
        // opening.
        this.startTime = System.currentTimeMillis();
        startChecking();
        super.onOpened();
    }

    @Override
    protected void performOk() {
        // This is the OK action, Retry (RetryAction calls it too): it runs the check again.
        startChecking();
    }

    @Override
    protected void disposeShell(int returnCode) {
        // A return code of -1 disposes the display and ends the JVM with status 0 instead of only
        // closing the shell.
        if (returnCode == -1) {
            SwtThreads.disposeDisplay();
            System.exit(0);
        }

        super.disposeShell(returnCode);
    }

    final void dismiss() {
        super.close(2);
    }

    private void startChecking() {
        // Retry, Skip and OK stay disabled while the check is queued or running, until showMessage
        // sets them again.
        setButtonsEnabled(false, false, false);
        this.scheduler.submit(new VersionCheckTask(this));
    }

    final void restartApplication() {
        // The restarter can restart when it found a launcher; without a
        // launcher the user is told to restart and all three choices are disabled.
        if (this.restarter.canRestart()) {
            this.restarter.restart();
        } else {
            showMessage("Application needs to be restarted", null, false, false);
        }
    }

    /**
     * The first flag gates all three actions: Retry and OK need the first and second flags, Skip
     * needs the first and third; e.g. (true, true, false) enables Retry and OK but not Skip.
     */
    private void setButtonsEnabled(final boolean cancelAllowed, final boolean updateAllowed, final boolean cancelAndUpdateAllowed) {
        SwtThreads.runSyncUnlessDisposed(() -> {
            UpdateCheckDialog.this.retryAction.setEnabled(cancelAllowed && updateAllowed);
            UpdateCheckDialog.this.skipAction.setEnabled(cancelAllowed && cancelAndUpdateAllowed);
            UpdateCheckDialog.this.getOkAction().setEnabled(cancelAllowed && updateAllowed);
        }, this.getShell());
    }

    void setProgress(@NotNull final String message, final Integer value, final Integer maximum) {
        SwtThreads.runSyncUnlessDisposed(() -> {
            UpdateCheckDialog.this.contentPanel.showCard(UpdateCheckDialog.this.progressComposite);
            UpdateCheckDialog.this.progressLabel.setText(message);

            // The bar changes only when both value and maximum are given; otherwise only the label
            // text changes.
            if (value != null && maximum != null) {
                UpdateCheckDialog.this.progressBar.setSelection(value);
                UpdateCheckDialog.this.progressBar.setMaximum(maximum);
            }
        }, this.contentPanel);
    }

    void showMessage(@NotNull final String message, @Nullable String details, final boolean canUpdate, final boolean canSkip) {
        SwtThreads.runSyncUnlessDisposed(() -> {
            UpdateCheckDialog.this.contentPanel.showCard(UpdateCheckDialog.this.messageComposite);
            UpdateCheckDialog.this.messageLabel.setText(message);
            // Line breaks in the details become spaces so the wrapping label reflows them as one
            // paragraph.
            UpdateCheckDialog.this.detailsLabel.setText(StringUtils.normalize(details).replace("\n", " "));
            setButtonsEnabled(true, canUpdate, canSkip);
        }, this.contentPanel);
    }

    final void dismissAfterDelay() {
        final long now = System.currentTimeMillis();
        // If the dialog opened at 0 and this is called at 500 ms, timeLeft is 1500 and the thread
        // sleeps 1.5 s; if it is called at 2500 ms, timeLeft is -500 and the dialog closes at
        // once.
        final long timeLeft = this.startTime + 2000L - now;

        if (timeLeft >= 0) {
            ThreadUtils.sleepSeconds(timeLeft / 1000.0);
        }

        SwtThreads.runSyncUnlessDisposed(() -> {
            UpdateCheckDialog.super.close(2);
        }, this.getShell());
    }

    static AuthnResult checkForUpdates(@NotNull SourceEntry source, @NotNull ConnectionTimeouts timeouts, @NotNull AuthenticationPrompt prompt, DialogDisplayer displayer) {
        // The callback fills three holders: the checker's value, a success flag that starts false,
        // and an error result.
        final ObjectHolder2 resultMessage = new ObjectHolder2();
        final NonNullHolder resultSuccess = new NonNullHolder(false);
        final ObjectHolder2 resultError = new ObjectHolder2();

        // run() is called directly, so the check finishes before the holders are read.
        UpdateChecker.create(true, timeouts, prompt, Collections.emptyMap(), new FlagSettingCallback(resultSuccess, resultMessage, resultError), source, displayer).run();

        AuthnResult result = (AuthnResult) resultError.getValue();

        // If the checker reported neither an error nor success, an "Unknown error" result is
        // created so callers still see a failure.
        if (result == null && !(Boolean) resultSuccess.getValue()) {
            result = new AuthnResult("Unknown error", null);
        }

        // The returned result takes the checker's value and the error result as its two
        // constructor arguments.
        return new AuthnResult(resultMessage.getValue(), result);
    }
}
