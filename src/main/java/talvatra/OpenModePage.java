/*
 * Wizard page that asks how the chosen working copy should be opened: as a new project, added to
 * the current project, as an existing project, or not managed as a project. It wraps a
 * NewProjectPanel, which createControl builds and the getters read the user's choice from. select,
 * called when the wizard's directory is set, fills in the directory name and any project already
 * found for it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class OpenModePage extends WizardPage
{
	private final NewProjectPanel choices = new NewProjectPanel();
	private final String title2;
	private final boolean canAttach;
	private final ProjectTypeProvider projects;
	private final ComponentFactory settings;

	public OpenModePage(@NotNull String title2, @NotNull OpenWorkingCopyWizard wizard, boolean canAttach, @NotNull ProjectTypeProvider projects,
			@NotNull ComponentFactory settings)
	{
		super("Project", wizard);
		this.title2 = title2;
		this.canAttach = canAttach;
		this.projects = projects;
		this.settings = settings;
	}

	@Override
	public String getTitle()
	{
		return this.title2;
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		Control nameControl =
				this.choices.createPanel("Open in new project", "Add to current project", "Open existing project", "Don't manage as project",
						this.settings, parent);
		// Project types are enabled only when the wizard allows attaching and settings.isPro()
		// also returns true.
		this.choices.setProjectTypes(this.canAttach && this.settings.isPro(), this.projects);
		this.choices.accept(getWizardDialog());
		MnemonicBuilder inputBuilder = MnemonicBuilder.create();
		this.choices.addListener(inputBuilder);
		inputBuilder.apply();
		return nameControl;
	}

	@Override
	public Control getHelpControl()
	{
		// Help goes to the panel's name control when it exists, and falls back to the default
		// otherwise.
		Control c = this.choices.getNameControl();
		if (c != null)
		{
			return c;
		}
		return super.getHelpControl();
	}

	public String getSelectedOption()
	{
		return this.choices.getGroupName();
	}

	public AbstractNodeContainer getSelectedTarget()
	{
		return this.choices.getSelectedGroup();
	}

	public Project getSelectedNode()
	{
		return this.choices.getSelectedProject();
	}

	/**
	 * Reports true while the panel shows its group field; the wizard stores this value as its
	 * attach flag.
	 */
	public boolean isNewProject()
	{
		return this.choices.isGroupFieldShown();
	}

	public void select(String file, Project node)
	{
		this.choices.setProject(file, node);
	}

	public void finish()
	{
		this.choices.clearSelection();
	}
}
