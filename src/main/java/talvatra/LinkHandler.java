package talvatra;

public class LinkHandler {
}
