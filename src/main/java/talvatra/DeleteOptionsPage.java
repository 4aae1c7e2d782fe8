/*
 * Wizard page with a single repository location field. createControl builds the field inside an
 * outlined composite, fills it with the dialog's target and applies mnemonics and form layout.
 * runAction passes the entered location back to the dialog before letting the wizard continue.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class DeleteOptionsPage extends AbstractOptionsPage {

    public DeleteOptionsPage(SettingsProvider settingsProvider, DeleteDialog dialog) {
        // super already receives both arguments before these null checks run.
        super(settingsProvider, dialog);
        if (settingsProvider == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        if (dialog == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }

    }

    @Override
    public String getTitle() {
        return ImportStrings.getRepositoryHint();
    }

    @Override
    @NotNull
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        Composite control = WidgetFactory.createCompositeWithOutline(parent);
        LocationControl locationControl = createLocationControl(control, false);

        // The dialog's fixed target, if any, replaces the offered location.
        setPendingLocation(((DeleteDialog) getDialog()).getTarget());
        applyChanges();
        MnemonicBuilder mnemonics = MnemonicBuilder.create();
        locationControl.applyMnemonics(mnemonics);
        mnemonics.apply();

        FormBuilder form = FormBuilder.create(control);
        form.setupLayout();
        form.fillRow();
        form.addSpacer();
        form.finishRow();
        form.setupLayout();
        form.endGroup();
        form.padRight();
        form.endGroup();
        // The location control fills the row set up by the form calls above.
        form.add(locationControl.getControl(), 0, 0, 1, 3);
        if (control == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return control;
    }

    @Override
    protected void runAction(Runnable callfactory) {
        if (callfactory == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        // With no location entered, the page stays put: the continuation is not run.
        RepoUrl target = getTarget();
        if (target == null) {
            return;
        }

        ((DeleteDialog) getDialog()).setTarget(target);

        // Runs only after the dialog has forwarded the target to the repository browser.
        callfactory.run();
    }
}
