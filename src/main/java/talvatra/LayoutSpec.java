package talvatra;

public class LayoutSpec {
}
