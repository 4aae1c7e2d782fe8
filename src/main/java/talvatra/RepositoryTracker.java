package talvatra;

public class RepositoryTracker {
}
