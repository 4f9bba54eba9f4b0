/*
 * Holds one line's details read from a lines-by-IMSI reply; text fields default to empty and the
 * error code to null.
 */
package vas.mcr.general.inquiry;

public class LinesByImsiBean {
	public String errorCode = null;
	public String voiceFlag = "";
	public String srvcAccNo = "";
	public String sim = "";
	public String puk2 = "";
	public String bbFlag = "";
	public String puk1 = "";
	public String msisdn = "";
	public String msimSimId = "";
	public String dataEnabled = "";
	public String imsi = "";
	public String activeStatus = "";
}
