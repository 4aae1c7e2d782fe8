package talvatra;

public abstract class AbstractAction extends Action2 {
}
