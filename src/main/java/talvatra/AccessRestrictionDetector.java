/*
 * Log handler that sets the shared flag and cancels the log run at the first entry without a
 * message.
 */
package talvatra;

import lombok.SneakyThrows;

final class AccessRestrictionDetector implements LogEntryHandler {
	final FlagHolder flag;

	AccessRestrictionDetector(FlagHolder flag) {
		this.flag = flag;
	}

	@SneakyThrows
	@Override
	public void handle(LogEntry event) {
		if (event.getMessage() == null) {
			flag.setValue(Boolean.TRUE);
			throw new CancelledException();
		}
	}
}
