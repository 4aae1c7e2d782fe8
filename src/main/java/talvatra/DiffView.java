package talvatra;

// PLACEHOLDER F23b
public interface DiffView {
}
