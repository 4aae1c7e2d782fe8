package talvatra;

public interface SvnResource extends EncodingSettings, StreamSource2 {

}
