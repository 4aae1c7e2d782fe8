/*
 * Remote job that opens a status reporter on the session for a target, revision and depth, lets
 * the ReporterCallback drive it, and disposes the reporter afterwards, even if the callback
 * throws.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.ISVNReporter;
import org.apache.subversion.javahl.callback.RemoteStatus;
import lombok.SneakyThrows;

class StatusReportJob implements RemoteCall {
    final String target;
    final Long revision;
    final Depth3 depth;
    final RemoteStatus remoteStatus;
    final ReporterCallback reportHandler;
    final JavahlRepository repository;

    StatusReportJob(JavahlRepository repository, String target, Long revision, Depth3 depth, RemoteStatus remoteStatus, ReporterCallback reportHandler) {
        this.repository = repository;
        this.target = target;
        this.revision = revision;
        this.depth = depth;
        this.remoteStatus = remoteStatus;
        this.reportHandler = reportHandler;
    }

    @SneakyThrows
    @Override
    public Void call(ISVNRemote remote) {
        // A null revision goes out as -1, and DepthFormatter converts the Depth3 value to javahl's
        // depth.
        ISVNReporter reporter = remote.status(this.target, JavahlRepository.revisionOrNegative(this.revision), DepthFormatter.toDepth(this.depth), this.remoteStatus);
        try {
            this.reportHandler.report(reporter);
        } finally {
            // Unlike CommitJob, nothing is caught or logged here; failures pass straight up to
            // JavahlRepository.execute.
            reporter.dispose();
        }

        return null;
    }


}
