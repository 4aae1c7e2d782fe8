package talvatra;

public class ChangeSetList {
}
