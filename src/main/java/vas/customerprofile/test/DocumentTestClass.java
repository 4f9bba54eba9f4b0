/*
 * Runs a stand-alone check of the XML parsing helpers against one fixed service response held in a
 * string literal. The main method builds that response and hands the same text first to
 * ParserUtil.parseXMLString and then to ParserUtil.getPackageInformation. It then prints the
 * packageId field of the bean the second call returns. Nothing is read from the command line,
 * files or the network, so every run feeds the identical input. Any Exception raised along the way
 * is caught in one place, so a failing parse shows up as a printed trace rather than an uncaught
 * exception.
 */
package vas.customerprofile.test;

import vas.customerprofile.bean.PackageInformationBean;
import vas.customerprofile.util.ParserUtil;

/**
 * Holds only the static entry point and has no fields or instance state, so there is nothing to
 * construct or reset between runs.
 */
public class DocumentTestClass {

	/**
	 * Ignores args entirely, because the sample input is fixed in the code; to try other input,
	 * edit the literal below. Both helper calls pass null for their second and third parameters,
	 * so this run exercises ParserUtil only with those two arguments left null.
	 */
	public static void main(String[] args) {
		// A single try covers building the string, both parser calls and the print. An exception
		// in the first call therefore skips the second call and the print entirely, and one in the
		// second call skips the print.
		try {
			// Builds the response by concatenating literals that contain tabs but no newline
			// characters, so the whole document is one line with tab-only text between elements.
			// It holds a ResponseControl block with ResultCode SUCCESS and a TxResponse whose
			// ResponseObject contains one ProductBObj. That ProductBObj has eight
			// ProductAdminSysKeyBObj children, each with its own TCRMExtension block. Two children
			// lack ProductAdminSysKeyConcatenated and ProductAdminSysKeyPartOne. Two
			// AdminSystemValue texts end in a space, which stays part of the text unless a reader
			// trims it.
			String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<TCRMService xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
					" xsi:noNamespaceSchemaLocation=\"mobilyResponse.xsd\">"+
					"\t<ResponseControl>"+
					"\t\t<ResultCode>SUCCESS</ResultCode>"+
					"\t\t<ServiceTime>2185</ServiceTime>"+
					"\t\t<DWLControl>"+
					"\t\t\t<clientSystemName>Siebel</clientSystemName>"+
					"\t\t\t<requesterLanguage>100</requesterLanguage>"+
					"\t\t\t<requesterLocale>en</requesterLocale>"+
					"\t\t\t<requesterName>IvrIntegration</requesterName>"+
					"\t\t\t<requestID>800001</requestID>"+
					"\t\t</DWLControl>"+
					"\t</ResponseControl>"+
					"\t<TxResponse>"+
					"\t\t<RequestType>getProductInstanceComposite</RequestType>"+
					"\t\t<TxResult>"+
					"\t\t\t<ResultCode>SUCCESS</ResultCode>"+
					"\t\t</TxResult>"+
					"\t\t<ResponseObject>"+
					"\t\t\t<ProductBObj>"+
					"\t\t\t\t<DWLStatus>"+
					"\t\t\t\t\t<Status>0</Status>"+
					"\t\t\t\t</DWLStatus>"+
					"\t\t\t\t<ComponentID>4084</ComponentID>"+
					"\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t<ProductTypeId>6</ProductTypeId>"+
					"\t\t\t\t<Name>7ala International</Name>"+
					"\t\t\t\t<ProductStructureType>1</ProductStructureType>"+
					"\t\t\t\t<ProductStructureValue>Standalone</ProductStructureValue>"+
					"\t\t\t\t<ProductLastUpdateDate>2012-01-21 17:16:08.0</ProductLastUpdateDate>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000003796</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>10</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>Loyalty </AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1393</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:25:50.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000003796</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000003296</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>20</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>mGate</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1393</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:24:58.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000003296</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000002796</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>2</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>MCR</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1393</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:24:12.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000002796</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000002296</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>3</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>CRCC</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:23:23.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000002296</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000001296</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>14</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>Intelligent Network</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1393</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:22:35.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000001296</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000001796</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>21</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>Mediation Provisioning</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1393</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:22:35.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000001796</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000000796</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>8</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>Billing </AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:19:38.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000000796</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t\t<ProductAdminSysKeyBObj>"+
					"\t\t\t\t\t<ComponentID>3500315</ComponentID>"+
					"\t\t\t\t\t<ProductAdminSysKeyId>10000000296</ProductAdminSysKeyId>"+
					"\t\t\t\t\t<ProductId>10000000296</ProductId>"+
					"\t\t\t\t\t<AdminSystemType>1</AdminSystemType>"+
					"\t\t\t\t\t<AdminSystemValue>Siebel</AdminSystemValue>"+
					"\t\t\t\t\t<ProductAdminSysKeyConcatenated>1-5E01OV1</ProductAdminSysKeyConcatenated>"+
					"\t\t\t\t\t<ProductAdminSysKeyPartOne>1-5E01OV1</ProductAdminSysKeyPartOne>"+
					"\t\t\t\t\t<ProductAdminSysKeyLastUpdateDate>2012-01-21 17:17:00.0</ProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t<TCRMExtension>"+
					"\t\t\t\t\t\t<ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
					"\t\t\t\t\t\t<XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeypkId>10000000296</XProductAdminSysKeypkId>"+
					"\t\t\t\t\t\t\t<CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
					"\t\t\t\t\t\t\t<SyncFlag>N</SyncFlag>"+
					"\t\t\t\t\t\t\t<ProductLastChangesDate>2012-01-21 18:16:53.0</ProductLastChangesDate>"+
					"\t\t\t\t\t\t\t<XProductAdminSysKeyLastUpdateDate>2012-01-21 18:16:53.206235</XProductAdminSysKeyLastUpdateDate>"+
					"\t\t\t\t\t\t</XProductAdminSysKeyBObjExt>"+
					"\t\t\t\t\t</TCRMExtension>"+
					"\t\t\t\t</ProductAdminSysKeyBObj>"+
					"\t\t\t</ProductBObj>"+
					"\t\t</ResponseObject>"+
					"\t</TxResponse>"+
					"</TCRMService>";
			// Runs before getPackageInformation on the same unchanged string. If it throws, the
			// catch below handles it, and neither the later call nor the print runs. The root
			// element declares only the xsi prefix and no default namespace, so every element name
			// the parser meets is unqualified.
			ParserUtil.parseXMLString(response, null, null);
			// Parses the same string again rather than taking anything from the previous call,
			// since no value is passed between the two. The returned bean is what the print reads.
			// Tag names repeat across levels, which matters for any lookup by name. ProductId
			// occurs nine times (once in ProductBObj and once in each of the eight children), all
			// with the same text. ComponentID also occurs nine times, but the product's value
			// differs from the children's, so which occurrence a lookup picks changes the result
			// there. ResultCode appears twice, both with SUCCESS.
			PackageInformationBean obj = ParserUtil.getPackageInformation(response, null, null);
			// Reads packageId directly as a field of the returned bean. If getPackageInformation
			// returned null, this dereference throws NullPointerException, which the catch below
			// also handles. The printed text is whatever the bean holds in that field after
			// parsing, converted to its string form by println.
			System.out.println(obj.packageId);
			
		} catch (Exception exp) {
			// Prints the stack trace of any Exception from the parser calls or the print to
			// standard error. Main then returns normally, so the process exit status does not
			// signal that anything went wrong.
			exp.printStackTrace();
		}
		
	}

}
