/*
 * When run while the owner's revision list holds keyboard focus, asks the owner to detect its mode
 * again.
 */
package talvatra;

class ChangeListener8 implements DisposeCallback
{
  final TagBrowserModel2 owner;

  ChangeListener8(TagBrowserModel2 treePanel)
  {
    owner = treePanel;
  }

  @Override
  public void run()
  {
    if (owner.revisionList.getControl().isFocusControl())
    {
      owner.detectMode();
    }
  }
}
