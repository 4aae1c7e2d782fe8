/*
 * Schedules the next fetch from the request's config, which must be non-null, then starts an
 * update fetch using the owner's policy, executor and license checker.
 */
package talvatra;

class RevisionGraphRefreshRunnable implements Runnable {
	final CallbackAdapter owner;
	final MajorInfo request;

	RevisionGraphRefreshRunnable(CallbackAdapter owner, MajorInfo request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		owner.parent.downloader.scheduleNextFetch(Log2.requireNonNull(request.getConfig()));
		owner.parent.downloader.fetchUpdate(false, owner.policy.isUpgradeInstallation(), owner.executor, owner.parent.licenseChecker, null);
	}
}
