/*
 * Fetches svn:mime-type for each target in a background operation, reduces the values with
 * MimeTypeResolver to one common type or null, and returns a task that opens the change dialog on
 * the UI thread.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class MimeTypeDetector implements Operation {
	final List targets;
	final ActionContext context;

	public MimeTypeDetector(@NotNull List targets, @NotNull ActionContext context) {
		this.targets = targets;
		this.context = context;
	}

	@Override
	public EdtRunnable perform(Context executionContext, CommandRequest command, CancelToken progressCallback) {
		// Detection runs here, and the returned task then shows the result in the dialog.
		final MimeType mimeType = detectMimeType(executionContext, command, progressCallback);
		return new MimeTypeApplyTask(this, mimeType);
	}

	@SneakyThrows
	private MimeType detectMimeType(Context executionContext, CommandRequest command, CancelToken progressCallback) {
		final MimeTypeResolver resolver = new MimeTypeResolver();

		// Checked before each decrement. After 101 agreeing targets the 102nd is queried and then
		// null is returned, so larger selections never get a preselected type.
		int limit = 100;
		final ProgressIterator iterator = new ProgressIterator(targets, command, "Querying {0}");
		while (iterator.hasNext()) {
			// Checked once per target, so cancellation stops between property queries.
			ProgressCancelledException.check(progressCallback);

			final PropertyEntry2 property = PropertyFetcher.fetchPropertyFor(iterator.nextWithProgress(), "svn:mime-type", Revision.WORKING, executionContext);
			// A missing property counts as no MIME type.
			resolver.update(property);

			// The first value that differs from the first target's ends the loop with null.
			if (!resolver.recordValue()) {
				return null;
			}
			if (limit < 0) {
				return null;
			}
			limit--;
		}

		return resolver.getResult();
	}
}
