package talvatra;

public abstract class ActionSource {
}
