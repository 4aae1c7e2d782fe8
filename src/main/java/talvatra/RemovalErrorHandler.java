/*
 * UI-thread callback that BranchRemovalWorker returns after a Subversion failure. It reports the
 * exception through the displayer, tagged with the log task.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

class RemovalErrorHandler implements EdtRunnable {

    final SubversionException exception;
    final BranchRemovalWorker worker;

    RemovalErrorHandler(BranchRemovalWorker worker, SubversionException exception) {
        this.worker = worker;
        this.exception = exception;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        ExceptionReporter.reportSvnErrorQuietly(exception, displayer, SubversionTask.log);
    }

}
