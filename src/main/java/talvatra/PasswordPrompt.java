package talvatra;

public class PasswordPrompt {
}
