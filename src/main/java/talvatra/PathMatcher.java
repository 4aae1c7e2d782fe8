package talvatra;

public interface PathMatcher {
}
