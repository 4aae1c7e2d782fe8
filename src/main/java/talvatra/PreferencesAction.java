/*
 * Action that opens the preferences dialog for a host frame with the given dialog displayer. Use
 * create to get a ready action: it sets the name, "Preferences" passed through
 * DialogMessages.withEllipsis, and the description. The public constructor leaves both unset.
 */
package talvatra;

public final class PreferencesAction extends Action2 {

    private final HostFrame project;
    private final DialogDisplayer model;

    public static Action2 create(HostFrame project, DialogDisplayer table) {
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (table == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Action2 action = new PreferencesAction(project, table);
        action.setName(PreferencesLabels.getLocalizedPreferencesName());
        action.setDescription(PreferencesLabels.getPreferencesDescription());
        return action;
    }

    public PreferencesAction(HostFrame project, DialogDisplayer table) {
        super();
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (table == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.project = project;
        this.model = table;
    }

    @Override
    protected void execute() {
        PreferencesDialog.show(this.project, this.model);
    }
}
