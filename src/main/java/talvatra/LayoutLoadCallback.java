/*
 * Event-thread step that asks the panel behind the owning task to refresh, passing true.
 */
package talvatra;

class LayoutLoadCallback implements EdtRunnable
{
  final LayoutLoadTask owner;

  LayoutLoadCallback(LayoutLoadTask layoutLoadTask)
  {
    owner = layoutLoadTask;
  }

  @Override
  public void runInEdt(DialogDisplayer displayer)
  {
    if (displayer==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    owner.owner.refresh(true);
  }
}
