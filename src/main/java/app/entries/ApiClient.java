/*
 * Runs the app's HTTP requests one at a time from a shared queue and keeps the login session in
 * static fields: the token, the account name, email and active flag, the last login JSON, and the
 * URL strings. attachActivity must come first, because it stores the Activity that
 * initSessionStrings and the dialog code need. It also starts a 25 ms timer, and on each tick that
 * finds the client idle with queued requests, startProcessing creates the progress dialog and runs
 * processQueue on an io thread. processQueue fetches a token when a request needs one and sends
 * each request through sendRequest and performRequest. sendDialogBroadcast then closes the dialog
 * and broadcasts the result.
 */
package app.entries;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import app.errors.Logger;
import app.store.DebugFlags;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.util.AppUtils;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Intent action that sendDialogBroadcast sends when processQueue returns true, meaning the
     * batch finished with a token or never needed to fetch one.
     */
    public static final String showAction;
    /**
     * Intent action that sendDialogBroadcast sends when processQueue returns false, meaning a
     * token fetch was tried and no token was obtained.
     */
    public static final String hideAction;
    public static final String extraKey;

    private static String deviceInfo;
    private static String clientId;
    /**
     * Session token placed into the URLs of requests whose usesToken() is true. Null means no
     * session, which makes processQueue log in before the next such request; initSessionStrings
     * and a 401 reply both reset it to null.
     */
    private static String authToken = null;
    /**
     * Account fields are reset by every fetchAuthToken call and are filled only when the login
     * reply carries a non-empty id.
     */
    private static String accountName = null;
    private static String accountEmail = "";
    private static boolean accountActive = false;
    private static String baseInfo = "";
    /**
     * URL fetched by fetchAuthToken with no request object; initSessionStrings rebuilds it from
     * the stored settings and device data.
     */
    private static String loginUrl;
    /**
     * Format for requests that use the token; performRequest fills it with the request name and
     * then authToken.
     */
    private static String successMessageFormat;
    /**
     * Format for requests without a token; performRequest fills it with the request name only.
     */
    private static String errorMessageFormat;
    /**
     * Whole JSON object from the last login reply that parsed as JSON; set to null when the login
     * request returns nothing.
     */
    private static JSONObject sessionJson = null;

    public static ApiClient instance = null;

    // Static one-time initialization block
    static {
        // Gives the action names, the extra key and the starting URL strings their values before
        // any instance exists; loginUrl and both formats are overwritten later by
        // initSessionStrings.
        int key1 = XorStringHelper.nextRandomValue();
        showAction = XorStringHelper.xorWithKey(key1 * 3 % key1 != 0
                ? XorStringHelper.xorWithKey("", 92) : "", 4);

        int key2 = XorStringHelper.nextRandomValue();
        hideAction = XorStringHelper.xorWithKey(key2 * 5 % key2 == 0
                ? "" : DataAdapterHelper.decode(16, ""), -75);

        int key3 = XorStringHelper.nextRandomValue();
        extraKey = XorStringHelper.xorWithKey(key3 * 3 % key3 != 0
                ? XorStringHelper.xorWithKey("", 10) : "", 1705);

        int key4 = XorStringHelper.nextRandomValue();
        deviceInfo = XorStringHelper.xorWithKey(key4 * 5 % key4 != 0
                ? DataAdapterHelper.decode(107, "") : "", 4);

        int key5 = XorStringHelper.nextRandomValue();
        clientId = XorStringHelper.xorWithKey(key5 * 4 % key5 != 0
                ? XorStringHelper.xorWithKey("", 124) : "", 961);

        // baseInfo is still empty at class load, so this starting login URL holds only the
        // fragments, deviceInfo and clientId; it is replaced before any real login.
        StringBuilder loginBuilder = new StringBuilder().append(baseInfo);
        int key6 = XorStringHelper.nextRandomValue();
        loginBuilder.append(XorStringHelper.xorWithKey(key6 * 2 % key6 == 0
                ? "" : XorStringHelper.xorWithKey("", 16), 18)).append(deviceInfo);
        int key7 = XorStringHelper.nextRandomValue();
        loginBuilder.append(XorStringHelper.xorWithKey(key7 * 4 % key7 != 0
                ? XorStringHelper.xorWithKey("", 126) : "", 32)).append(clientId);
        int key8 = XorStringHelper.nextRandomValue();
        loginUrl = loginBuilder.append(XorStringHelper.xorWithKey(key8 * 4 % key8 == 0
                ? "" : XorStringHelper.xorWithKey("", 40), 22)).toString();

        int key9 = XorStringHelper.nextRandomValue();
        successMessageFormat = baseInfo + XorStringHelper.xorWithKey(key9 * 3 % key9 != 0
                ? DataAdapterHelper.decode(62, "") : "", 57);

        int key10 = XorStringHelper.nextRandomValue();
        errorMessageFormat = baseInfo + XorStringHelper.xorWithKey(key10 * 2 % key10 != 0
                ? DataAdapterHelper.decode(101, "") : "", 189);
    }

    /**
     * Activity that owns the dialog, the window flags and the broadcasts; every UI change is
     * posted to it with runOnUiThread, so it must be set by attachActivity before processing
     * starts.
     */
    Activity activity = null;
    private CompositeDisposable subscription = null;
    private Observable observable = null;
    /**
     * Pending requests, where index 0 is the one being sent. The list is wrapped as synchronized,
     * and compound steps also lock on it.
     */
    private List requestQueue = Collections.synchronizedList(new ArrayList());
    /**
     * True while a batch is running. The timer tick sets it before startProcessing, and
     * sendDialogBroadcast clears it, so only one batch runs at a time.
     */
    private Boolean processing = false;
    /**
     * Becomes true on the first timer tick after attachActivity and false again in release.
     */
    private Boolean ready = false;
    ProgressDialog progressDialog = null;
    /**
     * Taken from the head request when a batch starts; it decides both whether the dialog is shown
     * and whether sendDialogBroadcast dismisses it.
     */
    private boolean showProgress = false;

    /**
     * Private so that getInstance is the only way to get the shared client.
     */
    private ApiClient() {
    }

    // Removes the text between the two delimiters that follow the marker
    private String extractBetween(String marker, String content) {
        // If the marker is absent, the content is returned unchanged. If no first delimiter
        // follows the marker, nothing is cut. If a first delimiter is found but no second one,
        // everything after the kept prefix is dropped.
        try {
            String result = content;
            if (content.contains(marker)) {
                int start = content.indexOf(marker);
                if (start != -1) {
                    int end = content.indexOf("", start);
                    if (end != -1) {
                        end += 1;
                        int finalEnd = content.indexOf("", end);
                        if (finalEnd != -1) {
                            String head = Integer.parseInt("0") != 0 ? null : content.substring(0, end);
                            result = head + content.substring(finalEnd);
                        } else {
                            result = content.substring(0, end);
                        }
                    }
                }
            }
            return result;
        } catch (ChannelException ignored) {
            return null;
        }
    }

    /**
     * Ends a batch. processing is cleared under the instance lock first, so the next timer tick
     * can start a new batch. The rest runs on the UI thread because dialogs, window flags and the
     * broadcast belong to the Activity.
     */
    private void sendDialogBroadcast(boolean show) {
        synchronized (this) {
            processing = false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a batch that showed the dialog dismisses it, yet the reference is cleared
                // either way, so ShowDialogTask builds a fresh dialog for the next batch.
                if (showProgress) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                if (Integer.parseInt("0") == 0) {
                    progressDialog = null;
                }
                if (Integer.parseInt("0") == 0) {
                    // Removes the touch block that ShowDialogTask set, which gives input back to
                    // the screen once the batch is over.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                Intent intent = new Intent();
                intent.setAction(show ? ApiClient.showAction : ApiClient.hideAction);
                activity.sendBroadcast(intent);
            }
        });
    }

    /**
     * Sends one HTTP request and returns the response body joined into a single string, or null
     * when any step throws. With a request, the URL comes from one of the two formats and the url
     * argument is ignored; with a null request, the url argument is used as is, as in login.
     */
    private String performRequest(RequestQueue.Request request, String url) {
        StringBuffer response = new StringBuffer("");
        String finalUrl = url;
        if (request != null) {
            // A request can ask to wait first; for example, delayMs 500 sleeps half a second
            // before the URL is built. An interrupt only cuts the wait short.
            int delay = request.delayMs;
            if (delay != 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignored) {
                }
            }
            // Requests that use the token get a two-argument format of name and authToken;
            // processQueue makes sure a token fetch has been tried before such a request is sent.
            if (request.usesToken()) {
                String format = successMessageFormat;
                Object[] args = Integer.parseInt("0") != 0 ? null : new Object[2];
                args[0] = request.getName();
                args[1] = Integer.parseInt("0") != 0 ? null : authToken;
                finalUrl = String.format(format, args);
            } else {
                String format = errorMessageFormat;
                Object[] args = Integer.parseInt("0") != 0 ? null : new Object[1];
                args[0] = request.getName();
                finalUrl = String.format(format, args);
            }
        }
        try {
            // The URL is logged with parts cut out
            int key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
            String marker = DataAdapterHelper.decode(175, key * 2 % key == 0 ? ""
                    : DataAdapterHelper.decode(3, ""));
            String maskedUrl = Integer.parseInt("0") != 0 ? null : extractBetween(marker, finalUrl);
            key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
            marker = DataAdapterHelper.decode(4, key * 5 % key != 0 ? XorStringHelper.xorWithKey("", 5) : "");
            maskedUrl = Integer.parseInt("0") != 0 ? null : extractBetween(marker, maskedUrl);
            StringBuilder log = new StringBuilder();
            key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
            String prefix = DataAdapterHelper.decode(-67, key * 3 % key != 0 ? DataAdapterHelper.decode(23, "") : "");
            if (Integer.parseInt("0") == 0) {
                log.append(prefix);
                log.append(maskedUrl);
            }
            Logger.log(log.toString(), Logger.LogLevel.DEBUG);

            URL requestUrl = Integer.parseInt("0") != 0 ? null : new URL(finalUrl);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();

            // Set request properties
            key = DataAdapterHelper.nextRandomValue();
            String headerName = DataAdapterHelper.decode(6, key * 5 % key == 0 ? ""
                    : XorStringHelper.xorWithKey("", 6));
            key = DataAdapterHelper.nextRandomValue();
            String headerValue = DataAdapterHelper.decode(57, key * 5 % key != 0
                    ? DataAdapterHelper.decode(68, "") : "");
            // Both headers are set on every request, before the method and body, since request
            // properties must be set before the connection is opened.
            connection.setRequestProperty(headerName, headerValue);

            key = DataAdapterHelper.nextRandomValue();
            String secondHeaderName = DataAdapterHelper.decode(-41, key * 3 % key != 0
                    ? XorStringHelper.xorWithKey("", 3) : "");
            connection.setRequestProperty(secondHeaderName, "");
            // Waits up to 15000 ms for data; connect time is left at the connection's default.
            connection.setReadTimeout(15000);

            // A request with data uses one method and enables output so a body can be written;
            // requests without data, including the login call, use the other method.
            if (request != null && request.getData() != null) {
                key = DataAdapterHelper.nextRandomValue();
                connection.setRequestMethod(DataAdapterHelper.decode(899, key * 4 % key == 0 ? ""
                        : DataAdapterHelper.decode(29, "")));
                connection.setDoOutput(true);
            } else {
                key = DataAdapterHelper.nextRandomValue();
                connection.setRequestMethod(DataAdapterHelper.decode(407, key * 5 % key != 0
                        ? XorStringHelper.xorWithKey("", 18) : ""));
            }
            connection.setDoInput(true);

            if (request != null && request.getData() != null) {
                StringBuilder debugMsg = new StringBuilder();
                if (Integer.parseInt("0") == 0) {
                    debugMsg.append("");
                }
                debugMsg.append(connection.getRequestMethod());
                key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
                String methodSeparator = DataAdapterHelper.decode(63, key * 4 % key != 0
                        ? XorStringHelper.xorWithKey("", 122) : "");
                if (Integer.parseInt("0") == 0) {
                    debugMsg.append(methodSeparator);
                    methodSeparator = request.getData();
                }
                debugMsg.append(methodSeparator);
                Logger.log(debugMsg.toString(), Logger.LogLevel.DEBUG);

                // The body is logged and then written in the decoded charset. The stream is closed
                // before connect(), and getResponseCode() then sends the request and reads the
                // status.
                OutputStream outputStream = connection.getOutputStream();
                String body = request.getData();
                key = DataAdapterHelper.nextRandomValue();
                String charset = DataAdapterHelper.decode(1647, key * 5 % key == 0 ? ""
                        : DataAdapterHelper.decode(7, ""));
                outputStream.write(body.getBytes(charset));
                outputStream.flush();
                outputStream.close();
            }

            connection.connect();
            int statusCode = connection.getResponseCode();
            if (request != null) {
                // The status is stored on the request before the body is read, so sendRequest can
                // see a 401 even when reading or parsing fails later.
                request.setResponseCode(statusCode);
            }

            InputStream inputStream;
            // Only 200 to 299 count as success. A 404, for example, reads the error stream and
            // marks the request failed, and its body is still returned to the caller.
            if (statusCode < 200 || statusCode > 299) {
                inputStream = connection.getErrorStream();
                if (request != null) {
                    request.setFailed(true);
                }
            } else {
                inputStream = connection.getInputStream();
                if (request != null) {
                    request.setFailed(false);
                }
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops the line breaks, so a body sent on several lines comes back as one
            // joined line before JSON parsing.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            String stupid = response.toString();
            if (DebugFlags.debugEnabled || PlotterSettings.debugMode) {
                // In debug mode, long bodies are cut for the log only: a 1000-character reply logs
                // its first 250 characters plus a suffix, while the full text is still parsed and
                // returned.
                if (stupid.length() > 250) {
                    StringBuilder verboseLog = new StringBuilder();
                    int code = Integer.parseInt("0") != 0 ? 1 : 1147;
                    key = DataAdapterHelper.nextRandomValue();
                    String truncPrefix = DataAdapterHelper.decode(code, key * 2 % key == 0 ? ""
                            : XorStringHelper.xorWithKey("", 89));
                    if (Integer.parseInt("0") == 0) {
                        verboseLog.append(truncPrefix);
                        truncPrefix = stupid.substring(0, 250);
                    }
                    verboseLog.append(truncPrefix);
                    key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
                    String truncPostfix = DataAdapterHelper.decode(-30, key * 2 % key == 0 ? ""
                            : DataAdapterHelper.decode(56, ""));
                    verboseLog.append(truncPostfix);
                    Logger.log(verboseLog.toString(), Logger.LogLevel.DEBUG);
                } else {
                    StringBuilder verboseLog = new StringBuilder();
                    int code = Integer.parseInt("0") != 0 ? 1 : 473;
                    key = DataAdapterHelper.nextRandomValue();
                    String fullPrefix = DataAdapterHelper.decode(code, key * 3 % key == 0 ? ""
                            : XorStringHelper.xorWithKey("", 35));
                    verboseLog.append(fullPrefix);
                    verboseLog.append(stupid);
                    Logger.log(verboseLog.toString(), Logger.LogLevel.DEBUG);
                }
            }

            if (request != null) {
                // A request body that is not valid JSON makes this throw. The catch below then
                // returns null, although the status code and failed flag have already been set.
                request.setPayload(new JSONObject(stupid));
            }

            return stupid;
        } catch (Exception ex) {
            StringBuilder errorLog = new StringBuilder();
            int code = Integer.parseInt("0") != 0 ? 1 : 1403;
            int key = DataAdapterHelper.nextRandomValue();
            String errPrefix = DataAdapterHelper.decode(code, key * 5 % key != 0
                    ? XorStringHelper.xorWithKey("", 78) : "");
            if (Integer.parseInt("0") == 0) {
                errorLog.append(errPrefix);
                errPrefix = ex.getMessage();
            }
            errorLog.append(errPrefix);
            Logger.log(errorLog.toString(), Logger.LogLevel.DEBUG);
            return null;
        }
    }

    /**
     * Logs in with loginUrl and returns the reply's id, which the callers store as authToken. A
     * null reply or a reply without a readable id gives null. On the way it refreshes the account
     * fields, sessionJson and the account details in AppSession.
     */
    private String fetchAuthToken() {
        int key = XorStringHelper.nextRandomValue();
        String startLog = key * 3 % key == 0 ? "" : DataAdapterHelper.decode(41, "");
        if (Integer.parseInt("0") == 0) {
            startLog = XorStringHelper.xorWithKey(startLog, 6);
        }
        Logger.log(startLog, Logger.LogLevel.DEBUG);
        // No request object is passed, so there is no delay, the URL is used unchanged, and the
        // body is not parsed into a payload.
        String response = Integer.parseInt("0") != 0 ? null : performRequest(null, loginUrl);

        String idValue = null;
        String nameValue;
        String emailValue;
        int activeInt = 0;

        if (Integer.parseInt("0") == 0) {
            // Account fields are cleared before the reply is read, so a failed or partial login
            // never leaves the previous account's values in place.
            accountName = null;
        }
        Integer.parseInt("0");
        accountEmail = null;
        accountActive = false;

        if (response != null) {
            JSONObject jsonData;
            try {
                jsonData = new JSONObject(response);
                if (Integer.parseInt("0") != 0) {
                    jsonData = null;
                } else {
                    sessionJson = jsonData;
                }
                StringBuilder logBuilder = new StringBuilder();
                key = Integer.parseInt("0") != 0 ? 1 : XorStringHelper.nextRandomValue();
                String logPrefix = key * 2 % key != 0 ? XorStringHelper.xorWithKey("", 40) : "";
                if (Integer.parseInt("0") == 0) {
                    logPrefix = XorStringHelper.xorWithKey(logPrefix, 319);
                }
                logBuilder.append(logPrefix);
                logBuilder.append((String) null);
                Logger.log(logBuilder.toString(), Logger.LogLevel.DEBUG);

                key = XorStringHelper.nextRandomValue();
                // The id is the one required field: if it is missing, the JSONException returns
                // idValue, still null, and the remaining fields are not read.
                idValue = (String) jsonData.get(XorStringHelper.xorWithKey(key * 4 % key == 0 ? ""
                        : XorStringHelper.xorWithKey("", 96), 34));
                nameValue = null;
            } catch (JSONException ignored) {
                return idValue;
            }

            try {
                key = XorStringHelper.nextRandomValue();
                // Each optional field has its own try, so a missing name does not stop the email
                // or active flag from being read; a missing one simply stays null or 0.
                nameValue = (String) jsonData.get(XorStringHelper.xorWithKey(key * 4 % key == 0 ? ""
                        : XorStringHelper.xorWithKey("", 95), 18));
            } catch (Exception ignored) {
            }

            try {
                key = XorStringHelper.nextRandomValue();
                jsonData.get(XorStringHelper.xorWithKey(key * 4 % key != 0
                        ? DataAdapterHelper.decode(120, "") : "", 65));
            } catch (Exception ignored) {
            }

            try {
                key = XorStringHelper.nextRandomValue();
                emailValue = (String) jsonData.get(XorStringHelper.xorWithKey(key * 5 % key != 0
                        ? XorStringHelper.xorWithKey("", 60) : "", -21));
            } catch (Exception ignored) {
                emailValue = null;
            }

            try {
                key = XorStringHelper.nextRandomValue();
                jsonData.get(XorStringHelper.xorWithKey(key * 2 % key != 0
                        ? XorStringHelper.xorWithKey("", 25) : "", 21));
            } catch (Exception ignored) {
            }

            try {
                key = XorStringHelper.nextRandomValue();
                // The active flag arrives as a string holding an integer; a missing or non-numeric
                // value leaves activeInt at 0, so the account counts as inactive.
                activeInt = Integer.parseInt((String) jsonData.get(XorStringHelper.xorWithKey(key * 4 % key == 0
                        ? "" : XorStringHelper.xorWithKey("", 79), 11)));
            } catch (Exception ignored) {
            }

            try {
                // Details are cleared first and set only if the nested object and all seven
                // strings are present; one missing key leaves them null.
                AppSession.getInstance().account.setDetails(null);
                key = XorStringHelper.nextRandomValue();
                JSONObject detailsObj = jsonData.getJSONObject(XorStringHelper.xorWithKey(key * 5 % key != 0
                        ? XorStringHelper.xorWithKey("", 77) : "", 112));
                AccountData.Details details = new AccountData.Details();
                key = XorStringHelper.nextRandomValue();
                details.first = detailsObj.getString(XorStringHelper.xorWithKey(key * 2 % key == 0 ? ""
                        : XorStringHelper.xorWithKey("", 22), -69));
                key = XorStringHelper.nextRandomValue();
                details.second = detailsObj.getString(XorStringHelper.xorWithKey(key * 2 % key == 0 ? ""
                        : DataAdapterHelper.decode(50, ""), 1485));
                key = XorStringHelper.nextRandomValue();
                details.third = detailsObj.getString(XorStringHelper.xorWithKey(key * 2 % key == 0 ? ""
                        : DataAdapterHelper.decode(8, ""), 165));
                key = XorStringHelper.nextRandomValue();
                details.fourth = detailsObj.getString(XorStringHelper.xorWithKey(key * 5 % key == 0 ? ""
                        : XorStringHelper.xorWithKey("", 14), 81));
                key = XorStringHelper.nextRandomValue();
                details.fifth = detailsObj.getString(XorStringHelper.xorWithKey(key * 3 % key != 0
                        ? XorStringHelper.xorWithKey("", 106) : "", -98));
                key = XorStringHelper.nextRandomValue();
                details.sixth = detailsObj.getString(XorStringHelper.xorWithKey(key * 2 % key != 0
                        ? XorStringHelper.xorWithKey("", 21) : "", 165));
                key = XorStringHelper.nextRandomValue();
                details.seventh = detailsObj.getString(XorStringHelper.xorWithKey(key * 2 % key != 0
                        ? DataAdapterHelper.decode(10, "") : "", 3));
                AppSession.getInstance().account.setDetails(details);
            } catch (Exception ignored) {
            }

            // Fields are copied only for a non-empty id. accountActive needs exactly 1, so a value
            // of 2 gives false.
            if (!idValue.equalsIgnoreCase("")) {
                accountName = nameValue;
                if (Integer.parseInt("0") == 0) {
                    accountEmail = emailValue;
                }
                accountActive = activeInt == 1;
            }

            StringBuilder accBuilder = new StringBuilder();
            key = Integer.parseInt("0") != 0 ? 1 : XorStringHelper.nextRandomValue();
            String accBase = key * 2 % key != 0 ? XorStringHelper.xorWithKey("", 47) : "";
            if (Integer.parseInt("0") == 0) {
                accBase = XorStringHelper.xorWithKey(accBase, 1551);
            }
            accBuilder.append(accBase);
            accBuilder.append(accountEmail);
            Logger.log(accBuilder.toString(), Logger.LogLevel.DEBUG);

            StringBuilder tokenBuilder = new StringBuilder();
            key = Integer.parseInt("0") != 0 ? 1 : XorStringHelper.nextRandomValue();
            String tokenPrefix = key * 4 % key == 0 ? "" : DataAdapterHelper.decode(15, "");
            tokenBuilder.append(Integer.parseInt("0") == 0 ? XorStringHelper.xorWithKey(tokenPrefix, 57) : tokenPrefix);
            // The token itself is not written to the log
            tokenBuilder.append("***");
            Logger.log(tokenBuilder.toString(), Logger.LogLevel.DEBUG);
        } else {
            // A failed login request leaves sessionJson null as well as the account fields.
            sessionJson = null;
        }

        return idValue;
    }

    /**
     * Creates the dialog on the UI thread, then runs the queue on an io thread so network calls
     * never block the UI. The return value of processQueue picks which action is broadcast.
     */
    private void startProcessing() {
        showProgressDialog();
        (Integer.parseInt("0") != 0 ? null : Completable.fromAction(() -> {
            try {
                sendDialogBroadcast(processQueue());
            } catch (ChannelException ignored) {
            }
        })).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Last parsed login reply, or null after a login that got no response.
     */
    public static JSONObject getSessionJson() {
        return sessionJson;
    }

    static String getAuthToken() {
        return authToken;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static String getAccountEmail() {
        return accountEmail;
    }

    /**
     * True only after a login whose id was non-empty and whose active value parsed to 1.
     */
    public static boolean isAccountActive() {
        return accountActive;
    }

    /**
     * Creates the shared client lazily on the first call and logs its creation; later calls return
     * the same object.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            int key;
            int code;
            if (Integer.parseInt("0") != 0) {
                key = 1;
                code = 1;
            } else {
                key = DataAdapterHelper.nextRandomValue();
                code = 135;
            }
            Logger.log(DataAdapterHelper.decode(code, key * 4 % key == 0 ? ""
                    : DataAdapterHelper.decode(98, "")), Logger.LogLevel.DEBUG);
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Empties the queue one request at a time and returns false only when it tried a login in this
     * batch and still has no token. In that case, and whenever the token is null at the end, all
     * remaining requests are dropped.
     */
    private boolean processQueue() {
        synchronized (requestQueue) {
            // Only the head request decides whether this batch shows the dialog; requests added
            // later follow that choice.
            if (requestQueue.size() > 0) {
                RequestQueue.Request firstRequest = Integer.parseInt("0") != 0
                        ? null : (RequestQueue.Request) requestQueue.get(0);
                showProgress = firstRequest.showsProgress();
            }
        }

        if (showProgress) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog was created earlier by ShowDialogTask on the UI thread. This
                        // post comes after that one, so the object exists when show() runs.
                        progressDialog.show();
                    } catch (ChannelException ignored) {
                    }
                }
            });
        }

        // Records whether this batch called fetchAuthToken, so the end of the method can tell a
        // failed login from a batch that never needed one.
        boolean authRetried = false;
            while (requestQueue.size() > 0) {
                RequestQueue.Request req = (RequestQueue.Request) requestQueue.get(0);
                // Logs in lazily: session strings are rebuilt and a token fetched only when the
                // next request needs a token and none is held. A failed fetch leaves authToken
                // null, so the next such request tries again.
                if (authToken == null && req.usesToken()) {
                    initSessionStrings();
                    authToken = fetchAuthToken();
                    authRetried = true;
                }

                StringBuilder logBuilder = new StringBuilder();
                int code = Integer.parseInt("0") != 0 ? 1 : -44;
                int key = DataAdapterHelper.nextRandomValue();
                String logMsg = DataAdapterHelper.decode(code, key * 4 % key != 0
                        ? XorStringHelper.xorWithKey("", 22) : "");
                if (Integer.parseInt("0") == 0) {
                    logBuilder.append(logMsg);
                    logMsg = req.getName();
                }
                logBuilder.append(logMsg);
                Activity currentActivity = null;
                if (Integer.parseInt("0") == 0) {
                    Logger.log(logBuilder.toString(), Logger.LogLevel.DEBUG);
                    currentActivity = activity;
                }

                // Updates the dialog text on the UI thread; with showRequestDetails the request
                // name is appended to the localized text.
                Runnable progressUpdate = new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            if (DebugFlags.showRequestDetails) {
                                StringBuilder message = new StringBuilder();
                                String text = Integer.parseInt("0") != 0
                                        ? null : LocalizationHelper.resolveResource(activity, R.string.text_processing);
                                message.append(text);
                                message.append(" ");
                                message.append(req.getName());
                                progressDialog.setMessage(message.toString());
                            } else {
                                ApiClient.this.progressDialog.setMessage(LocalizationHelper.resolveResource(ApiClient.this.activity, R.string.text_processing));
                            }
                        }
                    }
                };
                if (Integer.parseInt("0") == 0) {
                    currentActivity.runOnUiThread(progressUpdate);
                    // Sends the request on this io thread, and sendRequest retries once after a
                    // 401.
                    sendRequest(req, null);
                }

                // Every request that was not cancelled is handed to RequestQueue after its
                // response, since that is where the response is picked up.
                if (!req.isCancelled()) {
                    RequestQueue.getInstance().enqueue(req);
                }

                // The request is marked processed and removed only after it was sent, so the list
                // keeps it at index 0 throughout the send.
                req.setProcessed(true);
                requestQueue.remove(req);

                try {
                    // Pauses 200 ms between requests and 50 ms after the last one before the loop
                    // checks the size again.
                    if (requestQueue.size() > 0) {
                        Thread.sleep(200L);
                    } else {
                        Thread.sleep(50L);
                    }
                } catch (InterruptedException ignored) {
                }
            }

        // With no token, the queue is cleared. The result is false only if this batch attempted a
        // login; a batch with no token requests still returns true.
        if (authToken == null) {
            synchronized (requestQueue) {
                requestQueue.clear();
            }
            if (authRetried) return false;
        }
        return true;
    }

    /**
     * Posts ShowDialogTask, which blocks touches and builds the dialog; processQueue shows it
     * later if the head request asks for it.
     */
    private void showProgressDialog() {
        try {
            activity.runOnUiThread(new ShowDialogTask(this));
        } catch (ChannelException ignored) {
        }
    }

    public Boolean isReady() {
        return ready;
    }

    /**
     * Sends the request, and on a 401 clears the token and logs in again. For example, an expired
     * token gives 401, fetchAuthToken returns a new id, and the request is sent once more with the
     * new token in its URL; if the login gives null, the 401 response is returned.
     */
    public String sendRequest(RequestQueue.Request req, String url) {
        String response = performRequest(req, null);
        if (req.getResponseCode() == 401) {
            authToken = null;
            if ((authToken = fetchAuthToken()) != null) {
                response = performRequest(req, null);
            }
        }
        return response;
    }

    /**
     * Binds the client to an Activity and starts the polling that drives the queue; release stops
     * the polling.
     */
    public void attachActivity(Activity act) {
        int key;
        int code;
        if (Integer.parseInt("0") != 0) {
            key = 1;
            code = 1;
        } else {
            key = DataAdapterHelper.nextRandomValue();
            code = 61;
        }
        String attachLog = DataAdapterHelper.decode(code, key * 5 % key != 0
                ? DataAdapterHelper.decode(41, "") : "");
        if (Integer.parseInt("0") == 0) {
            Logger.log(attachLog, Logger.LogLevel.DEBUG);
        }
        activity = act;
        // Without a token, the session strings are rebuilt using this Activity. With a token,
        // requests queued before this call are dropped.
        if (authToken == null) {
            initSessionStrings();
        } else {
            requestQueue.clear();
        }
        CompositeDisposable disposables = new CompositeDisposable();
        if (Integer.parseInt("0") == 0) {
            subscription = disposables;
        }
        // Polls every 25 ms on an io thread instead of reacting to enqueue, so a request waits at
        // most one tick before a batch starts.
        Observable<Long> timer = Observable.interval(25L, TimeUnit.MILLISECONDS);
        if (Integer.parseInt("0") == 0) {
            observable = timer.subscribeOn(Schedulers.io());
        }
        subscription.add(observable.subscribe(tick -> {
            synchronized (this) {
                ready = true;
                synchronized (processing) {
                    // Starts a batch only when none is running and work is waiting; processing
                    // stays true until sendDialogBroadcast clears it.
                    if (!processing && requestQueue.size() > 0) {
                        processing = true;
                        startProcessing();
                    }
                }
            }
        }));
    }

    /**
     * Adds the request at the tail; it is sent once the timer starts a batch, or once the current
     * batch's loop reaches it.
     */
    public void enqueue(RequestQueue.Request req) {
        synchronized (requestQueue) {
            requestQueue.add(req);
        }
    }

    /**
     * Rebuilds the session inputs from settings and device data and clears the token, so the next
     * token request logs in again. It needs activity to be set for the device id and version name.
     */
    public void initSessionStrings() {
        baseInfo = PlotterSettings.loadBaseInfo();

        String localDeviceInfo = Integer.parseInt("0") != 0 ? null : AppUtils.getDeviceId(activity);
        deviceInfo = localDeviceInfo;
        clientId = PlotterSettings.getClientId();

        String buildModel = null;
        if (Integer.parseInt("0") == 0) {
            authToken = null;
            buildModel = Build.MODEL;
        }

        // OS version string, made from a fragment plus Build.VERSION.RELEASE, which is added last
        // to the login URL.
        StringBuilder builder = new StringBuilder();
        int code = Integer.parseInt("0") != 0 ? 1 : 6;
        int key = DataAdapterHelper.nextRandomValue();
        String part = DataAdapterHelper.decode(code, key * 3 % key == 0 ? ""
                : DataAdapterHelper.decode(24, ""));
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
            builder.append(Build.VERSION.RELEASE);
        }
        String osVersion = builder.toString();

        // Login URL order: baseInfo, deviceInfo, clientId, app version name, device model, then OS
        // version, each after its own fragment.
        builder = new StringBuilder();
        if (Integer.parseInt("0") == 0) {
            builder.append(baseInfo);
        }
        key = DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(105, key * 3 % key != 0 ? DataAdapterHelper.decode(116, "") : "");
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
            builder.append(deviceInfo);
        }

        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(51, key * 4 % key == 0 ? "" : DataAdapterHelper.decode(3, ""));
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
            builder.append(clientId);
        }

        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(2597, key * 3 % key != 0 ? XorStringHelper.xorWithKey("", 62) : "");
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
        }
        builder.append(AppUtils.getVersionNameWithoutSuffix(activity));

        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(42, key * 3 % key != 0 ? XorStringHelper.xorWithKey("", 60) : "");
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
            builder.append(buildModel);
        }

        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(10, key * 2 % key == 0 ? "" : XorStringHelper.xorWithKey("", 59));
        if (Integer.parseInt("0") == 0) {
            builder.append(part);
            builder.append(osVersion);
        }
        loginUrl = builder.toString();

        // Token-request format: baseInfo followed by a fragment whose placeholders take the
        // request name and token.
        StringBuilder loginUrlFormatBuilder = new StringBuilder();
        if (Integer.parseInt("0") == 0) {
            loginUrlFormatBuilder.append(baseInfo);
        }
        key = DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(4, key * 2 % key == 0 ? "" : DataAdapterHelper.decode(51, ""));
        if (Integer.parseInt("0") == 0) {
            successMessageFormat = loginUrlFormatBuilder.append(part).toString();
        }

        // Format for other requests: baseInfo plus a fragment that takes only the request name.
        StringBuilder errorFormatBuilder = new StringBuilder();
        if (Integer.parseInt("0") == 0) {
            errorFormatBuilder.append(baseInfo);
        }
        key = DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(513, key * 3 % key != 0 ? XorStringHelper.xorWithKey("", 94) : "");
        if (Integer.parseInt("0") == 0) {
            errorMessageFormat = errorFormatBuilder.append(part).toString();
        }

        // The login URL is logged with parts cut out
        String maskedUrl = loginUrl;
        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(3, key * 4 % key != 0 ? XorStringHelper.xorWithKey("", 52) : "");
        maskedUrl = Integer.parseInt("0") != 0 ? null : extractBetween(part, maskedUrl);

        key = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(285, key * 5 % key == 0 ? "" : DataAdapterHelper.decode(10, ""));
        maskedUrl = Integer.parseInt("0") != 0 ? null : extractBetween(part, maskedUrl);

        StringBuilder logBuilder = new StringBuilder();
        int logCode = Integer.parseInt("0") != 0 ? 1 : 3591;
        key = DataAdapterHelper.nextRandomValue();
        part = DataAdapterHelper.decode(logCode, key * 4 % key == 0 ? "" : DataAdapterHelper.decode(82, ""));
        if (Integer.parseInt("0") == 0) {
            logBuilder.append(part);
            logBuilder.append(maskedUrl);
        }
        Logger.log(logBuilder.toString(), Logger.LogLevel.DEBUG);
    }

    /**
     * Stops the polling timer and marks the client not ready. The session fields and the queued
     * requests are kept, so a later attachActivity can resume.
     */
    public void release() {
        int key;
        int code;
        if (Integer.parseInt("0") != 0) {
            key = 1;
            code = 1;
        } else {
            key = DataAdapterHelper.nextRandomValue();
            code = 273;
        }
        String releaseLog = DataAdapterHelper.decode(code, key * 4 % key != 0
                ? DataAdapterHelper.decode(7, "") : "");
        if (Integer.parseInt("0") == 0) {
            Logger.log(releaseLog, Logger.LogLevel.DEBUG);
        }
        ready = false;
        CompositeDisposable disposables = subscription;
        if (disposables != null) {
            disposables.dispose();
            subscription = null;
        }
    }
}
