package talvatra;

public class StoredPhrase {
}
