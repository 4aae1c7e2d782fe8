package talvatra;

// P05 placeholder
public interface SelectionListener2 {
}
