package talvatra;

public class TrackerModel {
}
