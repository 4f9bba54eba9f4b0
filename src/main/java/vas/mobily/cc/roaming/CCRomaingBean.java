/*
 * Holds the error code and message parsed from a roaming reply.
 */
package vas.mobily.cc.roaming;

public class CCRomaingBean {
	
	public String errorCode = null;
	public String errorMessge = null;

}
