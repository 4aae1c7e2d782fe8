/*
 * A menu action that asks the edition's About information for its dialog and shows it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Help > About: shows the program and licence information.
 */
public final class AboutAction extends Action2 {
    @NotNull
    private final AboutInfo info;
    @NotNull
    private final DialogDisplayer displayer;

    public AboutAction(@NotNull AboutInfo info, @NotNull DialogDisplayer displayer) {
        this.info = info;
        this.displayer = displayer;
    }

    @Override
    protected void perform() {
        // Each run builds a fresh dialog from the info, so nothing from a previous showing is
        // kept.
        info.createDialog(displayer).show(DialogOptionHandler.DUMMY);
    }
}
