/*
 * Asks the MDM product service over MQ for a product's fees and returns them as a flat
 * '#'-separated string. getFees draws a request id, builds the request from an MDMProductInqBean
 * with getMDMProductInqRequest, sends it and waits on the customer profile response queue. It then
 * lets getFeeList collect the fee fields. On success the answer is "RESP:" followed directly by
 * the fee list and ";", and any exception gives "RESP:-1;".
 */
package vas.postpaidrevamp;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class MDMProductInquiry {
	/**
	 *  get mdm product details via MDM_PRODUCT_REQUEST_QUEUE queue
	 * @param bean MDM bean Object
	 * @return String product fees
	 */
	public String getFees(MDMProductInqBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {
			String request = getMDMProductInqRequest(bean,requestId);
			
		

			String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			// No "0:" status follows here, so one fee with type A and amount 10 reads as
			// "RESP:FeeType#A#FeeAmount#10#;".
			resp="RESP:";
			resp+=getFeeList(reply, "", requestId);
			resp+=";";

		} catch (Exception exp) {
			LoggingClass.logError("getProductInquiry - MSISDN:N/A "+", RequestId: "+requestId,exp);
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		// This log line reads bean.productId outside the try, so the bean must not be null.
		LoggingClass.logInfo("getProductInquiry - MSISDN:N/A , Product id:"+bean.productId+", RequestId: "+ requestId 
				+" Processing Time [" + (endTime - startTime)+ " ms] RESPONSE: " + resp);

		return resp;

	}
	/**
	 * prepare MDM request
	 * @param bean
	 * @return mdmRequest
	 */
	protected String getMDMProductInqRequest(MDMProductInqBean bean,String requestId) {
		// The transaction id joins the channel id and request id, as in CH_1234567891000; SrDate
		// is the bean's creation time formatted by its df, not the time of sending.
		String req = "<MOBILY_BSL_SR>"+
							"<SR_HEADER>"+
							"<MsgFormat>MDM_Product_Inq</MsgFormat>"+
							"<MsgVersion>1</MsgVersion>"+
							"<RequestorChannelId>"+bean.RequestorChannelId+"</RequestorChannelId>"+
							"<RequestorChannelFunction>MDM_Product_Inq</RequestorChannelFunction>"+
							"<RequestorSecurityInfo>Secure</RequestorSecurityInfo>"+
							"<ChannelTransactionId>"+bean.RequestorChannelId+"_"+requestId+"</ChannelTransactionId>"+
							"<SrDate>"+bean.df.format(bean.SrDate)+"</SrDate>"+
							"</SR_HEADER>"+
							"<MDMUser>subsidy</MDMUser>"+
							"<ProductId>"+bean.productId+"</ProductId>    <!-- Supplementary Service Id -->"+
							"<ProductIdSystem/>"+ 
							"<InquiryLanguage>"+
							"<Language>1100</Language>"+
							"<Locale/>"+
							"</InquiryLanguage>";
		// A non-null subCategory asks for fee ids 1, 2 and 8 under one condition built from
		// subCategory and dimension, which is empty when null or blank. A null subCategory asks
		// for ids 1, 2 and 3 with UndimensionalPricesOnly and no conditions. A null packageId or
		// slab is written as the text "null".
		req+=bean.subCategory!=null?"<OutputFilter><PackageId>"+bean.packageId+"</PackageId>"+						
							"<FeeIds>"+
							"<Id>1</Id>"+
							"<Id>2</Id>"+
							"<Id>8</Id>"+
							"</FeeIds>"+
							"<ConditionList>"+
							"<Condition>"+
							"<ConditionValue>"+bean.subCategory+"</ConditionValue>"+
							"<ConditionDimension>"+ ((bean.dimension!=null && bean.dimension.length()>0)?bean.dimension:"")+"</ConditionDimension>"+
							"<ConditionMessuringUnit/>"+
							"</Condition>"+
							"</ConditionList>"+
							"<Product>"+
							"<ProductType/>"+
							"<ProductId/>"+
							"<Slab>"+bean.slab+"</Slab>    <!-- Slab details if required else no need -->"+
							"<ProductIdSystem/>"+
							"</Product>"+
							"</OutputFilter>":"<OutputFilter>"+
												"<PackageId>"+bean.packageId+"</PackageId>           <!-- Business Package Id -->"+
												"<FeeType/>"+
												"<FeeIds>"+
											"<Id>1</Id>"+
											"<Id>2</Id>"+
											"<Id>3</Id>"+
												"</FeeIds>"+
												"<UndimensionalPricesOnly/>"+
												"<ConditionList/>"+
												"<Product>"+
												"<ProductType/>"+
												"<ProductId/>"+
												"<Slab>"+bean.slab+"</Slab>    <!-- Slab details if required else no need -->"+
												"<ProductIdSystem/>"+
												"</Product>"+
												"</OutputFilter>";
		req+= "</MOBILY_BSL_SR>";
		return req;
	}

	/**
	 * parse response of MDM
	 * @param response
	 * @param msisdn
	 * @param requestId
	 * @return
	 */
	String getFeeList(String response, String msisdn, String requestId) throws Exception {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn,requestId);			
			
			Node rootNode = null;

			// Reads children of the first MOBILY_BSL_SR element; a missing one throws, and the
			// caller answers "RESP:-1;".
			rootNode = doc.getElementsByTagName("MOBILY_BSL_SR").item(0); 
																		
																		
			// Walks MOBILY_BSL_SR, then each Product, then each FeeList and each fee in it,
			// matching by node name so text nodes between tags are passed over.
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node element = nl.item(i);

				if (nl.item(i).getNodeName().equals("Product")) {
					NodeList innerNl = element.getChildNodes();
					
					for(int cnt=0;cnt<innerNl.getLength();cnt++){
						// Prints the name of every child of a Product to standard output on each
						// call.
						System.out.println(innerNl.item(cnt).getNodeName());
						if(innerNl.item(cnt).getNodeName().equals("FeeList")){
							 
							Element feeList = (Element) innerNl.item(cnt);
							NodeList nestedInnerNl = feeList.getChildNodes();
							
							for(int j=0;j<nestedInnerNl.getLength();j++){
								Node fee=nestedInnerNl.item(j);
								NodeList atts=fee.getChildNodes();
								for(int k=0;k<atts.getLength();k++){
									// Only element children are read; FeeType, FeeDescription and
									// FeeAmount are appended as name#value# in document order, and
									// other fields are skipped.
									if(atts.item(k) instanceof Element){
										Element feeField=(Element) atts.item(k);
										// An empty fee tag has no child and throws.
										if(feeField.getTagName().equals("FeeType") || feeField.getTagName().equals("FeeDescription") || feeField.getTagName().equals("FeeAmount") )
											res+=feeField.getTagName().toString()+"#"+feeField.getFirstChild().getNodeValue().toString()+"#";
									}
								}
							}
						}
					}
				}

			}
			return res;

		} catch (Exception e) {
			System.out.println("exception"+e.getMessage());
			e.printStackTrace();
			throw e;
		}

	}
	
	// create unique request id
	private static int id = 1000;
	/**
	 * Returns the current time in ms followed by a counter that runs from 1000 to 9999 and then
	 * wraps; synchronized so concurrent calls do not read and bump id at the same time.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime()))
				.append(id++).toString();
	}
}
