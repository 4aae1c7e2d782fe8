/*
 * On confirm, formats the dialog's externals back into property text and sets svn:externals on the
 * single parsed path. This runs as a refreshing command through the fetcher's action context.
 */
package talvatra;

import java.util.Collections;

class SaveExternalsTask extends OkCancelHandler
{
  final ExternalsPropertyDialog dialog;
  final ExternalsParseTask task;

  SaveExternalsTask(ExternalsParseTask task, ExternalsPropertyDialog dialog)
  {
    this.task = task; this.dialog = dialog;
  }

  @Override
  protected void onAffirm() {
    String value = Externals.format(this.dialog.getItems());
    FixedPropertySetTask rq = new FixedPropertySetTask(Collections.singleton(this.task.path), "svn:externals", value, false);

    RefreshingCommand.run(this.task.parent.owner, rq, RunContext.of("Set Property"));
  }
}
