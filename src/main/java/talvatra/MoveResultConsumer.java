/*
 * Callback that receives the set of move groups found by MoveCandidateCollector.
 */
package talvatra;

import java.util.Set;

public interface MoveResultConsumer
{
  void accept(final Set moves);
}
