/*
 * Prepares and opens an interactive property editor for one repository node. execute fixes the
 * revision, fetches the node's properties, checks the node kind and, for a file, exports its
 * content to a temporary file. It returns an EditPropertiesCallback whose runInEdt calls
 * submitProperties to show a PropertiesEditor. When the user confirms, PropertyCommitTask uses
 * propertiesDiffer to decide whether to queue an ApplyPropertiesOperation.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class EditPropertiesOperation extends SubversionTask {

	final RepositoryPath location;

	private final RepositoryTarget nodeSource;

	private final StatusTarget store;

	final RepositoryController client;

	public EditPropertiesOperation(@NotNull RepositoryController client,
								   @NotNull ClientContext2 context,
								   @NotNull StatusTarget store, @NotNull DialogDisplayer displayer, @NotNull RepositoryPath location,
								   @NotNull RepositoryTarget nodeSource) {
		super(context, displayer);

		this.client = client;
		this.store = store;
		this.location = location;
		this.nodeSource = nodeSource;
	}

	@SneakyThrows
	@Override
	protected EdtRunnable execute(@NotNull Context ctx, @NotNull CommandRequest state, CancelToken progress) {
		RepoUrl targetUrl = this.nodeSource.getUrl();

		// A null revision on the target is resolved to the repository's latest revision here. The
		// property fetch, kind check and export therefore all use one fixed number.
		long targetRevision = resolveRevision(ctx, targetUrl, this.nodeSource.getRevision(), progress);

		Revision rev = Revision.getInstance(targetRevision);
		List nodeProps = PropertyFetcher.fetchProperties(targetUrl, rev, ctx);

		RemoteRepository repository = ctx.open(targetUrl, progress);
		CopyFrom info = new CopyFrom(targetUrl, targetRevision);
		NodeType type = AccessChecker.create(repository, info).getKind();

		// Any kind other than directory or file stops the task with TalvaTraException before a
		// temporary file is created.
		if (type.isNoneOf(NodeType.DIR, NodeType.FILE)) {
			throw new TalvaTraException("Can't edit properties of " + targetUrl.getPath() +
					" as it is neither file not directory.");
		}
		File tempFile = null;

		if (type == NodeType.FILE) {
			try {
				// The temporary file name is built from a fixed prefix, "r" plus the revision, and
				// the node's name.
				tempFile = TempFiles.createTempFile("repositoryEditProperties", "r" + rev, targetUrl.getName());

				repository.getFileByUrl(
						targetRevision,
						targetUrl,
						new FileOutputStream(tempFile),
						null);
			} catch (IOException e) {
				// Export failures surface as a TalvaTraException, so no callback is returned.
				throw new TalvaTraException(e);
			}
		}
		return new EditPropertiesCallback(this, nodeProps, info, type, tempFile);
	}

	final void submitProperties(@NotNull List props, @NotNull CopyFrom info,
								@NotNull NodeType type, File file, @NotNull DialogDisplayer lsnr) {
		List records = new LinkedList<>();

		// Each fetched entry is copied into a ContentRecord carrying its name, content and binary
		// flag for the editor.
		for (PropertyEntry2 record : (List<PropertyEntry2>) props) {
			ContentRecord data = new ContentRecord();

			data.setData(record.getContent(), record.isBinary());
			data.setName(record.getName());
			data.setContent(record.getContent());
			records.add(data);
		}
		FileContentSupplier supplier = null;

		// Only files get a content supplier, since directories have no temporary file.
		if (file != null) {
			supplier = new FileContentSupplier(this, file);
		}
		PropertiesEditor handler = new PropertiesEditor(RepositoryPaths.toRelativeString(info.getUrl().getPath()), supplier, records, type, this.store,
				this.client.getFieldContext().getPathTracker(), lsnr);

		// PropertyCommitTask receives the original props, so on confirmation it can compare them
		// with the edited list.
		handler.submit(new PropertyCommitTask(this, handler, props, lsnr, info, type));
	}

	/**
	 * Returns the given revision when present; otherwise it opens the repository and asks for its
	 * latest revision.
	 */
	private static long resolveRevision(@NotNull Context ctx, @NotNull RepoUrl url, @Nullable Long revision, CancelToken pr) {
		if (revision != null) {
			return revision.longValue();
		}
		return ctx.open(url, pr).getLatestRevision();
	}

	/**
	 * Returns true when the sizes differ, or when some entry in remains has no entry in props with
	 * the same name and text; order is ignored. Example: props [a=1, b=2] against remains [b=2,
	 * a=1] gives false, while remains [a=1, b=3] gives true because b=3 finds no match. Matching
	 * is not one to one: remains [a=1, a=1] against props [a=1, b=2] gives false.
	 */
	static boolean propertiesDiffer(@NotNull List props, @NotNull List remains) {
		if (remains.size() != props.size()) {
			return true;
		}
		for (PropertyEntry2 propertyEntry2 : (List<PropertyEntry2>) remains) {
			boolean anyEqual = false;

			for (PropertyEntry2 entry : (List<PropertyEntry2>) props) {
				if (Objects.equals(propertyEntry2.getName(), entry.getName()) &&
						Objects.equals(propertyEntry2.getText(), entry.getText())) {
					anyEqual = true;
					break;
				}
			}
			if (!anyEqual) {
				return true;
			}
		}
		return false;
	}
}
