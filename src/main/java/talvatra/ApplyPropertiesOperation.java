/*
 * Commits an edited set of properties on one file or directory as a new repository revision.
 * execute turns the entry list into a map and calls commitPropertyChange. That method opens the
 * repository, builds the svn:log revision property, and canonicalizes the node properties. It then
 * hands them to repository.commit inside an AlterNodeEditAction, and a RevisionCollector records
 * the revision the commit reports.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SVNUtil;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

final class ApplyPropertiesOperation extends SubversionTask {
	private final CopyFrom nodeInfo;

	private final NodeType nodeKind;

	private final List changes;

	private final String logMessage;

	public ApplyPropertiesOperation(@NotNull ClientContext2 context, @NotNull DialogDisplayer displayer, @NotNull CopyFrom nodeInfo,
									@NotNull NodeType nodeKind, @NotNull List changes, @NotNull String logMessage) {
		super(context, displayer);

		// Only files and directories are accepted; AlterNodeEditAction throws for any other kind.
		Log2.assertTrue((nodeKind == NodeType.FILE || nodeKind == NodeType.DIR));

		this.nodeInfo = nodeInfo;
		this.nodeKind = nodeKind;
		this.changes = changes;
		this.logMessage = logMessage;
	}

	@Override
	protected EdtRunnable execute(@NotNull Context ctx, @NotNull CommandRequest state, CancelToken progress) {
		// The committed revision number is discarded and null is returned, so no EdtRunnable
		// follows this task.
		commitPropertyChange(ctx, nodeInfo.getUrl(), this.nodeKind, nodeInfo.getRevision(), PropertyEntry2.toMap(this.changes), this.logMessage, progress);

		return null;
	}

	private long commitPropertyChange(@NotNull Context ctx, @NotNull RepoUrl targetUrl, @NotNull NodeType nodeType, long targetRevision, @NotNull Map properties, @NotNull String logMessage, CancelToken progress) {
		// Opens the URL stored in nodeInfo rather than targetUrl; execute passes that same URL as
		// targetUrl.
		RemoteRepository repository = ctx.open(nodeInfo.getUrl(), progress);

		// Turns the absolute URL into a path relative to the repository root, as the editor calls
		// expect. The assert only runs when assertions are enabled.
		RepositoryPath path = targetUrl.getRelativePath(repository.getRootUrl());
		assert path != null;


		// The message is normalized first and then encoded into the value stored under the svn:log
		// revision property.
		String message = LogFlags.normalize(logMessage);
		Map logProperties = new HashMap();

		logProperties.put("svn:log", LogFlags.encode(message));

		Map canonicalizedProps = canonicalizeProperties(path, nodeType, properties);
		AlterNodeEditAction editAction = new AlterNodeEditAction(this, nodeType, path, targetRevision, canonicalizedProps);

		List revisions = new ArrayList();

		repository.commit(editAction, logProperties, new RevisionCollector(this, revisions), null, true);

		// Reads the first revision that RevisionCollector appended. This relies on commit having
		// reported at least one revision before returning; get(0) on an empty list throws.
		return ((Long) revisions.get(0)).longValue();
	}

	@SneakyThrows
	private static Map canonicalizeProperties(@NotNull RepositoryPath targetDir, @NotNull NodeType nodeType, @NotNull Map properties) {
		NodeKind kind = NodeType.toNodeKind(nodeType);
		Map adjustedProperties = new HashMap();

		for (String propertyName : (Set<String>) properties.keySet()) {
			byte[] content = (byte[]) properties.get(propertyName);

			if (content != null) {
				if (LogFlags.needsCanonicalize(propertyName)) {
					content = SVNUtil.canonicalizeNodeProperty(propertyName, content, targetDir.getPath(), kind, null);
				}
				adjustedProperties.put(propertyName, content);
			}
		}

		return adjustedProperties;
	}
}
