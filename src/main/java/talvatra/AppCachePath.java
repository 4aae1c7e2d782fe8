package talvatra;

public class AppCachePath {
}
