package talvatra;

public class SelectionFactory2 {
}
