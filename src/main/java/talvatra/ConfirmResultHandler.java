package talvatra;

public interface ConfirmResultHandler {
}
