package talvatra;

public interface ProjectManagerContext {
}
