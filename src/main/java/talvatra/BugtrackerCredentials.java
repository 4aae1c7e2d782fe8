package talvatra;

public class BugtrackerCredentials {
}
