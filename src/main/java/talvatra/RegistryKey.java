package talvatra;

public class RegistryKey {
}
