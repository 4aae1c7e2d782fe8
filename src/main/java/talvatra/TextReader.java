package talvatra;

public class TextReader {
}
