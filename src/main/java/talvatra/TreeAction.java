package talvatra;

public abstract class TreeAction {
}
