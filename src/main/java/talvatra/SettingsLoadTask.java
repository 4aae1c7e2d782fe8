/*
 * Action that opens the project settings dialog for the current project. It is enabled only when
 * the inherited selection check passes and a project is loaded. On run it builds a
 * ProjectSettingsDialog from the project, client context, component and GUI factories, the shared
 * result array and the displayer, and shows it with a ProjectSettingsDialogHandler that receives
 * this task. The task's package-visible fields are within that handler's reach.
 */
package talvatra;

import com.miratra.app.gui.GuiFactory;

public final  class SettingsLoadTask extends BaseActionHandler {

    final ChangeNotifier2 changeNotifier;
    final SettingsStore settingsStore;
    final RelocateListener listener;
    private final ComponentFactory componentFactory;
    final ProjectHolder projectHolder;
    final ActionContext context;
    private final GuiFactory guiFactory;
    final LogSinkFactory sinkFactory;
    /**
     * One-slot array handed to every dialog this task opens, so all runs share the same slot and a
     * dialog can write into it.
     */
    private final String[] resultPaths = new String[1];

    public SettingsLoadTask(ActionState state, 
                            ChangeNotifier2 changeNotifier, 
                            SettingsStore settingsStore, 
                            ComponentFactory componentFactory, 
                            RelocateListener projectListener, 
                            ProjectHolder projectHolder, 
                            ActionContext context, 
                            LogSinkFactory logSinkFactory,
                            GuiFactory guiFactory) {
        // Only state is null-checked; every other argument is stored as given.
        super(state);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        this.changeNotifier = changeNotifier;
        this.settingsStore = settingsStore;
        this.listener = projectListener;
        this.sinkFactory = logSinkFactory;
        this.componentFactory = componentFactory;
        this.projectHolder = projectHolder;
        this.context = context;
        this.guiFactory = guiFactory;
        // Placed after all assignments, so any enablement check it triggers sees projectHolder
        // set.
        updateState();
    }

    @Override
    protected boolean checkEnabled(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.hasSelection((ActionState) object);
        }
    }

    @Override
    protected boolean hasSelection(ActionState state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Both the inherited check and a loaded project are required; e.g. a selection with no
            // project gives false.
            if (!super.hasSelection(state)) {
                return false;
            } else {
                return this.projectHolder.getProject() != null;
            }
        }
    }

    @Override
    protected void performAction(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.perform((ActionState) object);
        }
    }

    protected void perform(ActionState state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            DialogDisplayer dialogDisplayer = this.context.getSettings();
            // The project is required non-null again at run time through Log2.requireNonNull.
            Project project = Log2.requireNonNull(this.projectHolder.getProject());
            ClientContext2 capturingClientContext = this.context.getClientContext();
            ProjectSettingsDialog dialog = new ProjectSettingsDialog(project, capturingClientContext, this.componentFactory, this.resultPaths, this.guiFactory, dialogDisplayer);
            dialog.show(new ProjectSettingsDialogHandler(this, dialog));
        }
    }
}
