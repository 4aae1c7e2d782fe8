/*
 * Receives status entries from an infinite-depth scan and builds two collections: for each
 * directory, the list of entries directly inside it, and the set of directories that pass
 * EmptyDirRemover.isRemovableDirectory. Both collections belong to the caller and are filled in
 * place; findEmptyDirs reads them afterwards.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Status;

final class DirectoryStatusCollector
   implements StatusCallback
{
   final Map childrenByDir;
   final Set emptyCandidates;

   DirectoryStatusCollector( Map childrenByDir, Set result )
   {
      this.childrenByDir = childrenByDir;
      this.emptyCandidates = result;
   }

   @Override
   public void doStatus( String path, Status status )
   {
      File file = new File( status.getPath() );
      if ( status.getNodeKind() == NodeKind.dir )
      {
         // Every directory gets a key even before it has children, so a childless directory
         // appears with an empty list.
         List old = (List) this.childrenByDir.get( file );
         if ( old == null )
         {
            old = new ArrayList();
            this.childrenByDir.put( file, old );
         }
         if ( EmptyDirRemover.isRemovableDirectory( status ) )
         {
            this.emptyCandidates.add( file );
         }
      }

      // Deleted entries are not counted as children, so a directory whose only contents are
      // deleted still counts as empty.
      if ( status.getTextStatus() == Status.Kind.deleted )
      {
         return;
      }

      File parent = file.getParentFile();
      // A filesystem root has no parent to be recorded under.
      if ( parent == null )
      {
         return;
      }
      List siblings = (List) this.childrenByDir.get( parent );
      if ( siblings == null )
      {
         siblings = new ArrayList();
         this.childrenByDir.put( parent, siblings );
      }
      // The scanned root itself is also listed under its own parent directory.
      siblings.add( file );
   }
}
