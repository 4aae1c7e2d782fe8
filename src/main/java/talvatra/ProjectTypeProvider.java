package talvatra;

public class ProjectTypeProvider {
}
