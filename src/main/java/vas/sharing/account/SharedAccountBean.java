/*
 * Carries one request's inputs, which default to empty strings with lang set to A, plus the parsed
 * reply's error code, message and childList of ChildInfo entries, which stay null until a reader
 * fills them.
 */
package vas.sharing.account;

import java.util.ArrayList;

public class SharedAccountBean {
	public String parentMsisdn ="";
	public String childMsisdn ="";
	public String opertation ="";
	public String resourceName ="";
	public String sharingLimit ="";
	public String channelName ="";
	public String userId ="";
	public String lang ="A";
	public String customerType ="";
	
	public String errorCode = null;
	public String status = null;
	public String errorMsg = null;
	public ArrayList childList = null;

	public class ChildInfo{
		public String msisdn ="";
		public String resourceId ="";
		public String resourceValue ="";

	}
	
	
}
