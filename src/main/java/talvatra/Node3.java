package talvatra;

public interface Node3 {
    String getName();
    /**
     * Returns null at the root. Callers walk parents until they reach null.
     */
    Object getParent();
}
