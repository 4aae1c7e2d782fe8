/*
 * Creates an authentication prompt bound to the given dialog displayer.
 */
package talvatra;

public interface AuthenticationPromptFactory
{
    AuthenticationPrompt createPrompt( DialogDisplayer dialogDisplayer );
}
