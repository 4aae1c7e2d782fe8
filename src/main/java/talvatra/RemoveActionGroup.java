/*
 * Action that delegates to the first of two handlers able to act on the current targets.
 * isApplicable picks that handler and stores it. Both perform methods use the stored handler, so
 * isApplicable must have returned true before either one runs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoveActionGroup
   extends ActionHandler2
{
   private final List handlers = new ArrayList();
   private CaseFixHandler currentHandler;

   /**
    * Returns null and creates nothing when the context's expirable is no longer available.
    */
   @Nullable
   public static RemoveActionGroup create( ActionState state, ActionContext context )
   {
      if ( !context.getExpirable().isAvailable() )
      {
         return null;
      }
      return new RemoveActionGroup( state, context );
   }

   private RemoveActionGroup( @NotNull ActionState state, @NotNull ActionContext context )
   {
      super( state, context );
      if ( state == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( context == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      // List order is priority order: CaseFixAction is asked before CleanUpTask.
      this.handlers.add( new CaseFixAction( context ) );
      this.handlers.add( new CleanUpTask( CaseFixMessages.getCommandName(), context ) );
      this.initialize();
   }

   @Override
   protected boolean isApplicable( ListTargets items, TargetSet target )
   {
      // Reset first, so a failed check never leaves behind a handler from an earlier call.
      this.currentHandler = null;
      for ( CaseFixHandler handler : (List<CaseFixHandler>) this.handlers )
      {
         if ( handler.isAvailable( items, target ) )
         {
            this.currentHandler = handler;
            break;
         }
      }
      return this.currentHandler != null;
   }

   @Override
   protected void performWithTargets( ActionState state, TargetSet target )
   {
      // currentHandler is the one chosen by the latest isApplicable call.
      this.currentHandler.refresh( target );
   }

   @Override
   protected void perform( ActionState state, ListTargets items )
   {
      this.currentHandler.execute( items );
   }
}
