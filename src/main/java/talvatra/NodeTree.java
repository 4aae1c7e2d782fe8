package talvatra;

public class NodeTree {
}
