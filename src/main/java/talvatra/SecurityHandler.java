package talvatra;

public interface SecurityHandler {
}
