package talvatra;

public interface View {
   void onChange();

   void refresh(RefreshType refreshType, boolean force);
}
