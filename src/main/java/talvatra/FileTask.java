package talvatra;

public class FileTask {
}
