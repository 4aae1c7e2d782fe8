/*
 * Filters update-failure callbacks before they reach the license checker reached through the
 * owning container's parent. Local-build outcomes are dropped and every other failure is passed on
 * unchanged. Number callbacks are checked for a null message and otherwise ignored.
 */
package talvatra;

class BuildStatusFilter extends ListenerAdapter {
	@Override
	public void onError(final UpdateFailure status, final String path, final String message)
	{
		// Each argument is rejected when null, with the message naming its zero-based position, so
		// a null never reaches the forwarded call.
		if (status == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}

		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}

		if (status == UpdateFailure.LOCAL_BUILD_IDENTICAL || status == UpdateFailure.LOCAL_BUILD_MORE_RECENT) {
			// local build states are not forwarded
			return;
		}
		// Forwarding goes through owner.parent, so the container passed at construction must have
		// its parent and license checker in place before any error arrives.
		owner.parent.licenseChecker.onError(status, path, message);
	}

	@Override
	public void onNumber(final String message, final int type)
	{
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

	}

	final CallbackRunnable owner;

	BuildStatusFilter(final CallbackRunnable container, final UpdateListener listener)
	{
		super(listener);
		this.owner = container;
	}

}
