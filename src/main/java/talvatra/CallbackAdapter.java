package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Routes update-check results either to automatic handling or to the license checker's prompt,
 * depending on the update mode.
 */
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
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // Without a matching build config there is no follow-up action, so the user is always
      // prompted.
      BuildConfig preferred = UpdateChecker2.findBuildConfig( this.parent, file );
      Runnable after = preferred != null ? new DeferredRun( this, preferred ) : null;
      // Runs the follow-up silently only in automatic mode; otherwise it is passed to the prompt,
      // which may run it.
      if ( this.policy.getMode() == OutputMode.DOWNLOAD && after != null )
      {
         after.run();
      }
      else
      {
         this.parent.licenseChecker.check( file.getBuildNumber(), UpdateChecker2.describeNewVersion( file ), UpdateChecker2.referrerFor( this.parent, file ), UpdateChecker2.appendReferrer( this.parent, file.getDownloadUrl() ), after, this.policy );
      }
   }

   @Override
   public void onRevision( @NotNull RevisionInfo file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.parent.licenseChecker.check( file.getAuthor(), file.getPath(), file.getMessage(), UpdateChecker2.appendReferrer( this.parent, file.getUrl() ), this.policy );
   }

   @Override
   public void onMajor( @NotNull MajorInfo file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // A major upgrade is automated only in automatic mode and only when it is allowed. The work
      // goes to the notifier rather than running inline.
      if ( this.policy.getMode() == OutputMode.DOWNLOAD && UpdateChecker2.canUpgradeMajor( this.parent, file ) )
      {
         this.notifier.submit( new RevisionGraphRefreshRunnable( this, file ) );
      }
      else
      {
         this.parent.licenseChecker.check( file.getName(), file.getVersion(), file.getDate(), UpdateChecker2.describeLicense( this.parent.lastCheckDate, file, this.parent.licenseChecker ), UpdateChecker2.appendReferrer( this.parent, file.getDownloadUrl() ), this.policy );
      }
   }

   @Override
   public void onRepository( @NotNull RepositoryDescriptor file )
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // Repository descriptors are always passed on to the prompt, whatever the mode.
      this.parent.licenseChecker.check( file, this.policy );
   }
}
