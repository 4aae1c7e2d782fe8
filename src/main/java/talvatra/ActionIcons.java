/*
 * Maps a ChangeAction2 to an SWT image in two ways: a plain icon taken from StatusIcons, and a
 * state icon from StatusIcon that also depends on a conflict flag. Both methods compare the action
 * by identity against each constant in turn.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

public final class ActionIcons {
  /**
   * Any action not matched here, including MODIFIED and null, falls through to the last branch.
   */
  public static Image getIcon(final ChangeAction2 action) {
    return
        action == ChangeAction2.ADDED ? StatusIcons.externalIcon.getNormalImage() :
          action == ChangeAction2.COPIED ? StatusIcons.readOnlyIcon.getNormalImage() :
            action == ChangeAction2.DELETED ? StatusIcons.ignoredIcon.getNormalImage() :
              action == ChangeAction2.REPLACED ? StatusIcons.lockedIcon.getNormalImage() :
                StatusIcons.deletedIcon.getNormalImage();
  }

  public static Image getStateIcon(final ChangeAction2 action, final boolean conflicting) {
    if (action == ChangeAction2.MODIFIED) {
      return StatusIcon.MODIFIED.getImage(conflicting);
    }
    else if (action == ChangeAction2.ADDED) {
      return StatusIcon.ADDED.getImage(conflicting);
    }
    else if (action == ChangeAction2.COPIED) {
      return StatusIcon.COPIED.getImage(conflicting);
    }
    else if (action == ChangeAction2.DELETED) {
      return StatusIcon.REMOVED.getImage(conflicting);
    }
    else if (action == ChangeAction2.REPLACED) {
      return StatusIcon.REPLACED.getImage(conflicting);
    }
    else {
      // A non-null action that reaches this branch fails the assertion, and null yields the NORMAL
      // image.
      Log2.assertTrue(action == null);

      return StatusIcon.NORMAL.getImage(conflicting);
    }
  }
}
