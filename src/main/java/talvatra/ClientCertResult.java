package talvatra;

public class ClientCertResult {
}
