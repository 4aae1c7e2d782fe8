/*
 * A background job that marks each revision entry true or false and hands the map to the
 * RevisionStateCache. It first walks every drive's model from the repository root and records, per
 * URL, the lowest revision among changed nodes. A revision is then true when any of its child
 * paths has a recorded minimum below the revision's timestamp.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

final class RevisionStateProcessor implements QueuedJob
{
  private final ProjectState project;
  private final RevisionStateCache callback;
  private final List changeSets;

  public RevisionStateProcessor( ProjectState project, List changeSets, RevisionStateCache callback )
  {
    this.changeSets = changeSets;
    this.project = project;
    this.callback = callback;
  }

  @Override
  public String getName()
  {
    return "Project-Transaction-Revision-State";
  }

  @Override
  public void run( @NotNull CancelToken callback )
  {
    if( callback == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    Map minRevisions = new HashMap();
    DriveApplicabilityList driveList = Log2.requireNonNull( project.getDriveList() );
    for( DriveApplicability entry : (Iterable<DriveApplicability>)driveList ) {
      // Each drive adds to the same minRevisions map, so a URL seen on several drives keeps the
      // smallest value.
      entry.getModel().visit( RepositoryPath.root, new RevisionVisitor( this, minRevisions ) );
    }
    Map result = new HashMap();
    for( Iterator it = changeSets.iterator(); it.hasNext(); ) {
      RevisionEntry change = (RevisionEntry)it.next();
      boolean cached = false;
      for( Iterator iit = change.getChildren().iterator(); iit.hasNext(); ) {
        RevisionChildEntry entry = (RevisionChildEntry)iit.next();
        Long min = (Long)minRevisions.get( entry.getPath() );
        if( min == null ) {
          continue;
        }
        // Example: minimums {p: 40} and a revision with timestamp 50 and child p gives true.
        // Timestamp 30 gives false. Children with no recorded minimum are skipped, so a revision
        // with none of them gets false.
        cached |= min < change.getTimestamp();
      }
      result.put( change, cached );
    }
    // The cache field receives the result, not the cancel token parameter that shares its name.
    this.callback.setStateMap( result );
  }

  /**
   * Records the smallest revision per URL. Only nodes with a URL and a content change other than
   * UNCHANGED count, and replaced file nodes are excluded.
   */
  static void collectMinRevisions( AbstractEntry entry, Map minRevisions )
  {
    ContentChange2 contentChange = entry.getContentChange();
    RepoUrl url = entry.getUrl();
    if( contentChange == null || url == null ) {
      return;
    }
    if( contentChange == ContentChange2.UNCHANGED ) {
      return;
    }
    if( entry instanceof FileNode2 ) {
      if( ((FileNode2)entry).getChangeType() == ChangeType.REPLACED ) {
        return;
      }
    }
    long time;
    // Added items count as revision 0, as do changed items without a revision, so any revision
    // touching them with a positive timestamp becomes true.
    if( contentChange == ContentChange2.ADDED ) {
      time = 0;
    }
    else {
      Long itemTime = entry.getRevision();
      if( itemTime == null ) {
        itemTime = new Long( 0 );
      }
      time = Log2.requireNonNull( itemTime );
    }
    // The value is merged with an earlier one for the same URL. For example, 12 then 7 leaves 7.
    Long min = (Long)minRevisions.get( url );
    if( min != null ) {
      time = Math.min( time, min );
    }
    minRevisions.put( url, time );
  }
}
