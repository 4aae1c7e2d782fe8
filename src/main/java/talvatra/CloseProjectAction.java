/*
 * Action that closes the project through ProjectFrame.closeProject. It is enabled when the base
 * check passes and either the platform is Mac or a project is selected.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CloseProjectAction extends BaseActionHandler {
    private final ProjectFrame action;
    private final ProjectSource context;

    public CloseProjectAction(@NotNull ActionState context, @NotNull ProjectFrame action, @NotNull ProjectSource contextInfo) {
        super(context);
        this.action = action;
        this.context = contextInfo;
        updateEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState context) {
        if (!super.isEnabled(context)) {
            return false;
        }

        // On Mac keep enabled even if there is no project to be closed.

        if (SystemInfo.isMac()) {
            return true;
        }

        // this.context is the ProjectSource field, not the ActionState parameter of the same name;
        // a null selected project disables the action.
        return this.context.getSelectedProject() != null;
    }

    protected void execute(@NotNull ActionState context) {
        action.closeProject();
    }
}
