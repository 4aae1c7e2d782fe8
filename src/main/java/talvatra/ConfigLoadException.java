package talvatra;

public class ConfigLoadException extends Exception {
}
