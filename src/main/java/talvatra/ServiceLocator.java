package talvatra;

public class ServiceLocator {
}
