/*
 * Status callback that checks, just before removal, that one directory still qualifies. The
 * directory itself must pass isRemovableDirectory, and every other reported entry must be deleted.
 * A failure is raised as a TalvaTraException inside a WrappedException, which removeDirs unwraps.
 * On success the callback writes into the shared one-element array whether the directory is
 * already deleted.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.Status;

final class EmptyDirStatusCheck
   implements StatusCallback
{
   final File directory;
   /**
    * A one-element array, so the caller can read the result after status returns.
    */
   final boolean[] deletedFlag;

   EmptyDirStatusCheck( File dir, boolean[] deletedFlag )
   {
      this.directory = dir;
      this.deletedFlag = deletedFlag;
   }

   @Override
   public void doStatus( String path, Status status )
   {
      Status.Kind nodeStatus = status.getTextStatus();
      if ( new File( status.getPath() ).equals( this.directory ) )
      {
         if ( !EmptyDirRemover.isRemovableDirectory( status ) )
         {
            throw new WrappedException( new TalvaTraException( "Directory '" + this.directory + "' is modified." ) );
         }
         // Stays false if the directory's own entry is never reported.
         this.deletedFlag[0] = (nodeStatus == Status.Kind.deleted);
      }
      else if ( nodeStatus != Status.Kind.deleted )
      {
         throw new WrappedException( new TalvaTraException( "Directory '" + this.directory + "' is not empty now, but was before." ) );
      }
   }
}
