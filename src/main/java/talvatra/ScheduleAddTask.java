/*
 * Records a change for the target root at immediate-children depth and hands it to the sink, but
 * only when the project's drive list exists and contains that root. Otherwise nothing is recorded,
 * and in every case no follow-up runnable is returned.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ScheduleAddTask extends SubversionTask {
  private final ProjectState node;
  private final LocalRoot target;
  private final RelocateListener sink;

  public ScheduleAddTask(@NotNull ClientContext2 context, @NotNull DialogDisplayer displayer, ProjectState node, LocalRoot target, RelocateListener sink) {
    super(context, displayer);
    this.node = node;
    this.target = target;
    this.sink = sink;
  }

  @Override
  protected EdtRunnable execute(Context ctx, CommandRequest request, CancelToken callback) {
    DriveApplicabilityList valid = this.node.getDriveList();
    if (valid == null) {
      return null;
    }

    if (valid.findByDrive(this.target) == null) {
      return null;
    }

    ChangeRecorder changes = new ChangeRecorder();
    changes.markWithDepth(this.target, Depth3.IMMEDIATES);
    this.sink.notifyFinished(changes);

    return null;
  }
}
