/*
 * Opens the online manual in the browser. When CommandLauncher.open reports failure, a dialog
 * titled with the action's name shows the address so the user can open it by hand.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenManualAction extends Action2
{

    private final DialogDisplayer displayer;

    public OpenManualAction(final @NotNull DialogDisplayer displayer)
    {
        this.displayer = displayer;
    }

    protected void perform()
    {
        String url = "http://www.manual-host.example/doc/display/SU/Manual";
        if (CommandLauncher.open(url))
        {
            return;
        }
        Dialogs.showDialog(getName(), "Could not open your browser.", "Please open the following URL yourself in the browser: http://www.manual-host.example/doc/display/SU/Manual",
                           false, this.displayer);
    }

}
