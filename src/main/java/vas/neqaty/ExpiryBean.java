/*
 * Holds one points-expiry entry as three strings, each starting empty.
 */
package vas.neqaty;

public class ExpiryBean {
	public String earningMonth ="";
	public String expiryMonth ="";
	public String points ="";
}
