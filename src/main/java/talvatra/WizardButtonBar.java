/*
 * Keeps a wizard's back, next, finish and cancel actions in step with four flags. Each setter
 * stores its flag and calls refreshButtons only when the value changes. refreshButtons derives
 * every action's enabled state from the flags and then picks the shell's default button.
 * createControl builds the buttons, and until it has run the default-button update is skipped.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class WizardButtonBar {
    private final Action2 back;
    private final Action2 next;
    private final Action2 finish;
    private final Action2 cancel;

    /**
     * All four flags start true; the actions take their derived state only at the first change
     * that reaches refreshButtons.
     */
    private boolean affirmationEnabled = true;
    private boolean backEnabled = true;
    private boolean nextStepAvailable = true;
    private boolean pageValid = true;

    /**
     * Both buttons stay null until createControl, and refreshButtons checks finishButton before
     * using them.
     */
    private Button nextButton;
    private Button finishButton;

    public WizardButtonBar(@NotNull Action2 back, @NotNull Action2 next, @NotNull Action2 finish, @NotNull Action2 cancel) {
        this.back = back;
        this.next = next;
        this.finish = finish;
        this.cancel = cancel;
    }

    @NotNull
    public Action2 getAffirmationButtonState() {
        // Returns the finish action, not the back action.
        return finish;
    }

    @NotNull
    public Action2 getCancelState() {
        return cancel;
    }

    public void setAffirmationEnabled(boolean enabled) {
        if (affirmationEnabled == enabled) {
            return;
        }
        affirmationEnabled = enabled;
        refreshButtons();
    }

    /**
     * While busy, every wizard button is disabled.
     */
    public void setBusy(boolean busy) {
        // Passing true stores affirmationEnabled as false; back, next, finish and cancel are all
        // ANDed with it.
        setAffirmationEnabled(!busy);
    }

    public void setBackEnabled(boolean enabled) {
        if (backEnabled == enabled) {
            return;
        }
        backEnabled = enabled;
        refreshButtons();
    }

    public void setNextStepAvailable(boolean available) {
        if (nextStepAvailable == available) {
            return;
        }
        nextStepAvailable = available;
        refreshButtons();
    }

    public void setPageValid(boolean valid) {
        if (pageValid == valid) {
            return;
        }
        pageValid = valid;
        refreshButtons();
    }

    public Button getDefaultButton() {
        // Reads the actions' state and prefers finish; returns null when neither is enabled, for
        // example while busy.
        if (finish.isEnabled()) {
            return finishButton;
        } else if (next.isEnabled()) {
            return nextButton;
        } else {
            return null;
        }
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        ButtonBar bar = new ButtonBar(parent);
        bar.addAction(back, ButtonRole.AFFIRMATION);
        nextButton = bar.addAction(next, ButtonRole.AFFIRMATION);
        finishButton = bar.addAction(finish, ButtonRole.AFFIRMATION);
        bar.addAction(cancel, ButtonRole.CANCEL);
        // Only nextButton and finishButton are kept, for default-button handling; back and cancel
        // are reached only through their actions.
        return bar.buildReversedBar();
    }

    public void updateDefaultButton() {
        // Needs createControl to have run. When neither button is enabled, the shell keeps its
        // previous default.
        Shell shell = finishButton.getShell();
        if (finishButton.isEnabled()) {
            shell.setDefaultButton(finishButton);
        } else if (nextButton.isEnabled()) {
            shell.setDefaultButton(nextButton);
        }
    }

    private void refreshButtons() {
        // Next and finish depend on nextStepAvailable in opposite senses, so at most one of them is
        // enabled at a time.
        back.setEnabled(affirmationEnabled & backEnabled);
        // Example: affirmationEnabled and pageValid true with nextStepAvailable false leave next
        // disabled and finish enabled, and updateDefaultButton then makes finish the default.
        next.setEnabled(affirmationEnabled & pageValid && nextStepAvailable);
        finish.setEnabled(affirmationEnabled & pageValid && !nextStepAvailable);
        cancel.setEnabled(affirmationEnabled);
        // Steps register, and so set the flags, before createControl has made the buttons.
        if (finishButton != null) {
            updateDefaultButton();
        }
    }
}
