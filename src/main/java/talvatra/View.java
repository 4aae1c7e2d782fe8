/*
 * A view that can be refreshed either with defaults or with an explicit RefreshType and force
 * flag.
 */
package talvatra;

public interface View {
   void refresh();

   void refresh(RefreshType refreshType, boolean force);
}
