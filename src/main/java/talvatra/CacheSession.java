package talvatra;

public class CacheSession {
}
