package talvatra;

public abstract class AbstractTask {
}
