package talvatra;

public class ChangeSet2 {
}
