package talvatra;

// PLACEHOLDER F23b
public class CachedLogAccess {
}
