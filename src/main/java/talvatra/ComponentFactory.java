package talvatra;

public class ComponentFactory {
}
