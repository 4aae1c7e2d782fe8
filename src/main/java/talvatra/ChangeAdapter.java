/*
 * Supplies ChangeTreeTable and DiffSourceImpl with the change list, the current entry, selection,
 * and the left and right resources to compare for an entry.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeAdapter {
   ChangeEntry getCurrent();

   boolean isSelectable(final ChangeEntry entry);

   void select(final ChangeEntry entry);

   @NotNull
   List getChanges();

   @NotNull
   SvnResource getLeftFile(final ChangeEntry entry, final ClientContext2 context);

   @NotNull
   SvnResource getRightFile(final ChangeEntry entry, final ClientContext2 context);

   @Nullable
   Runnable getResetAction();
}
