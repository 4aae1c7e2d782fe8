/*
 * Commits a change set's files as a background Subversion task and then updates the change-set
 * store. execute lets a WorkingCopyRefresher perform the commit with the given message. It
 * computes which of the change set's files were not committed, then renames the stored change set
 * to the message and makes those leftover files active. Finally it returns a
 * CommitCompletionRunnable, which calls the owner callback.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;

import org.jetbrains.annotations.NotNull;

final class CommitChangeSetTask extends SubversionTask
{
	private final ProjectState repository;
	private final ChangeSet changeSet;
	private final ChangeSetStore lock;
	/**
	 * Package-visible so CommitCompletionRunnable can invoke it once the commit finishes.
	 */
	final ChangeSetCallback owner;
	private final String message;
	private final CommitProgress progress;

	public CommitChangeSetTask( ProjectState repo, ChangeSet changeSet_, String msg,
								ChangeSetStore store4,
								ChangeSetCallback view6,
								@NotNull ClientContext2 context, @NotNull DialogDisplayer r, CommitProgress progressCallback )
	{
		super( context, r );
		repository = repo;
		changeSet = changeSet_;
		lock = store4;
		owner = view6;
		message = msg;
		progress = progressCallback;
	}

	@Override
	protected EdtRunnable execute( Context context_, CommandRequest request,
								   CancelToken progressCallback ) throws CancelException, NotFoundException, ClientException
	{
        WorkingCopyRefresher refresher = new WorkingCopyRefresher( repository, repository );
		// The store's second lock covers both the commit and the bookkeeping. The main lock is
		// taken nested inside it, so the store update happens while the second lock is still held.
		synchronized ( lock.getSecondLock() )
		{
			Set<FileNode2> committedFiles = refresher.notifyChanged( message, changeSet.getItems(), changeSet.isDropUncommittable(), context_,
																	progress);
			// The files left over are the change set's items minus the committed ones. For
			// example, items {a, b, c} with committed {a, c} leave {b}.
			Set<FileNode2> stillSelectedFiles = new HashSet<FileNode2>( changeSet.getItems() );
			stillSelectedFiles.removeAll( committedFiles );

			synchronized ( lock.getLock() )
			{
                // The store entry is looked up, or created, from a descriptor of the committed
                // change set, so this works even if the entry is no longer present. It is then
                // renamed to the commit message.
                ChangeSet changeSet = lock.getOrCreate( ChangeSetDescriptor.fromChangeSet( this.changeSet ) );
                lock.rename( changeSet, message );
                lock.setActive( stillSelectedFiles, null, false );
			}
		}

		return new CommitCompletionRunnable( this );
	}

}
