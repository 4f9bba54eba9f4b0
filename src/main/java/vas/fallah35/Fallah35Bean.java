/*
 * Public-field holder for the MSISDN, customer type and channel that go into the force-renewal
 * request.
 */
package vas.fallah35;

public class Fallah35Bean {

	public String msisdn;
	public String customerType;
	public String channel;
}
