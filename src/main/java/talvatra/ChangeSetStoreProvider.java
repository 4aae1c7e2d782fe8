package talvatra;

// PLACEHOLDER P17
public interface ChangeSetStoreProvider {
}
