/*
 * Clears the starter's running dialog for any option value, so the next start opens a new dialog.
 */
package talvatra;

class RunningResetListener implements DialogOptionHandler
{

    final OperationStarter starter;

    RunningResetListener(final OperationStarter starter)
    {
        this.starter = starter;
    }

    public void handleOption(final int option)
    {
        this.starter.currentOperation = null;
    }

}
