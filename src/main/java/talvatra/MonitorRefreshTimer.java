/*
 * The timer each controller uses to retry an unforced refresh.
 */
package talvatra;

class MonitorRefreshTimer extends RepeatingTask {
    final FileMonitorController controller;

    MonitorRefreshTimer(FileMonitorController fileMonitorController, long l, boolean bl) {
        super(l, bl);
        this.controller = fileMonitorController;
    }

    @Override
    protected void execute() {
        // False keeps the suspend, activity, CPU and calm-down checks in force.
        this.controller.refresh(false);
    }
}
