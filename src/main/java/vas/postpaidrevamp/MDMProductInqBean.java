/*
 * Carries the inputs MDMProductInquiry writes into its request; SrDate defaults to the bean's
 * creation time and df formats it to the second.
 */
package vas.postpaidrevamp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MDMProductInqBean {
	public SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	public String RequestorChannelId;
	public Date SrDate = new Date();
	public String productId;
	public String subCategory;
	public String dimension;
	public String slab;
	public String language;
	public String locale;
	public String packageId;	
}
