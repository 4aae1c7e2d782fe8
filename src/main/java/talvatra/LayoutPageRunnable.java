/*
 * Finishes the page by disposing its shell with code 2 through the inherited path, bypassing the
 * loading step.
 */
package talvatra;

class LayoutPageRunnable implements Runnable
{
  final TagBranchLayoutPage owner;

  LayoutPageRunnable(TagBranchLayoutPage tagBranchLayoutPage)
  {
    owner = tagBranchLayoutPage;
  }

  @Override
  public void run()
  {
    owner.disposeShellDirectly(2);
  }
}
