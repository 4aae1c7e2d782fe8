/*
 * Finds directories in a working copy that are empty apart from deleted entries and schedules them
 * for Subversion removal. execute first scans the target with DirectoryStatusCollector.
 * findEmptyDirs then works out, bottom-up, which candidate directories become empty. removeDirs
 * rechecks each one with EmptyDirStatusCheck and removes them deepest first. One ISVNClient is
 * built per run and disposed at the end.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class EmptyDirRemover
   implements CommandExecutor
{
   private final LocalRoot target;

   public EmptyDirRemover( @NotNull LocalRoot source )
   {
      if ( source == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.target = source;
   }

   @Override
   @SneakyThrows
   public EdtRunnable execute( Context ctx, ResultHandler2 handler, RescanListener provider, CommandRequest request, CancelToken manager )
   {
      LOG.info( "Removing empty directories within " + this.target.getDisplayPath() );
      // The client is built for the session resolved from the request; the finally block disposes
      // it even when scanning or removal throws.
      ISVNClient client = ctx.clientFor( handler.resolveSession( request, manager ) ).buildClient();
      try
      {
         Map childrenByDir = new HashMap();
         Set emptyCandidates = new HashSet();
         collectStatus( this.target, childrenByDir, emptyCandidates, client );
         List removal = findEmptyDirs( childrenByDir, emptyCandidates );
         removeDirs( removal, request, client );
      }
      finally
      {
         client.dispose();
      }
      // No follow-up runnable is returned.
      return null;
   }

   @SneakyThrows
   private static void collectStatus( LocalRoot target, Map childrenByDir, Set result, ISVNClient adapter )
   {
      // Infinite depth, so every nested directory and file reaches the collector.
      adapter.status( target.getFile().getPath(), Depth.infinity, false, false, true, true, false, false, null, new DirectoryStatusCollector( childrenByDir, result ) );
   }

   private static List findEmptyDirs( Map childrenByDir, Set candidates )
   {
      List emptyDirs = new ArrayList();
      // Repeat until a pass makes no further parent directory empty
      boolean changes = true;
      while ( changes )
      {
         changes = false;
         // Iterates over a copy of the keys because qualifying entries are removed from
         // childrenByDir during the pass.
         Set childrenByRoot = new HashSet( childrenByDir.keySet() );
         Iterator dirsIter = childrenByRoot.iterator();
         while ( dirsIter.hasNext() )
         {
            File dir = (File) dirsIter.next();
            // A directory qualifies only when nothing non-deleted remains under it and it is
            // itself a candidate; a directory with local changes stays, and so keeps its parent
            // non-empty. Example: for a/b/c with c empty, c is taken first and b's list loses c. b
            // is then taken in this pass or a later one, if it is a candidate.
            if ( ((List) childrenByDir.get( dir )).size() > 0 )
            {
               continue;
            }
            if ( !candidates.contains( dir ) )
            {
               continue;
            }
            emptyDirs.add( dir );
            childrenByDir.remove( dir );
            List children = (List) childrenByDir.get( dir.getParentFile() );
            // When the parent has no entry, no other directory can become empty because of this
            // one, so the pass is not marked as changed.
            if ( children == null )
            {
               continue;
            }
            children.remove( dir );
            // Another pass is needed because the parent may now be empty but may already have been
            // visited in this pass.
            changes = true;
         }
      }
      return emptyDirs;
   }

   @SneakyThrows
   private static void removeDirs( List emptyDirs, CommandRequest request, ISVNClient adapter )
   {
      // Deepest paths first
      Collections.sort( emptyDirs, new FileAbsolutePathComparator() );
      // An ascending sort puts a parent before its children because its path is a prefix of
      // theirs; reversing therefore puts /w/a/b before /w/a, so children are removed first.
      Collections.reverse( emptyDirs );
      for ( int i = 0; i < emptyDirs.size(); i++ )
      {
         File dir = (File) emptyDirs.get( i );
         String path = dir.getAbsolutePath();
         // The step counter starts at 0, so progress runs from 0 up to one less than the total.
         request.setProgress( i, emptyDirs.size() );
         request.setText( "Processing " + dir );
         boolean[] deletedFlag = new boolean[1];

         try
         {
            // Only the directory and its immediate entries are rechecked, because the working copy
            // may have changed since the full scan.
            adapter.status( path, Depth.immediates, false, false, true, true, false, false, null, new EmptyDirStatusCheck( dir, deletedFlag ) );
         }
         catch ( RuntimeException e )
         {
            // The callback wraps the TalvaTraException in a runtime exception; it is unwrapped
            // here so callers see the original.
            if ( e.getCause() instanceof TalvaTraException )
            {
               throw (TalvaTraException) e.getCause();
            }
            throw e;
         }
         // A directory already scheduled for deletion is not removed a second time.
         if ( !deletedFlag[0] )
         {
            LOG.info( "Scheduling empty directory " + path + " for removal." );
            adapter.remove( Collections.singleton( path ), false, false, null, null, null );
         }
      }
   }

   /**
    * True for a directory whose text status is deleted, or normal with a property status of none
    * or normal. An added directory, or one with modified properties, returns false. Both status
    * callbacks use this test.
    */
   static boolean isRemovableDirectory( Status status )
   {
      if ( status.getNodeKind() != NodeKind.dir )
      {
         return false;
      }
      Status.Kind nodeStatus = status.getTextStatus();
      Status.Kind propStatus = status.getPropStatus();
      return nodeStatus == Status.Kind.deleted || (nodeStatus == Status.Kind.normal && (propStatus == Status.Kind.none || propStatus == Status.Kind.normal));
   }
}
