package vas.ussddatamenu.internetbundles;

/**
 * Request fields for internet bundle subscriptions; operation may be left empty.
 */
public class InternetBundlesBean{
	public String FunctionID;
	public String ServiceName;
	public String ServiceType;
	public String msisdn;
	public String language;
	public String channelId;
	public String operation;
}
