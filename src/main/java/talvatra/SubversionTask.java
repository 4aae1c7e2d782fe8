/*
 * Base for actions that run one Subversion operation. create opens a session from the client
 * context, hands it to the subclass's execute and closes it afterwards whatever happens. A
 * SubversionException becomes a null result: it is only logged when the cancel token is set, and
 * otherwise reported through the error displayer unless the exception itself counts as a
 * cancellation.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

import com.miratra.app.gui.SwtThreads;

public abstract class SubversionTask implements ActionFactory {
   public static final Logger2 log = Loggers.getLogger("talvatra.runnable");
   public static final Logger2 LOGGER = log;
   private final ClientContext2 context;
   private final DialogDisplayer errorHandler;

   protected abstract EdtRunnable execute(Context session, CommandRequest progress, CancelToken cancelFlag) throws SubversionException;

   /**
    * Must be called off the SWT thread, as the check enforces; exceptions that count as
    * cancellation are dropped without a report.
    */
   public static void handleError(SubversionException exception, DialogDisplayer displayer) {
      SwtThreads.checkNotSwtThread();
      if (!TalvaTraException.isCancelled(exception)) {
         ExceptionReporter.reportSvnError(exception, displayer, log);
      }
   }

   protected SubversionTask(ClientContext2 context, DialogDisplayer errorHandler) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (errorHandler == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.context = context;
         this.errorHandler = errorHandler;
      }
   }

   public final EdtRunnable create(CommandRequest progress, CancelToken cancelFlag) {
      if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (cancelFlag == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // The session is opened before the try, so a failure while opening it skips close and
         // escapes create.
         Context session = this.context.openContext();

         EdtRunnable result;
         try {
            result = this.execute(session, progress, cancelFlag);
         } catch (SubversionException e) {
            this.reportError(cancelFlag, e);
            return null;
         } finally {
            session.close();
         }

         return result;
      }
   }

   private void reportError(CancelToken cancelFlag, SubversionException exception) {
      if (cancelFlag == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // A set cancel token keeps the failure out of the displayer; it is written to the log at
         // error level only.
         if (cancelFlag.isCancelled()) {
            log.error(exception.getMessage(), exception);
         } else {
            handleError(exception, this.errorHandler);
         }

      }
   }

   /**
    * Neither getter's null check can fail after construction, since the constructor rejects null
    * and the fields are final.
    */
   protected final DialogDisplayer getErrorHandler() {
      DialogDisplayer handler = this.errorHandler;
      if (handler == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return handler;
      }
   }

   protected final ClientContext2 getContext() {
      ClientContext2 provider = this.context;
      if (provider == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return provider;
      }
   }
}
