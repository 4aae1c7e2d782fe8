/*
 * Fixed English texts of the lock, unlock and needs-lock features. All methods are static, and
 * most return a literal.
 */
package talvatra;

public final class LockStrings
{
  public static String getRefreshLabel()
  {
    return "Refresh";
  }

  public static String getShowInfoLabel()
  {
    return "Show Info";
  }

  public static String getStateLabel()
  {
    return "State";
  }

  public static String getTokenIdLabel()
  {
    return "Token ID";
  }

  public static String getOwnerLabel()
  {
    return "Owner";
  }

  public static String getCreatedAtLabel()
  {
    return "Created At";
  }

  public static String getExpiresAtLabel()
  {
    return "Expires At";
  }

  public static String getCommentLabel()
  {
    return "Comment";
  }

  /**
   * Appends the given name unchanged, so a null name yields "Lock on null".
   */
  public static String getLockOnTitle( final String repositoryName )
  {
    return "Lock on " + repositoryName;
  }

  public static String getLockFilesTitle()
  {
    return "Lock Files";
  }

  public static String getLockFilesHint()
  {
    return "Lock files for editing";
  }

  public static String getCommentHint()
  {
    return "The comment is optional and can be used to inform other users.";
  }

  public static String getStealLocksOption()
  {
    return "Steal locks if necessary (might confuse locks of other users!)";
  }

  public static String getUpdateBeforeOption()
  {
    return "Update to HEAD before (only the HEAD revision can be locked)";
  }

  /**
   * Delegates to getCommentLabel, so the lock dialog's caption matches the Comment label.
   */
  public static String getCommentCaption()
  {
    return getCommentLabel();
  }

  /**
   * Adds the ellipsis from DialogMessages.withEllipsis to getLockName; getUnlockButtonText does
   * the same for getUnlockName.
   */
  public static String getLockButtonText()
  {
    return DialogMessages.withEllipsis( getLockName() );
  }

  public static String getLockName()
  {
    return "Lock";
  }

  public static String getLockDescription()
  {
    return "Lock files in repository.";
  }

  public static String getUnlockButtonText()
  {
    return DialogMessages.withEllipsis( getUnlockName() );
  }

  public static String getUnlockName()
  {
    return "Unlock";
  }

  public static String getUnlockDescription()
  {
    return "Unlock files in repository.";
  }

  public static String getUnlockFilesTitle()
  {
    return "Unlock Files";
  }

  public static String getBreakLocksOption()
  {
    return "Break locks (might confuse locks of other users!)";
  }

  /**
   * Returns the same text as getChangeNeedsLockName, which NeedsLockCallback uses as its status
   * title.
   */
  public static String getNeedsLockActionName()
  {
    return getChangeNeedsLockName();
  }

  public static String getChangeNeedsLockName()
  {
    return "Change 'Needs Lock'";
  }

  public static String getNeedsLockName()
  {
    return "Needs Lock";
  }

  /**
   * Separate from getLockName, though both return "Lock"; LockDialog uses this one for its OK
   * button.
   */
  public static String getLockActionLabel()
  {
    return "Lock";
  }

  public static String getUnlockActionLabel()
  {
    return "Unlock";
  }

  public static String getLockAndEditLabel()
  {
    return "Lock & Edit";
  }

  public static String getViewReadOnlyLabel()
  {
    return "View Read-Only";
  }

  public static String getOpenLockedFileLabel()
  {
    return "Open locked file";
  }
}
