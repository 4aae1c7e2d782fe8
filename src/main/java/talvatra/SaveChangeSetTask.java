/*
 * Writes the properties dialog's results back to the change set and starts the commit. When OK is
 * confirmed, onAffirm runs under the store's lock: it copies the two flags into the change set and
 * submits a CommitChangeSetTask, using the dialog's message and the project state as the callback.
 */
package talvatra;

class SaveChangeSetTask extends OkCancelHandler
{

	final ChangeSetStore lock;
	final ChangeSetHolder changeSetData;
	final ChangeSetPropertiesDialog dialog;
	final ProjectState changeSetSource;
	final DialogDisplayer resultContext;
	final ChangeSetPropertiesAction outer;


	SaveChangeSetTask( ChangeSetPropertiesAction this_, ChangeSetStore changeSetStore,
								   ChangeSetHolder changeSetHolder, ChangeSetPropertiesDialog dialog_,
								   ProjectState changeEvent, DialogDisplayer displayer )
	{
		outer = this_;
		lock = changeSetStore;
		changeSetData = changeSetHolder;
		dialog = dialog_;
		changeSetSource = changeEvent;
		resultContext = displayer;
	}


	@Override
	protected void onAffirm()
	{
		synchronized ( lock.getLock() )
		{
			ChangeSet changeSet = changeSetData.getChangeSet();
			// The dialog's keepFiles value maps to delete-when-empty, and keepRemote maps to
			// drop-uncommittable, mirroring how ChangeSetPropertiesAction seeded the dialog.
			changeSet.setDeleteWhenEmpty( dialog.isKeepFiles() );
			changeSet.setDropUncommittable( dialog.isKeepRemote() );

			// The project state is passed twice, once as the repository and once as the completion
			// callback. The runner and client context come from the action context reached through
			// outer.
			outer.changeSetSource.getRunner().execute( new CommitChangeSetTask( changeSetSource,
																	 changeSet,
																	 dialog.getPath(),
																	 lock,
																	 changeSetSource,
																	 outer.changeSetSource.getClientContext(),
																	 resultContext, new CommitProgress() ) );
		}
	}

}
