/*
 * Holds one overdraft request's values as public strings; duration defaults to "1" with unit "M".
 */
package vas.vad;

public class OverdraftBean {

	public static final String MB = "MB";
	public static final String SAR = "SAR";
	public String systemID;
	public String amountValue;
	public String type;
	public String category;
	public String msisdn;
	public String language;
	public String duration =  "1";
	public String durationUnit  =  "M";
}
