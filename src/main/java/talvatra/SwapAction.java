/*
 * Exchanges the dialog's left and right nodes, then refreshes its text fields so they show the new
 * order.
 */
package talvatra;

class SwapAction extends Action2
{
  final CompareDirectoriesDialog owner;

  SwapAction( CompareDirectoriesDialog compareDirectoriesDialog )
  {
    owner = compareDirectoriesDialog;
  }

  @Override
  protected void execute()
  {
    RepositoryNode node = owner.left;
    owner.left = owner.right;
    owner.right = node;
    owner.refreshFields();
  }
}
