package talvatra;

import java.util.List;

public interface ContainerNodeApi extends Node3 {
    /**
     * Elements are containers. TrashSupport casts them to ContainerNodeApi.
     */
    List getChildren();
    /**
     * Elements are leaves. TrashSupport casts them to LeafNodeApi.
     */
    List getLeaves();
}
