/*
 * Callbacks driven by Branch.render: onBranch with tie nodes, then onStep per step, and points.
 */
package talvatra;

import java.util.List;

public interface PathRenderer {
  void onStep(Step step, Projector iconPlacementStrategy);
  void readPoint(float[] point);
  void emitPoint(float x, float y);

  void onBranch(Branch branch, List points);
}
