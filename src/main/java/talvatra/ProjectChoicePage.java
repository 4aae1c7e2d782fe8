/*
 * A wizard page that wraps a NewProjectPanel offering three choices: add a new project, add to the
 * current project, or don't manage as a project. createControl builds the panel with those labels,
 * fills in its project types, connects it to the wizard dialog and applies mnemonics. The
 * remaining methods read the choice back from the panel or reset it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProjectChoicePage extends WizardPage
{
    private final NewProjectPanel choicePanel;
    private final boolean addToProject;
    private final ProjectTypeProvider projectModel;

    public ProjectChoicePage(final boolean addToProject,
                             @NotNull final ProjectTypeProvider projectModel,
                             @NotNull final DeleteDialog parent)
    {
        super(ImportStrings.getProjectLabel(), parent);
        // The panel object exists from construction, but its widgets are created only in
        // createControl.
        this.choicePanel = new NewProjectPanel();
        this.addToProject = addToProject;
        this.projectModel = projectModel;
    }

    @Override
    public String getTitle()
    {
        return ImportStrings.getProjectHint();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent)
    {
        final Control newGroupPanel = choicePanel.createPanel("Add a new project", "Add to current project",
                                                                               "Don't manage as project", true, parent);
        // Project types and the add-to-project flag are set after the panel's widgets exist.
        choicePanel.setProjectTypes(addToProject, projectModel);
        choicePanel.accept(getWizardDialog());

        final MnemonicBuilder mnemonics = MnemonicBuilder.create();
        choicePanel.addListener(mnemonics);
        // Mnemonics are applied only after the panel has added its controls through the listener.
        mnemonics.apply();

        if (newGroupPanel != null)
        {
            return newGroupPanel;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    @Override
    public Control getHelpControl()
    {
        final Control focusControl = choicePanel.getNameControl();
        // If the panel has no name control, the base page's help control is used.
        return focusControl != null ? focusControl : super.getHelpControl();
    }


    public String getInput()
    {
        return choicePanel.getGroupName();
    }

    public void setText(final String text)
    {
        // The text becomes the project name, and null is passed as the second argument.
        choicePanel.setProject(text, null);
    }

    public boolean isSelected() {
        // Reports whether the panel's group field is shown, not whether an item is selected.
        return choicePanel.isGroupFieldShown();
    }

    public AbstractNodeContainer getSelection() {
        return choicePanel.getSelectedGroup();
    }

    public void reset() {
        choicePanel.clearSelection();
    }

}
