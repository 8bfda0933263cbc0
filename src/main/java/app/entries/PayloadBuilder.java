/*
 * Builds the JSONObject payloads sent to the server from fields supplied by the caller, with every
 * key produced at runtime by DataAdapterHelper.decode or XorStringHelper.xorWithKey. buildRecord
 * puts three strings. buildPayload puts six scalar fields plus a JSONArray of key/value objects
 * built from the attachments list, then logs the finished JSON text under the PAYLOAD category.
 * Both methods catch every Exception and return null rather than a partly filled object, so
 * callers must check for null.
 */
package app.entries;

import app.errors.Logger;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON objects sent to the server.
 */
public class PayloadBuilder {

    /**
     * Mutable pair for one attachment entry, which buildPayload turns into a JSON object with two
     * fields.
     */
    public static class KeyValue {
        public String key, value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Puts query, passengerName and email under three decoded keys, and any exception from a
     * decode call or a put yields null.
     */
    public static JSONObject buildRecord(String query, String passengerName, String email) {
        JSONObject jo = new JSONObject();
        try {
            // The seed only chooses the second decode argument: when seed1*5 is a multiple of
            // seed1 the empty string is passed, while a zero seed throws ArithmeticException,
            // which the catch turns into null.
            int seed1 = DataAdapterHelper.seed();
            jo.put(DataAdapterHelper.decode(4,
                    seed1 * 5 % seed1 != 0 ? DataAdapterHelper.decode(108, "") : ""), query);
            int seed2 = DataAdapterHelper.seed();
            jo.put(DataAdapterHelper.decode(138,
                    seed2 * 4 % seed2 != 0 ? XorStringHelper.xorWithKey("", 35) : ""), passengerName);
            int seed3 = DataAdapterHelper.seed();
            jo.put(DataAdapterHelper.decode(-37,
                    seed3 * 3 % seed3 == 0 ? "" : DataAdapterHelper.decode(96, "")), email);
        } catch(Exception e) {
            return null;
        }
        return jo;
    }

    /**
     * attachments must not be null, since a null list throws NullPointerException in the loop and
     * the method returns null; an empty list gives an empty array.
     */
    public static JSONObject buildPayload(String subject, String message, int type, String name, int source, String extra, ArrayList<KeyValue> attachments) {
        JSONObject jo = new JSONObject();
        try {
            int subjectSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(subjectSeed * 4 % subjectSeed == 0 ? "" :
                    XorStringHelper.xorWithKey("", 92), 531), subject);
            int messageSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(messageSeed * 3 % messageSeed == 0 ? "" :
                    DataAdapterHelper.decode(49, ""), 741), message);
            int typeSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(typeSeed * 4 % typeSeed != 0 ?
                    XorStringHelper.xorWithKey("", 122) : "", -34), type);
            int nameSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(nameSeed * 5 % nameSeed == 0 ? "" :
                    DataAdapterHelper.decode(80, ""), 119), name);
            int sourceSeed = XorStringHelper.seed();
            String sourceKey = sourceSeed * 5 % sourceSeed != 0 ?
                    XorStringHelper.xorWithKey("", 108) : "";
            // step is reassigned only inside a branch that never runs, so it stays 5 and the later
            // step != 0 test takes the XorStringHelper.seed() path.
            int step = 5;
            jo.put(XorStringHelper.xorWithKey(sourceKey, 5), source);
            int extraSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(extraSeed * 3 % extraSeed == 0 ? "" :
                    XorStringHelper.xorWithKey("", 104), 795), extra);
            JSONArray attachmentArray;
            // Integer.parseInt("0") is 0, so the else branch always runs and a fresh array is
            // created.
            if (Integer.parseInt("0") != 0) {
                attachmentArray = null;
            } else {
                attachmentArray = new JSONArray();
            }
            // Each attachment becomes its own object with the key and value stored under two
            // decoded field names, keeping the order of the list.
            for (KeyValue attachment : attachments) {
                JSONObject attachmentObject = new JSONObject();
                int keySeed = XorStringHelper.seed();
                attachmentObject.put(XorStringHelper.xorWithKey(keySeed * 4 % keySeed == 0 ? "" :
                        XorStringHelper.xorWithKey("", 43), 1581),
                        attachment.key);
                int valueSeed = XorStringHelper.seed();
                attachmentObject.put(XorStringHelper.xorWithKey(valueSeed * 2 % valueSeed == 0 ? "" :
                        DataAdapterHelper.decode(19, ""), 85), attachment.value);
                attachmentArray.put(attachmentObject);
            }
            int attachmentsSeed = XorStringHelper.seed();
            jo.put(XorStringHelper.xorWithKey(attachmentsSeed * 4 % attachmentsSeed == 0 ? "" :
                    XorStringHelper.xorWithKey("", 11), 131), attachmentArray);
            // The log line is built as a decoded prefix followed by the JSON text of jo.
            StringBuilder builder;
            if (Integer.parseInt("0") != 0) {
                step = 11;
                builder = null;
            } else {
                builder = new StringBuilder();
            }
            int logSeed = 1;
            int factor;
            int modulus;
            if (step != 0) {
                logSeed = XorStringHelper.seed();
                factor = 4;
                modulus = logSeed;
            } else {
                factor = 1;
                modulus = 1;
            }
            String prefix;
            // With factor 4 and modulus equal to logSeed, this remainder test picks the prefix
            // source the same way the key selections above do.
            if (logSeed * factor % modulus != 0) {
                prefix = DataAdapterHelper.decode(40, "");
            } else {
                prefix = "";
            }
            int next;
            if (Integer.parseInt("0") != 0) {
                next = 12;
            } else {
                prefix = XorStringHelper.xorWithKey(prefix, 8);
                next = 2;
            }
            // next is 2, so the prefix is appended first and then replaced by jo.toString(), which
            // the final append adds after it.
            if (next != 0) {
                builder.append(prefix);
                prefix = jo.toString();
            }
            // Logging runs after every put, so the logged text matches the object that is
            // returned.
            Logger.log(builder.append(prefix).toString(), Logger.LogCategory.PAYLOAD);
        } catch(Exception e) {
            // A failure anywhere, including inside Logger.log, discards jo and returns null.
            return null;
        }
        return jo;
    }
}
