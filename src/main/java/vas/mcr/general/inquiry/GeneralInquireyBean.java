/*
 * Holds the error code and line count from a general inquiry reply.
 */
package vas.mcr.general.inquiry;

public class GeneralInquireyBean {
	public String errorCode = null;
	public String noOfLines = null;
	
}
