/*
 * One reward item from a rewards reply; Neqaty sets each field from the reply, and any field
 * except itemCode may be null.
 */
package vas.neqaty;

public class Item {
	public String itemCode ="";
	public String itemCategory ="";
	public String itemSubCat ="";
	public String itemUnit ="";
	public String descEnglish ="";
	public String descArabic ="";
	public String itemAmount ="";
	public String pointsRequired ="";
	public String eligible ="";
	
	
	
}
