package talvatra;

public class ActionSelection {
}
