/*
 * Plain holder for one SIM number inquiry: msisdn and systemID go in, responseStr and Simnumber
 * come out.
 */
package vas.fingerprint;

/**
 * Bean for Sim Number Inqury
 *
 * 
 */
public class getSimnumbean {

    
    public String systemID = "12345_TEST";
    public String amountValue;
    public String type;
    public String category;
    public String msisdn;
    public String language;
    public String responseStr;
    public String Simnumber;
    public String errorCode = "1111";
}
