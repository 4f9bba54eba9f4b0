/*
 * Mutable holder passed through FavoriteNumberInterfaces: request inputs, then the error code, the
 * response string and comma-joined inquiry results. All fields start empty.
 */
package vas.favnumber;

public class FavoriteNumberBean {

	public String channelId 		= "";
	public String msisdn    		= "";
	public String favNumType		= "";
	public String favNumber			= "";
	public String replaceFavNumber 	= "";
	public String countryCode 		= "";
	public String operationMode 	= "";

	public String errorCode 		= "";
	public String responseStr 		= "";

	public String intFavNumber 		= "";
	public String natFavNumber 		= "";
	public String ssFavCountry 		= "";
}
