/*
 * Base dialog that shows a sequence of wizard steps as cards in one panel, with a message panel, a
 * step indicator and a bar of Back, Next, Finish and Cancel buttons. A WizardSteps list holds the
 * steps, the current one and which are enabled. showStep deactivates the old step, swaps the card
 * and header, activates the new step and updates the buttons. createContents calls the subclass's
 * beforeBuild before creating widgets and then shows the first step, so a step must exist by then.
 */
package talvatra;

import com.miratra.app.gui.ComponentFactory;
import com.miratra.app.gui.LayoutMetrics;
import com.miratra.app.gui.PreferenceReader;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WizardDialog extends BaseDialog {
	private static final Logger2 LOG = Loggers.getLogger("q.wizard");
	/**
	 * Same instance is handed to the step indicator built in createFrame.
	 */
	private final WizardSteps steps = new WizardSteps();
	private final MessagePanel messagePanel;
	private final WizardButtonBar buttons;
	private CardPanel wizardArea;
	protected WizardDialog( int dialogStyle, @NotNull final DialogDisplayer optionHandler ) {
		this(dialogStyle, null, optionHandler);
	}
	protected WizardDialog( int dialogStyle, final Image windowIcon, @NotNull final DialogDisplayer optionHandler ) {
		super(dialogStyle, optionHandler);
		messagePanel = new MessagePanel(null, null, windowIcon);
		final Action2 backAction = new WizardBackAction(this);
		backAction.setText(DialogMessages.getBackWithArrow());
		final Action2 nextAction = new WizardNextAction(this);
		nextAction.setText(DialogMessages.getNextWithArrow());
		final Action2 finishAction = new WizardFinishAction(this);
		finishAction.setText(DialogMessages.getFinish());
		// Cancel is built with -1 as its option value, unlike cancel2, which closes with code 2.
		final Action2 cancelAction = new DialogOptionAction(this, DialogMessages.getCancel(), -1);
		buttons = new WizardButtonBar(backAction, nextAction, finishAction, cancelAction);
	}
	@Override
	protected void createContents( @NotNull final Shell shell ) {
		createContents((Composite)shell);
	}
	@Override
	public void cancel() {
		buttons.getCancelState().execute();
	}
	protected abstract void beforeBuild();
	@Override
	protected void onOpened() {
		// Calls onShow on the first step and then on each one that steps.next returns, before the
		// base class completes opening.
		WizardStep currentStep = steps.first();
		while (currentStep != null) {
			currentStep.onShow();
			currentStep = steps.next(currentStep);
		}
		super.onOpened();
	}
	@Override
	protected void focusFirstControl() {
		focusControl(steps.current(), buttons.getDefaultButton());
	}
	@Override
	protected void disposeShell( final int returnCode ) {
		// Resets the steps in the same walk as onOpened before the shell is disposed.
		WizardStep currentStep = steps.first();
		while (currentStep != null) {
			currentStep.onReset();
			currentStep = steps.next(currentStep);
		}
		super.disposeShell(returnCode);
	}
	protected final Composite createContents( final Composite parent ) {
		// The card panel must exist before showStep, since setHeader shows the step's control in
		// it.
		beforeBuild();
		final Composite root = WidgetFactory.createCompositeWithOutline(parent);
		wizardArea = new CardPanel(root);
		WipeAnimation.install(wizardArea);
		steps.setCardPanel(wizardArea);
		final Control buttonControl = buttons.createControl(root);
		final Composite stepIndicator = createFrame(root);
		final Control messageControl = messagePanel.createContent(root);
		showStep(steps.first());
		final PreferenceReader preferenceReader = PreferenceReader.getInstance();
		final LayoutMetrics metrics = preferenceReader.getMetrics(root);
		final int fontFactor = SwtUtils.getDpiFactorOf(root);
		final FormBuilder builder = FormBuilder.create(root);
		builder.resetLayout();
		builder.useGrid();
		builder.clearMargins();
		builder.setRowSpacing(metrics.verticalGap);
		builder.setColumnSpacing(metrics.horizontalGap);
		builder.beginColumns();
		// Spacing scales with the DPI factor; with a factor of 2 this gives 12.
		builder.setColumnSpacing(6 * fontFactor);
		builder.nextRow();
		builder.setColumnSpacing(preferenceReader.getScale() * fontFactor);
		builder.endGrid();
		builder.setColumnSpacing(metrics.sectionGap);
		builder.place(stepIndicator, 0, 0, 4, 1);
		builder.place(messageControl, 0, 1, 2, 3);
		builder.place(wizardArea, 3, 2);
		builder.place(buttonControl, 5, 2);
		return root;
	}
	@NotNull
	public final WizardButtonBar perform() {
		return buttons;
	}
	@NotNull
	public final WizardStep getCurrentStep() {
		return steps.current();
	}
	@Nullable
	public final WizardStep getNextStep() {
		return steps.next(steps.current());
	}
	@Nullable
	public final WizardStep getPreviousStep() {
		return steps.previous(steps.current());
	}
	public void setMessage( final String message ) {
		messagePanel.setDetail(message);
	}
	public final boolean containsStep( final WizardStep step ) {
		return steps.contains(step);
	}
	public void addStep( @NotNull final WizardStep step, final boolean current ) {
		// Adding a step can change whether Back or Next is available, so the buttons are updated
		// at once.
		steps.add(step, current);
		updateButtonState(steps.current());
	}
	/**
	 * Enables or disables a step of this dialog; navigation passes over disabled steps.
	 */
	public void setStepEnabled( @NotNull final WizardStep step, final boolean enabled ) {
		steps.setEnabled(step, enabled);
		updateButtonState(steps.current());
	}
	public final void goToStep( final WizardStep step ) {
		showStep(step);
		focusControl(step, buttons.getDefaultButton());
	}
	public void setHeader( @NotNull final Control control, final String title, final String message ) {
		wizardArea.showCard(control);
		messagePanel.setTitle(title);
		messagePanel.setText(message);
	}
	public final void cancel2() {
		// onCancel runs before the dialog closes with return code 2.
		onCancel();
		close(2);
	}
	protected void onCancel() {
	}
	public final void next() {
		// Checks that the caller is on the UI thread.
		SwtThreads.checkSwtThread();
		goToStep(getNextStep());
	}
	public final void goToCurrentStep() {
		goToStep(steps.current());
	}
	@NotNull
	public Control getStepControl( @NotNull final WizardStep step ) {
		return steps.controlFor(step);
	}
	protected void showStep( @NotNull final WizardStep step ) {
		// The step that is still current is deactivated first; the new step is refreshed before
		// its card and header are shown and becomes current only after that.
		steps.current().onDeactivate();
		step.refresh();
		// The step's label goes in the title slot and its title in the text slot of setHeader.
		setHeader(getStepControl(step), step.getLabel(), step.getTitle());
		steps.setCurrent(step);
		step.onActivate();
		// Buttons follow the newly current step.
		updateButtonState(step);
	}
	final void removeStep( @NotNull final WizardStep step ) {
		steps.remove(step);
	}
	/**
	 * Shows the text in place of the normal message; next and finish are enabled only if valid.
	 */
	void reportError( final String text, final boolean valid ) {
		// The valid flag is printed directly before toString() with no separator.
		LOG.info("message (" + valid + toString() + "): " + text);
		messagePanel.setOverrideText(text);
		buttons.setPageValid(valid);
	}
	@NotNull
	final Control createControl( @NotNull final ComponentFactory componentBuilder ) {
		final Control c = (Control)componentBuilder.createComponent(wizardArea);
		WipeAnimation.markIntermediate(c);
		return c;
	}
	public void back() {
		goToStep(getPreviousStep());
	}
	/**
	 * Back is enabled when a previous step exists, and Next instead of Finish when a following step exists.
	 */
	private void updateButtonState( @NotNull final WizardStep currentStep ) {
		buttons.setBackEnabled(steps.previous(currentStep) != null);
		buttons.setNextStepAvailable(steps.next(steps.current()) != null);
	}
	private void advance() {
		// Reached only through the static helpers below, which the action classes call.
		getCurrentStep().next();
	}
	private void retreat() {
		getCurrentStep().previous();
	}
	private void focusControl( @NotNull final WizardStep step, final Button defaultButton ) {
		// Focus falls back from the step's help control to the first focusable control in its
		// card, then to the default button; nothing gets focus if all are null.
		if (defaultButton != null) {
			setDefaultButton(defaultButton);
		}
		Control helpControl = step.getHelpControl();
		if (helpControl == null) {
			helpControl = SwtUtils.findFirstFocusable(getStepControl(step));
		}
		if (helpControl == null) {
			helpControl = defaultButton;
		}
		if (helpControl != null) {
			helpControl.setFocus();
		}
	}
	private Composite createFrame( final Composite parent ) {
		final Composite frame = WidgetFactory.createCompositeWithOutline(parent);
		// The list background color is shared by the frame and the step indicator.
		final Color color = frame.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		ControlTheme.setSkinClass("wizard", frame);
		frame.setBackground(color);
		// draws a shadow line along the bottom and right edge
		frame.addListener(SWT.Paint, event -> {
			final Point size = frame.getSize();
			event.gc.setBackground(frame.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// For a 200 by 50 frame this fills a 198 by 1 line at y 48 and a 1 by 49 line at x
			// 198.
			event.gc.fillRectangle(0, size.y - 2, size.x - 2, 1);
			event.gc.fillRectangle(size.x - 2, 0, 1, size.y - 1);
		});
		final LayoutMetrics metrics = PreferenceReader.getInstance().getMetrics(frame);
		final FormBuilder builder = FormBuilder.create(frame);
		builder.setRowSpacing(metrics.bottomGap);
		builder.resetLayout();
		builder.useGrid();
		builder.setColumnSpacing(metrics.horizontalGap);
		builder.endGrid();
		builder.finish();
		builder.place(new StepIndicator(color, steps, frame), 1, 1);
		return frame;
	}
	/**
	 * Package-level bridges that let WizardNextAction and WizardFinishAction reach the private
	 * advance and retreat.
	 */
	static void advanceCurrentStep( final WizardDialog wizard ) {
		wizard.advance();
	}
	static void retreatCurrentStep( final WizardDialog wizard ) {
		wizard.retreat();
	}
}
