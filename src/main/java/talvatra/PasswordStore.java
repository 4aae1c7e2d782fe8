package talvatra;

public class PasswordStore {
}
