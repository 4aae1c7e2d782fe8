package talvatra;

public class ChangeEvent2 {
}
