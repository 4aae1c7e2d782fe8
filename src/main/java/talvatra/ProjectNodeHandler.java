/*
 * Adapts a SettingsStore to ProjectSwitcher; isOpen always returns false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ProjectNodeHandler implements ProjectSwitcher
{
	final SettingsStore project;

	ProjectNodeHandler(SettingsStore project2)
	{
		this.project = project2;
	}

	@Override
	public boolean isActive(@NotNull Project projectNode)
	{
		return this.project.isActive(projectNode);
	}

	@Override
	public void activate(@NotNull Project projectNode, @NotNull Runnable runnable)
	{
		// If tryActivate succeeds, nothing more is done; otherwise the store switches to the
		// project with its current settings and passes on the same runnable.
		if (this.project.tryActivate(projectNode, runnable))
		{
			return;
		}

		this.project.switchTo(projectNode, this.project.getSettings(), runnable);
	}

	@Override
	public boolean isOpen(@NotNull Project projectNode)
	{
		return false;
	}
}
