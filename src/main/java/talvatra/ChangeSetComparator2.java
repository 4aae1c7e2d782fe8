/*
 * Orders filtered resources by whether they are in the loader's knownItems set from its last
 * reload, and must run on the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.Comparator;

class ChangeSetComparator2 implements Comparator<FilteredResource>
{
  final ChangeSetLoader loader;

  ChangeSetComparator2( ChangeSetLoader loader )
  {
    this.loader = loader;
  }

  @Override
  public int compare( FilteredResource e1, FilteredResource e2 )
  {
    SwtThreads.checkSwtThread();

    return Comparators.compare( loader.knownItems.contains( e1 ), loader.knownItems.contains( e2 ) );
  }
}
