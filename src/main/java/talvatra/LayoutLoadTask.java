/*
 * Action factory that runs the Subversion task for a request and hands back a LayoutLoadCallback
 * on both paths, so the panel refreshes whether or not the task threw.
 */
package talvatra;

class LayoutLoadTask implements ActionFactory
{
  final TagBrowserModel2 owner;
  final SubversionTask executor;

  LayoutLoadTask(TagBrowserModel2 treePanel, SubversionTask svnProgressHandler)
  {
    owner = treePanel;
    executor = svnProgressHandler;
  }

  @Override
  public EdtRunnable create(CommandRequest commandRequest, CancelToken interactionCallback)
  {
    if (commandRequest==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (interactionCallback==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    try
    {
      executor.create(commandRequest, interactionCallback);
    }
    catch (Throwable throwable)
    {
      return new LayoutLoadCallback(this);
    }

    return new LayoutLoadCallback(this);
  }
}
