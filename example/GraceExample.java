import vas.grace.GraceBean;
import vas.grace.GraceInquiryService;

/**
 * A caller's part for the grace inquiry: the MSISDN from the command line, the result printed.
 */
public class GraceExample {
	public static void main(String[] args) {
		GraceBean bean = new GraceBean();
		// args[0] is required; run without an argument, this throws
		// ArrayIndexOutOfBoundsException.
		bean.msisdn = args[0];
		bean.channel = "IVR";
		System.out.println(new GraceInquiryService().sendRequest(bean));
		System.exit(0);
	}
}
