/*
 * Public fields that HajjAndUmrah reads to fill its promotion request XML.
 */
package vas.hajjandumrah;

public class HajjAndUmrahbean {

	public String FunId;
	public String MSISDN;
	public String PromoID;
	public String CustomerType;
	public String PackageID;
	public String RequestorUserId;
	
}
