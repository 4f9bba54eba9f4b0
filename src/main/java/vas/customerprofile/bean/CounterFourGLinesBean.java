/*
 * Holds a result code, which starts null, and fourGCount, which starts as the string "0".
 */
package vas.customerprofile.bean;

public class CounterFourGLinesBean 
{
	public String resultCode = null;
	public String fourGCount = "0";
	public CounterFourGLinesBean()
	{
		super();
	}
}
