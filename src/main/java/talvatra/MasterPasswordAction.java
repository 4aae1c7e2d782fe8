package talvatra;

public class MasterPasswordAction {
}
