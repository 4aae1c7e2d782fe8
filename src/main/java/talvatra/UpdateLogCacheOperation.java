/*
 * Background task that refreshes the repository log cache for a source and a target URL. execute
 * sets the progress text and marks the monitor busy. It then fetches the log through
 * RepositoryLogCache and runs the returned step against source. It returns null, so no follow-up
 * runs on the EDT.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class UpdateLogCacheOperation extends SubversionTask {
	private final RepoUrl source;
	private final RepoUrl target;
	private final RepositoryLogCache updater;

	public UpdateLogCacheOperation(@NotNull final RepoUrl source, final RepoUrl target, @NotNull final ClientContext2 provider, @NotNull final RepositoryLogCache updater, @NotNull final DialogDisplayer handler) {
		super(provider, handler);
		this.source = source;
		this.target = target;
		this.updater = updater;
	}

	/**
	 * Lets checked exceptions from the fetch pass out without a throws clause.
	 */
	@SneakyThrows
	@Override
	protected EdtRunnable execute(final Context error, final CommandRequest context, final CancelToken monitor) {
		context.setText(DialogMessages.withSpacedEllipsis("Updating Log Cache"));
		monitor.setBusy(true);
		updater.fetchLog(source, target, error, getErrorHandler(), true, true, true).execute(this.source, error, context, monitor);
		return null;
	}
}
