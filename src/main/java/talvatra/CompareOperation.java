/*
 * Fetches the properties of two repository items and passes them to CompareUtil.shouldOpenCompare
 * as sides with no content, so only property differences are looked at. execute reports progress
 * in two steps while checkoutFile reads each side in turn from the repository opened for its URL.
 * Both sides are fetched before any comparison starts, and execute returns null.
 */
package talvatra;

import java.util.List;
import lombok.SneakyThrows;

public class CompareOperation extends SubversionTask {
	private static final Logger2 LOG = Loggers.getLogger("talvatra.command.compare");
	private final CopyFrom first;
	private final CopyFrom second;
	private final CompareContext compareContext;
	private final PanelFactory options;

	/**
	 * Only clientContext and owner are checked for null, after super has already received them;
	 * the other arguments are stored without checks.
	 */
	public CompareOperation(final CopyFrom from1, final CopyFrom from2, final CompareContext compareContext, final ClientContext2 clientContext, final DialogDisplayer owner, final PanelFactory options) {
		super(clientContext, owner);
		if (clientContext == null) {
			throw new IllegalArgumentException("Argument " + 3 + " for @NotNull parameter must not be null");
		} else if (owner == null) {
			throw new IllegalArgumentException("Argument " + 4 + " for @NotNull parameter must not be null");
		} else {
			this.first = from1;
			this.second = from2;
			this.compareContext = compareContext;
			this.options = options;
		}
	}

	@Override
	protected final EdtRunnable execute(final Context context, final CommandRequest state, final CancelToken callback) {
		// Progress counts in two steps, one per side whose properties are fetched.
		state.setProgress(0L, 2L);
		List left = this.checkoutFile(this.first, context, state, callback);
		state.setProgress(1L, 2L);
		List right = this.checkoutFile(this.second, context, state, callback);
		state.setProgress(2L, 2L);
		// Return value ignored: the sides carry no content, so this only opens the property compare,
		// and shows no file window itself.
		CompareUtil.shouldOpenCompare(CompareSide.create(null, new ItemSet(left), null, null, null), CompareSide.create(null, new ItemSet(right), null, null, null), PathFormatter.INSTANCE.format(this.first.getTarget()), PathFormatter.INSTANCE.format(this.second.getTarget()), this.compareContext, this.options, this.getErrorHandler());
		return null;
	}

	@SneakyThrows
	private List checkoutFile(final CopyFrom file, final Context context, final CommandRequest state, final CancelToken callback) {
		LOG.info("Going to checkout " + file);
		RepoUrl url = file.getUrl();
		if (url == null) {
			throw new TalvaTraException("Can\'t determine parent directory for file " + file);
		} else {
			return AccessChecker.create(context.openRepository(url, callback), file).getProperties(state);
		}
	}
}
