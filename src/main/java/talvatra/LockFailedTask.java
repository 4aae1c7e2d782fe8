package talvatra;

/**
 * UI-thread task that tells the user locking failed and points to the output log. The action
 * passed in is not kept.
 */
class LockFailedTask implements EdtRunnable
{
  LockFailedTask(LockAction action) {
  }

  @Override
  public void runInEdt(DialogDisplayer frame) { if (frame == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); Dialogs.showDialog("Locking failed", "The locks have been refreshed now.", "Check the Output log for details.", false, frame);
  }
}
