package talvatra;

public abstract class TreeViewBase {
}
