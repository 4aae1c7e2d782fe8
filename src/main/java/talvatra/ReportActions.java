package talvatra;

public class ReportActions {
}
