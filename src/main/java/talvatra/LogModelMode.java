package talvatra;

// P05 placeholder
public enum LogModelMode {
}
