/*
 * Routes the four listener callbacks either to an immediate action or to a dialog opened through
 * the parent's licenseChecker. For releases and major versions the output mode of policy decides.
 * In DOWNLOAD mode, when the parent reports a usable upgrade, the work starts without asking.
 * Otherwise a dialog opens with texts and a referrer-tagged URL, all built by the parent. Revision
 * and repository events always open a dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CallbackAdapter
   extends EmptyListener
{
   final Callbacks notifier;
   final ProductImpl policy;
   final AuthenticationPrompt executor;
   final UpdateChecker2 parent;

   CallbackAdapter( UpdateChecker2 parent, Callbacks notifier, ProductImpl policy, AuthenticationPrompt executor )
   {
      this.parent = parent;
      this.notifier = notifier;
      this.policy = policy;
      this.executor = executor;
   }

   @Override
   public void onRelease( @NotNull ReleaseInfo file )
   {
      // Each callback rejects a null argument with IllegalArgumentException before it touches the
      // parent.
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      BuildConfig preferred = this.parent.fetchUpgradeInfo( file );
      // A null BuildConfig leaves after null, so DOWNLOAD mode runs nothing and the dialog gets no
      // follow-up action.
      Runnable after = preferred != null ? new DeferredRun( this, preferred ) : null;
      if ( this.policy.getMode() == OutputMode.DOWNLOAD && after != null )
      {
         after.run();
      }
      else
      {
         // Reached in any mode other than DOWNLOAD, and also in DOWNLOAD mode when
         // fetchUpgradeInfo returned null.
         this.parent.licenseChecker.openProgressDialog( file.getBuildNumber(), UpdateChecker2.describeNewVersion( file ), this.parent.describeUpgrade( file ), this.parent.appendReferrer( file.getDownloadUrl() ), after, this.policy );
      }
   }

   @Override
   public void onRevision( @NotNull RevisionInfo file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.parent.licenseChecker.openConfirmDialog( file.getAuthor(), file.getPath(), file.getMessage(), this.parent.appendReferrer( file.getUrl() ), this.policy );
   }

   @Override
   public void onMajor( @NotNull MajorInfo file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( this.policy.getMode() == OutputMode.DOWNLOAD && this.parent.canUpgradeMajor( file ) )
      {
         // The refresh is handed to notifier instead of running inline, unlike the release path.
         this.notifier.submit( new RevisionGraphRefreshRunnable( this, file ) );
      }
      else
      {
         this.parent.licenseChecker.openLayoutDialog( file.getVersion(), file.getMessage(), file.getNote(), UpdateChecker2.describeLicense( this.parent.lastCheckDate, file, this.parent.licenseChecker ), this.parent.appendReferrer( file.getUrl() ), this.policy );
      }
   }

   @Override
   public void onRepository( @NotNull RepositoryDescriptor file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.parent.licenseChecker.openEntryDialog( file, this.policy );
   }
}
