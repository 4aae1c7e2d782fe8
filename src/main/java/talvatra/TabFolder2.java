package talvatra;

public class TabFolder2 {
}
