/*
 * Holds one MPOS merchant check: MSISDN input, fallback error code, reply string.
 */
package vas.mPos;

public class MPOSbean {
	public String systemID = "12345_TEST";
	public String amountValue;
	public String type;
	public String category;
	public String msisdn;
	public String language;
	public String responseStr;
	public String isvalid;
	public String errorCode = "1111";
}
