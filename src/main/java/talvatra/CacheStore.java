package talvatra;

public class CacheStore {
}
