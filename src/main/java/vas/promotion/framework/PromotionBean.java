/*
 * Carries the request and response fields for a promotion lookup or change on one subscriber, with
 * nested Promotion entries for individual subscriptions.
 */
package vas.promotion.framework;

import java.util.ArrayList;

public class PromotionBean{

	public static class Promotion{
		/**
		 * All text fields start empty except mdmId and productId, which start null.
		 */
		public String promotionId = "";
		public String subscriptionDate = "";
		public String endDate = "";
		public String subscriptionStatus = "";
		public String mdmId;
		public String productId;
	}

	public String channelId = "";
	public String msisdn = "";
	public String showExpiredSubscription = "";
	/**
	 * A raw list that starts null, not empty, so code reading it must check for null before
	 * iterating.
	 */
	public ArrayList promotionList = null;
	public String statusCode = "";
	public String responseStr = "";
	public String selectedPromoId = "";
	public String service = "";
	public String funcId = "";
        public String apmsisdn = "";
}//PromotionBean
