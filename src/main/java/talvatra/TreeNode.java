package talvatra;

public class TreeNode {
}
