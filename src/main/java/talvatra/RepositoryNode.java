package talvatra;

public class RepositoryNode extends BrowserNode {
}
