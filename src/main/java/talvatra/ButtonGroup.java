package talvatra;

public class ButtonGroup {
}
