/*
 * Resumes the commit walk after a group's message is stored. It assigns the selected items to the
 * group's filters using that message, adds those filters to the shared result set, and hands the
 * same iterator back to processNext. Because the iterator and result set are shared across
 * callbacks, the walk depends on each one running at most once.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

class ContinueRunnable
  implements Runnable
{
  ContinueRunnable(BugtraqManager paramBugtraqManager, Set paramSet, BugtraqGroup paramBugtraqGroup, ChangeItemSet paramChangeList, Iterator paramIterator, UnlockOptions paramUnlockOptions, DialogDisplayer paramDialogDisplayer, Runnable paramRunnable)
  {
    this.manager = paramBugtraqManager;
    this.set = paramSet;
    this.group = paramBugtraqGroup;
    this.selection = paramChangeList;
    this.iterator = paramIterator;
    this.commitAction = paramUnlockOptions;
    this.ui = paramDialogDisplayer;
    this.onDone = paramRunnable;
  }

  @Override
  public void run()
  {
    this.set.addAll(this.group.assign(this.selection, this.group.getBugIds()));
    this.manager.processNext(this.iterator, this.commitAction, this.ui, this.onDone, this.set);
  }

  final Set set;
  final BugtraqGroup group;
  final ChangeItemSet selection;
  final Iterator iterator;
  final UnlockOptions commitAction;
  final DialogDisplayer ui;
  final Runnable onDone;
  final BugtraqManager manager;
}
