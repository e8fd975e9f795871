/*
 * Holds static push configuration strings: app identifiers, keys and an id.
 */
package fox.core.push.cons;

public class Constants {
  public final static String APPID = "YOUR_APPID";
  public final static String APPKEY = "YOUR_APPKEY";
  public final static String APPSECRET = "YOUR_APPSECRET";
  public final static String MASTERKEY = "YOUR_MASTERKEY";
  
  public final static String id="geitui";
}
