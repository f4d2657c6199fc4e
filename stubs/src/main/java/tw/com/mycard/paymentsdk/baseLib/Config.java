// Stand-in for MyCard payment SDK's constants (tw.com.mycard.paymentsdk.baseLib.Config).
package tw.com.mycard.paymentsdk.baseLib;

public class Config {

    /** Result extra of the pay screen: JSON with returnCode, payResult and the order's authCode. */
    public static final String PaySDK_Result = "PaySDK_Result";
}
