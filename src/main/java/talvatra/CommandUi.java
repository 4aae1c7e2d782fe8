package talvatra;

public class CommandUi {
}
