/*
 * Opens a properties dialog for the change set under the current node and, once confirmed, saves
 * the edited properties. create builds the action only when the action context's expirable is
 * enabled. execute calls updateChangeSet, which first takes a snapshot of the change set while
 * holding the store lock. It then derives a repository URL from the common ancestor of the change
 * set's files and shows ChangeSetPropertiesDialog. A SaveChangeSetTask is attached as the confirm
 * handler, so it writes the results back after OK.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetPropertiesAction extends BaseActionHandler
{
	@Nullable
	public static ChangeSetPropertiesAction create( ActionState state_, HasTarget locator3, SpellCheckerSource store4,
													ChooserContext resolver5, ActionContext view6 )
	{
		// When the context has expired, no action is created and callers receive null instead.
		if ( !view6.getExpirable().isEnabled() )
		{
			return null;
		}

		return new ChangeSetPropertiesAction( state_, locator3, store4, resolver5, view6 );
	}

	private final HasTarget context;
	private final ChooserContext changeSetResolver;
	private final SpellCheckerSource changeSetStore;
	/**
	 * Package-visible so SaveChangeSetTask can reach the runner and client context through its
	 * outer reference.
	 */
	final ActionContext changeSetSource;

	private ChangeSetPropertiesAction( @NotNull ActionState state_, HasTarget locator3, @NotNull SpellCheckerSource store4,
									   ChooserContext resolver5, @NotNull ActionContext view6 )
	{
		super( state_ );
		context = locator3;
		changeSetResolver = resolver5;
		changeSetStore = store4;
		changeSetSource = view6;
		updateEnabledState();
	}

	@Override
	protected void execute( @NotNull ActionState state )
	{
		updateChangeSet( state );
	}

	@Override
	protected boolean isEnabled( @NotNull ActionState state )
	{
		if ( !super.isEnabled( state ) )
		{
			return false;
		}

		// The node is requested with true here, and updateChangeSet casts the same call's result.
		// The cast there relies on this check having enabled the action.
		return state.getNode( true ) instanceof ChangeSetHolder;
	}

	protected void updateChangeSet( @NotNull ActionState state_ )
	{
		// With no current project state or change-set store, nothing can be edited, so the action
		// silently does nothing.
		ProjectState changeEvent = changeSetSource.getChangeEvent();
		if ( changeEvent == null )
		{
			return;
		}
		ChangeSetStore changeSetStore = changeEvent.getChangeSetStore();
		if ( changeSetStore == null )
		{
			return;
		}

		DialogDisplayer displayer = changeSetSource.getDisplayer();
		ChangeSetHolder changeSetHolder = ( ChangeSetHolder )state_.getNode( true );

		HashSet<FileNode2> files;
		String message;
		boolean deleteWhenEmpty;
		boolean dropUncommittable;
		// All four values are read under the store lock so they come from one consistent state of
		// the change set. The item collection is copied into a new set, so the dialog does not
		// work on the change set's live collection.
		synchronized ( changeSetStore.getLock() )
		{
			ChangeSet changeSet = changeSetHolder.getChangeSet();
			files = new HashSet<FileNode2>( changeSet.getItems() );
			message = changeSet.getMessage();
			deleteWhenEmpty = changeSet.isDeleteWhenEmpty();
			dropUncommittable = changeSet.isDropUncommittable();
		}
		// The tree nodes matching the copied files are reduced to their common ancestor. That
		// ancestor's URL feeds the dialog's message history. If there is no common ancestor, the
		// URL stays null.
		FileNode2 commonAncestor = NodeUtil.getCommonAncestor( ( Collection )Selection.selectMatching( changeEvent.getFileTree(), files ) );
		RepoUrl url = commonAncestor != null ? commonAncestor.getInfo().getUrl() : null;

		ChangeSetPropertiesDialog dialog = new ChangeSetPropertiesDialog( files,
																		  message,
																		  deleteWhenEmpty,
																		  dropUncommittable,
																		  url,
																		  context,
																		  changeSetResolver,
																		  this.changeSetStore,
																		  displayer );
		// The task holds both the dialog and the holder, so on OK it can write the dialog's values
		// back into the change set.
		dialog.show( new SaveChangeSetTask( this, changeSetStore, changeSetHolder, dialog, changeEvent, displayer ) );
	}
}
