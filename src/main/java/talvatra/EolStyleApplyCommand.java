/*
 * When the EOL dialog is confirmed, sets svn:eol-style on the query's targets to the chosen
 * style's keyword, passing the force flag. The operation runs in the query's context.
 */
package talvatra;

class EolStyleApplyCommand extends AbstractRunnable {

  final EolStyleDialog dialog;
  final EolStyleRunner runner;

  EolStyleApplyCommand(EolStyleRunner runner, EolStyleDialog dialog) {
    this.runner = runner;
    this.dialog = dialog;
  }

  @Override
  protected void onAffirm() {
    final FixedPropertySetTask operation = new FixedPropertySetTask(runner.query.targets, "svn:eol-style", dialog.getPath().getKeyword(), dialog.isForced());

    RefreshingCommand.run(runner.query.revisionSource, operation, CommandTitles.of("Change EOL-Style"));
  }
}
