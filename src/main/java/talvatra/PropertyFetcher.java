/*
 * Reads Subversion properties of a working-copy file or a repository URL through the context's
 * client and turns them into PropertyEntry2 lists. The static helpers can be used on their own. As
 * an Operation, perform collects WORKING-revision properties of the target, either one named
 * property or all of them, and passes them to the subclass's buildResult.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;

public abstract class PropertyFetcher
   implements Operation
{
   private final LocalRoot target;
   /**
    * Passed as the property name to collectProperties; null requests every property.
    */
   private final String path;

   public static PropertyEntry2 fetchProperty( @NotNull File file, String name, Revision revision, boolean force, Context ctx ) throws SubversionException
   {
      if ( file == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      byte[] content = ctx.getClient().getFileContentOf( file, name, revision, force );
      // Null content from the client means the property is absent, which gives null instead of an
      // entry.
      return (content != null ? PropertyEntry2.createFromContent( name, content ) : null);
   }

   public static PropertyEntry2 fetchPropertyFor( @NotNull LocalRoot source, String name, Revision revision, Context ctx ) throws SubversionException
   {
      if ( source == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // force is always false on this path.
      return fetchProperty( source.getFile(), name, revision, false, ctx );
   }

   public static List fetchProperties( RepoUrl target, Revision revision, Context ctx )
   {
      // The same revision is passed for both revision arguments.
      return PropertyEntry2.fromMap( ctx.getClient().getPropertiesRemote( target, revision, revision ) );
   }

   @SneakyThrows
   public static List fetchPropertiesFor( LocalRoot target, Revision reference, Context ctx )
   {
      return listProperties( target.getFile(), reference, false, ctx );
   }

   public static List listProperties( File file, Revision revision, boolean force, Context ctx ) throws SubversionException
   {
      // Only WORKING and BASE are accepted, and the check goes through Log2.assertTrue.
      Log2.assertTrue( revision == Revision.WORKING || revision == Revision.BASE );
      return PropertyEntry2.fromMap( ctx.getClient().getInheritedProperties( file, revision, revision, force ) );
   }

   @SneakyThrows
   public static List collectProperties( LocalRoot target, @Nullable String name, Revision revision, Context ctx )
   {
      Log2.assertTrue( revision == Revision.WORKING || revision == Revision.BASE );
      List result = new ArrayList();
      // With a name, the list holds at most one entry and is empty when the property is not set;
      // without a name it holds every property returned.
      if ( name != null )
      {
         PropertyEntry2 property = fetchPropertyFor( target, name, revision, ctx );
         if ( property != null )
         {
            result.add( property );
         }
      }
      else
      {
         result.addAll( fetchPropertiesFor( target, revision, ctx ) );
      }
      return result;
   }

   protected PropertyFetcher( @NotNull LocalRoot target, @Nullable String path )
   {
      if ( target == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.target = target;
      this.path = path;
   }

   /**
    * perform calls this with the target, the collected list (possibly empty) and the same context.
    */
   protected abstract EdtRunnable buildResult( @NotNull LocalRoot root, @NotNull List properties, @NotNull Context ctx );

   @Override
   public EdtRunnable perform( Context ctx, CommandRequest request, CancelToken handler )
   {
      // Always the WORKING revision, so uncommitted property changes are included.
      List values = collectProperties( this.target, this.path, Revision.WORKING, ctx );
      return buildResult( this.target, values, ctx );
   }
}
