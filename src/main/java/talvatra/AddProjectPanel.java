/*
 * Dialog that asks for a new project's name and group. createContent builds a name field and a
 * group combo seeded from the ProjectTypeProvider's groups and default group. ProjectGroupListener
 * copies combo changes into selectedGroup, while editorChanged and edit store the name text. edit
 * rejects a missing name or one the ProjectList already holds by throwing AppException. Once the
 * dialog is accepted, CreateProjectTask reads getPath and getSelectedGroup.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class AddProjectPanel extends ValidatedDialog implements EditorValueListener, EditorHandler
{
    private LimitedTextField nameField;
    GroupField groupCombo;

    final ProjectTypeProvider groupSource;
    AbstractNodeContainer selectedGroup;

    private final ProjectList projects;

    private String projectName;

    public AddProjectPanel(@NotNull DialogDisplayer displayer, ProjectTypeProvider groupSource, ProjectList projects)
    {
        super(
            67680,
            OpenProjectStrings.manageAsProjectLabel(),
            OpenProjectStrings.projectNameHint(),
            displayer
        );
        this.groupSource = groupSource;
        this.projects = projects;

        setTitle(OpenProjectStrings.manageWorkingCopyTitle());

        getMessagePanel().setTitle(OpenProjectStrings.manageAsProjectTitle());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent)
    {
        Composite contents = WidgetFactory.createCompositeWithOutline(parent);

        nameField = LimitedTextField.createSingleLine("Add as a new project:", contents);
        nameField.setVisibleLength(25);
        groupCombo = new ProjectGroupCombo(this, "in group", contents);

        groupCombo.setSource(groupSource.getGroups());
        groupCombo.setSelection(groupSource.getDefaultGroup());
        // The group listener is attached only a few lines below, so this first selection is
        // recorded by hand; without it getSelectedGroup would return null until the user changed
        // the combo.
        selectedGroup = groupSource.getDefaultGroup();

        groupCombo.addListener(new ProjectGroupListener(this));
        getHandler().addEditor(nameField, this);

        FormBuilder formBuilder = FormBuilder.begin(contents);

        {
            formBuilder.startRow();
            formBuilder.addSpacer();
            formBuilder.addSeparator();
            // The name field is attached to the row that holds the spacer and separator; the group
            // combo is attached after end(), at whatever position getCurrent then reports.
            formBuilder.attach(nameField, formBuilder.getCurrent(), 0);
            formBuilder.end();

            formBuilder.attach(groupCombo.getControl(), formBuilder.getCurrent(), 0);
        }

        return contents;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException
    {
        // An empty or blank name counts as missing.
        String projectName = nameField.getValue();
        if (projectName == null)
            throw new AppException("Please enter a project name for this working copy. Each TalvaTra project needs to have a name.");

        //Check if a project with the same name already exist
        if (projects.hasProjectNamed(projectName))
            throw new AppException(String.format("Project '%s' already exists. Please choose a unique name for your project.", projectName));

        // The raw text is stored rather than the checked value, so getPath returns exactly what
        // was typed once the uniqueness check has passed.
        this.projectName = nameField.getRawValue();

    }

    @Override
    public void editorChanged(@NotNull Editor editor)
    {
        // Updating on every change keeps getPath current even before edit runs its checks.
        projectName = nameField.getRawValue();
    }

    /**
     * Returns the project name, not a file path, and is null until the name field has reported a
     * change or been checked.
     */
    public String getPath()
    {
        return projectName;
    }

    public AbstractNodeContainer getSelectedGroup()
    {
        return selectedGroup;
    }
}
