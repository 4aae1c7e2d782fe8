/*
 * Supplies the target of the group shown last, or null before any group is shown.
 */
package talvatra;

class TargetSupplier
  implements TargetProvider
{
  TargetSupplier(BugtraqPanel paramBugtraqPanel)
  {
    this.panel = paramBugtraqPanel;
  }

  @Override
  public RepoUrl getTarget()
  {
    return this.panel.target;
  }

  final BugtraqPanel panel;
}
