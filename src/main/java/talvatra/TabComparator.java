package talvatra;

public class TabComparator {
}
