/*
 * Queued task that loads log history for one entry's target by running a LogLoadTask inside its
 * own execute.
 */
package talvatra;

class MergeOperationTask extends SubversionTask {
	MergeOperationTask(PropertyUpdateNode n, ClientContext2 clientContext, DialogDisplayer dialogDisplayer, TreeLogEntry logEntry, long sourceRevision, StatusItem statusItem, RepoUrl sourceUrl, ClientContext2 context, DialogDisplayer dialogDisplayerInstance) {
		super(clientContext, dialogDisplayer);
		this.owner = n;
		this.entry = logEntry;
		this.revision = sourceRevision;
		this.item = statusItem;
		this.url = sourceUrl;
		this.clientContext = context;
		this.displayer = dialogDisplayerInstance;
	}

	@Override
	protected EdtRunnable execute(Context context, CommandRequest request, CancelToken callback) {
		ChangeTarget target = this.entry.getTarget();
		RepoUrl url = PathResolver2.resolve(target.getLocation(), context);
		if(url == null) {
			return null;
		} else {
			ChangeType changeType = this.entry.getChangeType();
			Long selection = PropertyUpdateNode.adjustRevision(changeType, this.revision);
			LocalRoot location = target.getLocation();
			RepositoryTarget selection1 = RepositoryTarget.of(this.url, selection);
			RevisionFilterFactory filterFactory = new RevisionFilterFactory(target.isDirectory(), location);
			RepoUrl sourceUrl = url;
			ItemVariant variant = this.item.getContext().getResolver();
			RepoUrl url2 = variant.resolve(this.url, true);
			RepoUrl url1 = LogLoadTask.resolveUrl(sourceUrl, url2);
			LogLoadTask logLoadTask = new LogLoadTask(selection1, sourceUrl, url1, false, this.owner.logContext, filterFactory, this.clientContext, this.displayer);
			return logLoadTask.execute(context, request, callback);
		}
	}

	final TreeLogEntry entry;
	final long revision;
	final StatusItem item;
	final RepoUrl url;
	final ClientContext2 clientContext;
	final DialogDisplayer displayer;
	final PropertyUpdateNode owner;
}
