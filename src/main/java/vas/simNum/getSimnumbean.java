/*
 * Holds one SIM inquiry's request and reply as public strings; systemID and errorCode start
 * preset.
 */
package vas.simNum;

public class getSimnumbean {
	
	
	public String  systemID ="12345_TEST";
	public String amountValue;
	public String type ;
	
	public String category;
	public String msisdn;
	public String language;
	public String responseStr;
	public String Simnumber  ;
	public String errorCode = "1111";

}
