package talvatra;

public class NodeUtil {
}
