/*
 * Immutable record of a token's kind, text and offset.
 */
package talvatra;

@SuppressWarnings("WeakerAccess")
public class Token
{
	public final int kind;

	public final String text;

	public final int offset;

	public Token(int kind, String text, int offset)
	{
		this.kind = kind;
		this.text = text;
		this.offset = offset;
	}
}
