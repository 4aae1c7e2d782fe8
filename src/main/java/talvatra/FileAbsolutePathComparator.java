/*
 * Orders File objects by their absolute path strings using String.compareTo, which compares
 * character by character and is case-sensitive.
 */
package talvatra;

import java.io.File;
import java.util.Comparator;

final class FileAbsolutePathComparator
   implements Comparator
{
   public int compareAbsolutePaths( File o1, File o2 )
   {
      return o1.getAbsolutePath().compareTo( o2.getAbsolutePath() );
   }

   @Override
   public int compare( Object o1, Object o2 )
   {
      // Raw Comparator, so any argument that is not a File fails with ClassCastException.
      return this.compareAbsolutePaths( (File) o1, (File) o2 );
   }
}
