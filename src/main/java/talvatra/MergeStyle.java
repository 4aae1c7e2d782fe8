package talvatra;

// P05 placeholder
public abstract class MergeStyle {
}
