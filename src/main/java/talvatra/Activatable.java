/*
 * Declares the one hook that switches an implementor active or inactive.
 */
package talvatra;

public interface Activatable {
    public abstract void setActive(boolean paramBoolean);
}
