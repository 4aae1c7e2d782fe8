package talvatra;

public class PasswordDialogs {
}
