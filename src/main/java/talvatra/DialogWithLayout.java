/*
 * Builds dialogs from a content area above a button bar. createContents opens a mnemonic builder
 * in dialogState and wraps everything in an outlined panel. It then calls the subclass's
 * createContent and, through createButtonBar, its addButtons. After the form layout it applies the
 * mnemonics and clears dialogState again. Child dialogs get a displayer tied to this dialog's
 * shell, which is created once on first request.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog made of a content area with the button bar below it. Subclasses build the content and
 * add the buttons; the mnemonic builder in {@link #dialogState} lives only while the contents are built.
 */
public abstract class DialogWithLayout extends BaseDialog {

    /**
     * Non-null only while createContents runs, so it is usable from createContent and addButtons
     * but null at any other time.
     */
    @Nullable
    protected MnemonicBuilder dialogState;

    /**
     * Shows the dialogs opened from this dialog over its own shell; created on first use.
     */
    @Nullable
    private DialogDisplayer childDisplayer;

    protected DialogWithLayout(int style, @NotNull DialogDisplayer displayer) {
        super(style, displayer);
    }

    @NotNull
    public final org.eclipse.swt.widgets.Display getDisplay() {
        return getShell().getDisplay();
    }

    /**
     * The displayer for dialogs opened from this one, so they are parented to this dialog.
     */
    @NotNull
    public final DialogDisplayer getOptions() {
        if (childDisplayer == null) {
            // Needs the shell to exist; the same displayer is reused for every later child dialog.
            childDisplayer = com.miratra.app.gui.SwtThreads.getIdleTasks().getDisplayerFor(getShell());
        }
        return childDisplayer;
    }

    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    protected abstract void addButtons(@NotNull ButtonBar buttonBar);

    @Override
    protected void createContents(@NotNull Shell shell) {
        // Created before any control so that both the content and the buttons can register with
        // it.
        dialogState = MnemonicBuilder.create();
        final Composite panel = WidgetFactory.createCompositeWithOutline(shell);
        final Control content = createContent(panel);
        // Built after the content, so addButtons also runs while dialogState is still set.
        final Control buttonBar = createButtonBar(panel);
        layoutButtonRow(content, buttonBar, panel);
        // Applied only after all controls exist, then cleared so that later code cannot add to a
        // builder that is already applied.
        dialogState.apply();
        dialogState = null;
    }

    /**
     * Builds the button bar from the buttons that {@link #addButtons(ButtonBar)} adds.
     */
    @NotNull
    protected Control createButtonBar(@NotNull Composite parent) {
        final ButtonBar buttonBar = new ButtonBar(parent);
        addButtons(buttonBar);
        return buttonBar.buildStandardBar();
    }

    /**
     * Lays out the content, which takes the extra space, above the button bar, both inside the
     * panel's margins.
     */
    public static void layoutButtonRow(@NotNull Control content, @NotNull Control buttonBar, @NotNull Composite panel) {
        final FormBuilder form = FormBuilder.create(panel);
        form.setMargins();
        form.addFillColumn();
        // The row indexes returned here place the content and the bar below; column 0 is the only
        // column.
        final int contentRow = form.addFillRow();
        form.addLargeGapRow();
        final int buttonRow = form.addRow();
        form.add(content, contentRow, 0);
        form.add(buttonBar, buttonRow, 0);
    }
}
