package talvatra;

// P05 placeholder
public class SyntaxHighlighter {
}
