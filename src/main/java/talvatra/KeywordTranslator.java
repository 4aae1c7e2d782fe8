/*
 * Rewrites each target's svn:keywords value. transform parses the current bytes into flags,
 * resolves every keyword through KeywordSettings.toKeywords and encodes the result again. For
 * example, a file expanding only Date, with settings Author SET, Date DONT_CHANGE and the rest
 * UNSET, ends with Author and Date expanded.
 */
package talvatra;

import java.util.Collection;

class KeywordTranslator extends PropertySetTask
{
  final KeywordSettings settings;
  final KeywordApplyCallback callback;

  KeywordTranslator( final KeywordApplyCallback callback, final Collection targets, final String name, final boolean force, final KeywordSettings settings )
  {
    super( targets, name, force );
    this.callback = callback;
    this.settings = settings;
  }

  @Override
  protected byte[] transform( final byte[] value )
  {
    final KeywordFlags flags = KeywordFormat.parse( PropertyEntry2.fromBytes( value ) );

    return PropertyEntry2.toBytes( settings.toKeywords( flags ).toKeywordString() );
  }
}
