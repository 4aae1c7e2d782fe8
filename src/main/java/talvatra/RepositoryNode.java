package talvatra;

public abstract class RepositoryNode {
}
