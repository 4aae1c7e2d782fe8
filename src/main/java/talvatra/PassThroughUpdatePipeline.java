/*
 * Identity UpdatePipeline: filter returns the given target set unchanged and finish does nothing.
 * UpdateOperation therefore updates every target it is given.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

public class PassThroughUpdatePipeline implements UpdatePipeline {
    @Override
    public Set filter(Set set, Context context, ClientNotifyListener logTarget) {
        return set;
    }

    @Override
    public void finish(Map map, Context context, ClientNotifyListener logTarget) {
    }
}
