/*
 * Static helpers that check, filter and reshape strings for the SDK's input screens and requests.
 * Key listeners limit what an EditText accepts, the check methods test one value by regex or
 * length, and ofMap/ofTable turn alternating arguments into key-value maps. formatParams turns
 * such a table into a URL-encoded query string, and md5 and inputStreamToString turn digests and
 * streams into strings. Calls share no state apart from the log tag.
 */
package com.fennolor.sdk.util;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * Shows a toast when any character from the set below appears anywhere in str; there is no
     * return value, so the toast is the only result. str must be non-null, because Pattern.matcher
     * throws on null.
     */
    public static void compileExChar(String str) {
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p=Pattern.compile(regEx);
        Matcher m=p.matcher(str);
        if(m.find()){
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_input_character_invalid"));
        }
    }

    /**邮箱和数字键盘**/
    public static KeyListener createEmailKeyFilter() {
        // NumberKeyListener drops every typed character that is not in getAcceptedChars, so this
        // field takes letters, digits, '.', '@' and '_', and rejects '-' and other symbols.
        KeyListener keyListener = new NumberKeyListener() {
            // The text input class makes the system show a full text keyboard rather than a number
            // pad.
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] mAccepetedChars = ("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM." + "@_").toCharArray();
                return mAccepetedChars;
            }
        };
        return keyListener;
    }

    /**验证码和数字键盘**/
    public static KeyListener createCaptchaKeyFilter() {
        // Only digits are accepted, but the input type is text, so a full keyboard is shown and
        // any non-digit keys are ignored.
        KeyListener keyListener = new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] mAccepetedChars;// 限制进入的特殊字符
                mAccepetedChars = ("1234567890").toCharArray();
                return mAccepetedChars;
            }
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        };
        return keyListener;
    }

    /**密码键盘**/
    public static KeyListener createPasswordKeyFilter() {
        // Accepts letters, digits and the listed ASCII symbols; anything else, such as a space or
        // a non-ASCII letter, is dropped as it is typed.
        KeyListener keyListener = new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] mAccepetedChars;// 限制进入的特殊字符
                mAccepetedChars = ("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"
                        + "`-=[]\\;,./~!@#$%^*()_+}{:?&;><'\"").toCharArray();
                return mAccepetedChars;
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        };
        return keyListener;
    }

    /**
     * Account names allow letters, digits and '.', '@', '_' and '-', so both email-style and plain
     * user names pass the filter.
     */
    public static KeyListener createAccountKeyFilter() {
        KeyListener keyListener = new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] mAccepetedChars;// 限制进入的特殊字符
                mAccepetedChars = ("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"
                        + ".@_-").toCharArray();

                return mAccepetedChars;
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }

        };
        return keyListener;
    }

    /**
     * Maps null to the empty string, so callers can concatenate or compare without a null check.
     */
    public static String formatString(String str) {
        return str == null ? "" : str;
    }
    public static String formatString(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }
    //判断是否全为数字
    public static boolean isNumberic(String str) {

        // Blank or whitespace-only strings count as non-numeric. " 12" is not blank but still
        // fails, because matches() requires every character to be a digit.
        if (isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    /**
     * Only checks that the text is all digits; any length passes, so "1" returns true.
     */
    public static boolean isPhoneNumber(String str){
        if (isNumberic(str))
            return true;
        else
            return false;
    }

    /**
     * Only tests for an '@'. str must be non-null, or contains throws NullPointerException.
     */
    public static boolean isEmailAddr(String str){
        if (str.contains("@"))
            return true;
        else
            return false;
    }

    //转化成map
    public static Map<String,String> ofMap(String... str) {

        // Arguments are read as key, value, key, value. With five arguments num is 2, so the pairs
        // (0,1) and (2,3) are stored and the fifth argument is ignored. Null keys or values become
        // "", and a repeated key keeps its last value.
        Map<String,String> map = new HashMap<String, String>();
        if(str!=null && str.length!=0) {

            int num = str.length/2;

            for(int i=0;i<num;i++) {
                int valuePos = i*2;
                map.put(formatString(str[valuePos]), formatString(str[valuePos+1]));

            }
        } else {
            ZLLog.getInstance().d(TAG + "RSAEncode ofMap params is null or  size = 0!");
        }
        return map;
    }

    /**
     * Same pairing as ofMap but into a Hashtable, the type formatParams takes. Hashtable rejects
     * null keys and values, and formatString prevents that by replacing null with "".
     */
    public static Hashtable<String,String> ofTable(String... str) {

        Hashtable<String,String> map = new Hashtable<String, String>();
        if(str!=null && str.length!=0) {

            int num = str.length/2;

            for(int i=0;i<num;i++) {
                int valuePos = i*2;
                map.put(formatString(str[valuePos]), formatString(str[valuePos+1]));

            }
        } else {
            ZLLog.getInstance().d(TAG+"ofTable params is null or  size = 0!");
        }
        return map;
    }


    /**
     * Returns null only for a null stream; otherwise it returns whatever text was read.
     */
    public static String inputStreamToString(InputStream inputStream) {

        if (inputStream == null) {
            ZLLog.getInstance().d(TAG+"inputStreamToString inputStream is null !");
            return null;
        }
        // The reader decodes with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // readLine strips line terminators, so lines are joined with no separator and "a\nb"
            // becomes "ab". If reading fails, the text collected before the error is still
            // returned.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("", "", e);
        } finally {
            try {
                // The stream is closed here on every path, so callers must not reuse it
                // afterwards.
                inputStream.close();
            } catch (IOException e) {
                ZLLog.getInstance().d(TAG+"convertStreamToString" + e.getMessage());
            }
        }
        return sb.toString();
    }

    //检测是否为空
    public static boolean isEmpty(String content){
        // Whitespace-only text counts as empty because of the trim.
        return (content == null || content.trim().equals(""));
    }

    //检测是否为中文
    public static boolean checkLegal(String str){
        if (isEmpty(str))
            return false;
        // The anchors and {1} mean the whole string must be exactly one character in the range
        // U+4E00 to U+9FA5, so "中" passes and "中文" does not.
        String regex = "^[\\u4E00-\\u9FA5]{1}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return  matcher.find();
    }
    //检测是否为ip
    public static boolean isIP(String ipAddress) {
        String ip = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d" + "{2})|([1-9]?\\d))))";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

    //检测长度
    public static boolean checkLength(String str, int min, int max){
        // The bounds are inclusive and use the untrimmed length, so " ab " has length 4. Blank
        // strings fail whatever min is.
        if (isEmpty(str))
            return false;

        int length = str.length();

        return (length >= min && length <= max);
    }

    public static String md5(String sourceStr){
        try {
            // A null input hashes the same as "".
            if (sourceStr == null) {
                sourceStr = "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes("UTF-8"));
            byte[] md5Byte = md.digest();
            // The 16-byte digest is turned into characters by Hex.encodeHex.
            return new String(Hex.encodeHex(md5Byte));
        } catch (Exception e) {
            // Checked exceptions, such as a missing algorithm or encoding, are rethrown unchecked,
            // so callers declare nothing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds key=value pairs joined by '&'. Values are URL-encoded as UTF-8, so a space becomes
     * '+', but keys are appended as they are. Pair order follows the Hashtable's iteration order,
     * not insertion order. params must be non-null.
     */
    public static String formatParams(Hashtable<String, String> params) throws UnsupportedEncodingException {
        // Returning early here also keeps deleteCharAt below from running on an empty buffer,
        // which would throw.
        if (params.isEmpty()) {
            return "";
        }

        StringBuffer buf = new StringBuffer("");

        for (Map.Entry<String, String> param : params.entrySet()) {
            buf.append(param.getKey()).append("=");

            String value = param.getValue();

            if (value != null) {
                buf.append(URLEncoder.encode(value, "UTF-8")).append("&");
            } else {
                // A null value still gives "key=" followed by the separator.
                buf.append("&");
            }
        }
        // Removes the '&' left after the last pair, so "a=1&b=x+y&" becomes "a=1&b=x+y".
        buf.deleteCharAt(buf.length()-1);
        return buf.toString();
    }
}
