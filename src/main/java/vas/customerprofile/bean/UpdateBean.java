/*
 * Carries an update's result code and error message, both null until set.
 */
package vas.customerprofile.bean;

public class UpdateBean 
{
	public String resultCode = null;
	public String errorMessage = null;
}
