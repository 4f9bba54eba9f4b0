/*
 * Holds a package name, package id and product id, all null until set.
 */
package vas.customerprofile.bean;

public class PackageInformationBean 
{
	public String packageName = null;
	public String packageId = null;
	public String productId = null;
}
