package vas.ussddatamenu.socialmediapkg_socialbundles;

/**
 * Mutable public fields for one request. PackageId and OperationType feed the package and
 * operation elements of the built XML.
 */
public class SocialMediaBean{
	public String FunctionID;
	public String ServiceName;
	public String ServiceType;
	public String msisdn;
	public String language;
	public String channelId;
	public String PackageId;
	public String OperationType;
}
