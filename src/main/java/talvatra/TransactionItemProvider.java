/*
 * Supplies the selection of a transactions view to log operations. Entries come from the values of
 * the RevisionsView's revision and entry nodes, and each can be resolved to a LogTarget with
 * repository URLs and a revision. Every listing returns an empty list unless transactions mode is
 * active, meaning no FocusManager was given or its active name is "transactions". The constructor
 * hooks refresh handlers into the view and the FocusManager. setListener installs the ResultCache
 * that findEntryInfo consults.
 */
package talvatra;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionItemProvider extends SwitchableComponent implements LogSelection {
	@NotNull
	private final RevisionsView repository;
	@NotNull
	private final RevisionFilter state;
	@NotNull
	private final Defaults fileSystem;
	@NotNull
	private final SvnProvider context;
	@NotNull
	private final TransactionSource settings;
	@Nullable
	private final FocusManager view;
	/**
	 * Set through setListener; while it is null, findEntryInfo answers null.
	 */
	@Nullable
	private ResultCache listener;

	public TransactionItemProvider(@NotNull RevisionsView repository, @NotNull TransactionSource historySource, @Nullable FocusManager view, @NotNull RevisionFilter historyState, @NotNull Defaults fileSystem, @NotNull SvnProvider context) {
		if (historySource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		}
		this.view = view;
		this.repository = repository;
		this.state = historyState;
		this.fileSystem = fileSystem;
		this.settings = historySource;
		this.context = context;
		repository.addCallbacks(new RefreshHandler(this));
		repository.addListener(new ValueRefreshListener(this));
		if (view != null) {
			view.addChangeListener(new RefreshTrigger(this));
		}

	}

	/**
	 * Returns the value of each revision node, in the view's order. The list is empty outside
	 * transactions mode, or when the view returns null for its revision nodes.
	 */
	@Override
	@NotNull
	public List listEntries(boolean option) {
		List selectedNodes;
		if (!this.isTransactionsMode()) {
			selectedNodes = Collections.emptyList();
			if (selectedNodes == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return selectedNodes;
			}
		} else {
			selectedNodes = this.repository.getRevisionNodes();
			if (selectedNodes == null) {
				List entries = Collections.emptyList();
				if (entries == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				} else {
					return entries;
				}
			} else {
				List entries = new ArrayList();
				Iterator iterator = selectedNodes.iterator();

				while (iterator.hasNext()) {
					ObjectNode2 transactionNode = (ObjectNode2) iterator.next();
					entries.add(transactionNode.requireValue());
				}

				if (entries == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				} else {
					return entries;
				}
			}
		}
	}

	/**
	 * Collects entry-node values first, then revision-node values. A group that has nodes but
	 * whose flag is false makes the whole result empty, not just that group. With 2 entry nodes, 3
	 * revision nodes, includeEntries true and includeRevisions false, the result is empty. An
	 * empty group ignores its flag, so 0 entry nodes with includeEntries false still yields the 3
	 * revision values.
	 */
	@Override
	@NotNull
	public List listEntries(boolean includeEntries, boolean includeRevisions, boolean option) {
		List<?> runnable;
		if (!this.isTransactionsMode()) {
			runnable = Collections.emptyList();
			if (runnable == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return runnable;
			}
		} else {
			runnable = this.repository.getEntryNodes();
			List entries = new ArrayList<>();
			if (runnable.size() > 0) {
				if (!includeEntries) {
					List runnables = Collections.emptyList();
					if (runnables == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					} else {
						return runnables;
					}
				}

				for (ObjectNode2 runnable1 : (List<ObjectNode2>) runnable) {
					entries.add(runnable1.requireValue());
				}
			}

			runnable = this.repository.getRevisionNodes();
			if (runnable.size() > 0) {
				if (!includeRevisions) {
					List runnables = Collections.emptyList();
					if (runnables == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					} else {
						return runnables;
					}
				}

				for (ObjectNode2 node : (List<ObjectNode2>) runnable) {
					entries.add(node.requireValue());
				}
			}

			if (entries == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return entries;
			}
		}
	}

	/**
	 * Gathers all children of every revision first, then appends each entry-node value not already
	 * present by equals. Duplicates among the revisions' own children are kept. Example: revision
	 * R with children a and b, plus entry nodes b and c, gives [a, b, c].
	 */
	@Override
	@NotNull
	public List getAllEntries() {
		List<?> found;
		if (!this.isTransactionsMode()) {
			found = Collections.emptyList();
			if (found == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return found;
			}
		} else {
			found = this.repository.getEntryNodes();
			List found1 = new ArrayList<>();

			ObjectNode2 node;
			// The children are added in the loop's update clause, after the body has fetched the
			// node; each revision-node value must be a RevisionEntry.
			for (Iterator i1 = this.repository.getRevisionNodes().iterator(); i1.hasNext(); found1.addAll(((RevisionEntry) node.requireValue()).getChildren())) {
				node = (ObjectNode2) i1.next();
			}

			for (ObjectNode2 node1 : (List<ObjectNode2>) found) {
				RevisionChildEntry child = (RevisionChildEntry) node1.requireValue();
				if (!found1.contains(child)) {
					found1.add(child);
				}
			}

			if (found1 == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return found1;
			}
		}
	}

	/**
	 * Returns the given executor unchanged; this source adds no revision filter.
	 */
	@Override
	@NotNull
	public CommandExecutor filterRevisions(@NotNull CommandExecutor filter) {
		if (filter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			if (filter == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return filter;
			}
		}
	}

	/**
	 * A transaction's revision holds all its changes, as in a directory's log.
	 */
	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	@NotNull
	public LogOperationContext getRepositoryContext() {
		LogOperationContext context = this.settings.getSelected();
		if (context == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return context;
		}
	}

	/**
	 * Builds a new ClientContext on each call from the filter's output, the defaults and the
	 * provider's event bus.
	 */
	@Override
	@NotNull
	public ClientContext getTarget() {
		ClientContext model = SvnSession.createFromSource(this.state.getOutput(), this.fileSystem, this.context.getEventBus());
		if (model == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return model;
		}
	}

	/**
	 * A RevisionEntry is used as is; any other entry is cast to RevisionChildEntry and replaced by
	 * its parent. The location is the first source item covering the entry's path, else the
	 * resource's own location. The server URL is that location resolved against the root's layout.
	 * The last URL is the view's item state for the resource, else the server URL.
	 */
	@Override
	@NotNull
	public LogTarget findEntryState(@NotNull LogItem entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			RevisionEntry revision = entry instanceof RevisionEntry ? (RevisionEntry) entry : ((RevisionChildEntry) entry).getParent();
			FilteredResource user = revision.getResource();
			RepoUrl url = findMatching(this.settings, entry.getPath());
			RepoUrl selected = url != null ? url : user.getLocation();
			PathMatcher root = this.settings.getSelected().getRootLocation();
			RepoUrl serverUrl = LogLoadTask.selectNode(selected, root.findLayout(selected, false));
			CopyFrom copyFrom = new CopyFrom(entry.getPath(), this.repository.getRevisionOf(user));
			RepoUrl itemState = this.repository.getItemState(user);
			RepoUrl url2 = itemState != null ? itemState : serverUrl;
			LogTarget target = new LogTarget(copyFrom, selected, serverUrl, url2);
			if (target == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return target;
			}
		}
	}

	/**
	 * Returns null when no ResultCache is set; otherwise whatever the cache holds for the entry.
	 */
	@Override
	public PathRevision findEntryInfo(@NotNull LogItem entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			return this.listener != null ? this.listener.findValue(entry) : null;
		}
	}

	@Override
	public void refreshView() {
		// Once the view's top control is disposed, refreshing is skipped.
		if (this.repository.getTopControl().isDisposed()) {
			return;
		}

		super.refreshView();
	}

	public boolean isTransactionsMode() {
		return this.view == null || "transactions".equals(this.view.getActiveName());
	}

	@NotNull
	public RevisionsView getRepository() {
		return this.repository;
	}

	/**
	 * True once the transaction source has loaded, the inverse of isLoading.
	 */
	public boolean hasPendingChanges() {
		return this.settings.isLoaded();
	}

	/**
	 * True while the transactions are not loaded yet.
	 */
	public boolean isLoading() {
		return !this.settings.isLoaded();
	}

	/**
	 * The same as isLoading.
	 */
	public boolean isBusy() {
		return isLoading();
	}

	/**
	 * False outside transactions mode, even when the view holds revisions.
	 */
	public boolean hasChanges() {
		return this.isTransactionsMode() && this.repository.hasRevisions();
	}

	/**
	 * Null drops the result of the last computation, as when the project is detached.
	 */
	public void setListener(@Nullable ResultCache listener) {
		// The thread check runs before the field changes, and the refresh afterward redraws with
		// the new cache.
		SwtThreads.checkSwtThread();
		this.listener = listener;
		this.refreshView();
	}

	/**
	 * Returns the first source item, in list order, whose covers accepts the URL, or null when
	 * none does; with nested repository URLs the earlier one in the list wins.
	 */
	@Nullable
	private static RepoUrl findMatching(@NotNull TransactionSource historySource, @NotNull RepoUrl itemsUrl) {
		Iterator i = historySource.getItems().iterator();

		RepoUrl repositoryUrl;
		do {
			if (!i.hasNext()) {
				return null;
			}

			repositoryUrl = (RepoUrl) i.next();
		} while (!repositoryUrl.covers(itemsUrl));

		return repositoryUrl;
	}
}
