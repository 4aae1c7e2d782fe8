/*
 * Handles the OK of the executable-flag dialog by setting or clearing svn:executable on the chosen
 * targets and running that as a refreshing command.
 */
package talvatra;

class ExecutablePropertyAction extends OkCancelHandler {
    final ExecutableDialog executableFlag;
    final ExecutableRunner context;

    ExecutablePropertyAction(ExecutableRunner context, ExecutableDialog executableFlag) {
        this.context = context;
        this.executableFlag = executableFlag;
    }

    @Override
    protected void onAffirm() {
        // Checked writes "*", the value BooleanPropertyState treats as true. Unchecked passes null
        // as the value.
        String text = this.executableFlag.getPath() ? "*" : null;
        FixedPropertySetTask command = new FixedPropertySetTask(this.context.query.targets, "svn:executable", text, false);
        RefreshingCommand.run(this.context.query.revisionSource, command, RunContext.of("Change Executable-Property"));
    }
}
