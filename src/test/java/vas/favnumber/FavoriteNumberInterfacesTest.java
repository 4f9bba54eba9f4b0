/*
 * Checks the FavoriteNumberInterfaces setting and inquiry calls, both of which return their RESP
 * string in responseStr. The setting call sends the bean's fields on the set queue and answers
 * without a staged reply. The inquiry reads an XML reply whose header ErrorCode decides between a
 * field list and the bare code.
 */
package vas.favnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class FavoriteNumberInterfacesTest {
	private static final String INQUIRY = ConstantsUtil.MOBILY_INQ_FAVORITE_NUMBER_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds the common bean with channel and line; each test adds what its own call needs.
	 */
	private static FavoriteNumberBean bean() {
		FavoriteNumberBean bean = new FavoriteNumberBean();
		bean.channelId = "IVR";
		bean.msisdn = "966500000061";
		return bean;
	}

	@Test
	public void settingCarriesTheNumbers() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_FAVNUMBERSET_BSL_REQUEST);
		FavoriteNumberBean bean = bean();
		bean.favNumType = "INT";
		bean.favNumber = "4420000000";
		bean.countryCode = "44";
		bean.operationMode = "ADD";
		assertEquals("RESP:0;", new FavoriteNumberInterfaces().setFavoriteNumberSetting(bean).responseStr);
		// No replacement number is set, so the request carries an empty ReplaceFavNumber element
		// between FavNumber and CountryCode.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_FAVNUMBERSET_BSL_REQUEST).contains("<LineNumber>966500000061</LineNumber>"
				+ "<FavNumberType>INT</FavNumberType><FavNumber>4420000000</FavNumber><ReplaceFavNumber /><CountryCode>44</CountryCode>"
				+ "<OperationMode>ADD</OperationMode>"));
	}

	@Test
	public void inquiryListsEveryNumber() throws Exception {
		StandIn.reply(INQUIRY, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ErrorCode>0000</ErrorCode></EE_EAI_HEADER>"
				+ "<InternationalFavouriteNumber>4420000000</InternationalFavouriteNumber><InternationalFavouriteNumber>4430000000</InternationalFavouriteNumber>"
				+ "<NationalFavouriteNumber>966500000062</NationalFavouriteNumber><SSFavoriteCountry>UK</SSFavoriteCountry></EE_EAI_MESSAGE>");
		// Repeated InternationalFavouriteNumber elements are joined with commas under one
		// INTFAVORITENUMBER key, and ErrorCode 0000 becomes 0.
		assertEquals("RESP:0:MSISDN,966500000061:INTFAVORITENUMBER,4420000000,4430000000:NATFAVORITENUMBER,966500000062:SSFAVORITECOUNTRY,UK;",
				new FavoriteNumberInterfaces().getFavoriteNumbersInquiry(bean()).responseStr);
		assertTrue(StandIn.request(INQUIRY).contains("<MSISDN>966500000061</MSISDN>"));
	}

	@Test
	public void inquiryErrorCode() throws Exception {
		StandIn.reply(INQUIRY, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ErrorCode>1204</ErrorCode></EE_EAI_HEADER></EE_EAI_MESSAGE>");
		// An ErrorCode other than 0000 returns the code alone.
		assertEquals("RESP:1204;", new FavoriteNumberInterfaces().getFavoriteNumbersInquiry(bean()).responseStr);
	}
}
