/*
 * Callbacks from CompareBlockBuilder: optional raw diff blocks, then refined ranges with their
 * per-line diff map.
 */
package talvatra;

import java.util.List;
import java.util.Map;

public interface BlockListener
{
   void onBlocksReady(List blocks, CompareBlockBuilder builder);

   void onBlocksMapReady(List ranges, Map blockMap, CompareBlockBuilder builder);
}
