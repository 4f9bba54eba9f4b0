/*
 * Holds a result code and an email address, both null until set.
 */
package vas.customerprofile.bean;

public class ContactEmailBean 
{

  public String resultCode = null;
  public String email = null;
  
  
}
