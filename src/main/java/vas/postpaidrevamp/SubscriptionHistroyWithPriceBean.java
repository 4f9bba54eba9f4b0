/*
 * Plain public-field holder whose sCId and mSISDN fill the outgoing request's header and body.
 */
package vas.postpaidrevamp;

public class SubscriptionHistroyWithPriceBean {
	
	public String rqUID;
	public String sCId;	
	public String mSISDN;
}
