/*
 * Shows a two-sided text comparison of a ContentRecord in a ChangesPreview. showDiff splits both
 * texts into lines, computes the difference with ComparePreviewTask and hands the result to the
 * view. applyBorder creates the view's control, and each SettingsChangeListener refreshes the
 * view's diff view.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.SettingsListener;

final class DiffPanelController
{
   @NotNull
   final ChangesPreview contentView;

   public DiffPanelController( @NotNull SvnContext2 svnContext )
   {
      if ( svnContext == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      MergeSourceProvider mergeSourceProvider = svnContext.getFileContext();
      // The preview is built once per controller and is shared with every SettingsChangeListener
      // this controller hands out.
      this.contentView = new ChangesPreview( false, mergeSourceProvider, svnContext.getHistoryCache(), null );
   }

   @NotNull
   public SettingsListener getChangeListener()
   {
      return new SettingsChangeListener( this );
   }

   public void showDiff( @Nullable ContentRecord contentRecord )
   {
      if ( contentRecord == null )
      {
         // A null record and an empty record both clear the view with no selection.
         this.contentView.showContent( null, null, null, SelectMode.NONE );
         return;
      }
      if ( contentRecord.isEmpty() )
      {
         this.contentView.showContent( null, null, null, SelectMode.NONE );
         return;
      }
      DiffData result;
      try
      {
         result = ComparePreviewTask.compare( null,
            splitLines( contentRecord.asText() ), false, BlockKind.NONE,
            splitLines( contentRecord.getOtherText() ), false, BlockKind.NONE,
            ViewSettings.DEFAULT, null, null, new ParseContext() );
      }
      catch ( ComputeException e )
      {
         // Wrapped in the unchecked BugException, so showDiff declares no checked exception;
         // showContent is not reached when the comparison fails.
         throw new BugException( e );
      }
      this.contentView.showContent( null, null, result, SelectMode.TO_FIRST_CHANGE );
   }

   public void applyBorder( Composite parent )
   {
      // This is an identity comparison. The border is drawn unless the parent's "miratra.border"
      // data is the Boolean.FALSE instance, so a missing key (null) also gives a border.
      boolean withBorder = parent.getData( "miratra.border" ) != Boolean.FALSE;
      this.contentView.createControl( parent, withBorder, null );
   }

   @Nullable
   private List splitLines( @Nullable final String content )
   {
      // A null text stays null and does not become an empty list, so compare receives null for a
      // missing side.
      if ( content == null )
         return null;

      final List result = new ArrayList();
      final BufferedReader reader = new BufferedReader( new StringReader( content ) );
      try
      {
         // readLine drops the \n, \r and \r\n terminators, and a trailing terminator adds no empty
         // line: "a\nb\n" gives [a, b], and "" gives an empty list.
         String line = reader.readLine();
         while ( line != null )
         {
            result.add( line );
            line = reader.readLine();
         }
      }
      catch ( final IOException e )
      {
         // An open StringReader does not fail on read, so any IOException here is treated as a
         // bug.
         throw new BugException( e );
      }
      return result;
   }
}
