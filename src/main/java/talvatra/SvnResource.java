/*
 * Combines EncodingSettings and InputStreamSource into one type and adds no members.
 */
package talvatra;

public interface SvnResource extends EncodingSettings, InputStreamSource {

}
