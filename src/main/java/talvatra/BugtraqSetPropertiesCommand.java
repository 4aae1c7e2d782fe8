/*
 * Turns the values held by the bugtraq page into Subversion property entries, syncs them onto the
 * root they were read from, and runs that operation through RefreshingCommand in the task's
 * context.
 */
package talvatra;

import java.util.List;

class BugtraqSetPropertiesCommand extends AbstractRunnable {

  final BugtraqPropertiesPage holder;
  final LocalRoot context;
  final BugtraqPropertiesTask task;

  BugtraqSetPropertiesCommand(BugtraqPropertiesTask task, BugtraqPropertiesPage holder, LocalRoot context) {
    this.task = task;
    this.holder = holder;
    this.context = context;
  }

  @Override
  protected void onAffirm() {
    final List<PropertyEntry2> properties = BugtraqProperties.toSvnProperties(holder.getPath());
    final PropertySyncOperation operation = new PropertySyncOperation(context, properties, true, false);

    RefreshingCommand.run(task.target, operation, CommandTitles.of("Set Bugtraq-Properties"));
  }
}
