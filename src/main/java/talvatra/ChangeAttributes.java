package talvatra;

// PLACEHOLDER P17
public class ChangeAttributes {
}
