package talvatra;

public abstract class SelectionState3 {
}
