package talvatra;

class SleepDetector
extends RepeatingTask {

  private long lastTick;
  final Restarter restarter;

  SleepDetector(Restarter restarter, long delay, boolean recurring) {
    super(delay, recurring);
    this.lastTick = System.currentTimeMillis();
    this.restarter = restarter;
  }

  @Override
  protected void execute() {
    long now = System.currentTimeMillis();
    // a gap between two ticks longer than the detection delay means the machine was asleep
    if (now - this.lastTick > Restarter.sleepDetectionDelay) {
      Restarter.LOG.info("sleep/restart detected");
      // A one millisecond period makes the restart prompt fire almost at once after wake-up.
      this.restarter.restartTimer.setPeriod(1L);
      this.restarter.restartTimer.restart();
    }
    // Read again after any restart handling so time spent there does not count as a gap.
    this.lastTick = System.currentTimeMillis();
  }
}
