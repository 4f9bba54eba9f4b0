/*
 * Holds the four request values that Linesunderid.getRequest escapes into XML.
 */
package vas.linesunderid;

public class Linesunderidbean 
{
    public String keyType;
    public String keyValue;
    public String channelId;
    public String language;
}
