/*
 * Task that, given an array of indices, opens the tab configuration dialog for them using the key
 * binding manager, host frame, bounds holder and displayer. It passes a ResetAction2 bound to this
 * task as the dialog's result handler.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RunTask extends AbstractTask {

    private final KeyBindingManager keyBindingManager;
    final HostFrame host;
    private final com.miratra.app.gui.BoundsHolder widgetHolder;
    private final DialogDisplayer displayer;

    public RunTask(
            @NotNull KeyBindingManager keyBindingManager,
            @NotNull HostFrame host,
            @NotNull com.miratra.app.gui.BoundsHolder widgetHolder,
            @NotNull DialogDisplayer displayer
    ) {
        super(0);
        this.keyBindingManager = keyBindingManager;
        this.host = host;
        this.widgetHolder = widgetHolder;
        this.displayer = displayer;
    }

    @Override
    protected void execute(final int[] indices) {
        new ConfigureTabsDialog(keyBindingManager, indices, host, widgetHolder, displayer).show(new ResetAction2(this));
    }

}
