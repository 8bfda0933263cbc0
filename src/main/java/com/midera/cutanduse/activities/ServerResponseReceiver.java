/*
 * Broadcast receiver that turns queued server replies into UI updates. A hide action takes one
 * request from the shared RequestQueue, shows its error text or a localized connection problem as
 * a long toast, and finishes the activity. A show action drains the queue. For each reply it then
 * either shows the reply's error message or passes the reply to the main host fragment (or, when
 * that is absent, to the menu fragment), followed by tag-specific handling. That handling rebuilds
 * the client's order history, shows a notice when the reported app version changes, and stores
 * statistics before refreshing the menu's statistics item.
 */
package com.midera.cutanduse.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.dialogs.InformationDialog;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.store.LocalizationHelper;
import app.designs.menu.MainActivityHost;
import app.main.core.ui.menu.MenuFragment;
import app.toast.ToastHelper;

import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerResponseReceiver extends BroadcastReceiver {
    final ActivityTop_v3 activity;
    ServerResponseReceiver(ActivityTop_v3 activity) { this.activity = activity; };

    @Override
    public void onReceive(Context context, Intent intent) {
        ClientInfo.StatisticsData statisticsData;
        String message = "";

        // getAction() is used without a null check, so the receiver must only get intents that
        // carry an action; the hide and show checks are independent ifs.
        if (intent.getAction().equals(ApiClient.hideAction)) {
            // Only one request is taken for a hide action; any others stay queued for a later
            // broadcast.
            RequestQueue.Request request = RequestQueue.getInstance().dequeue();
            // With an empty queue nothing is shown and the activity stays open.
            if(null != request) {
                JSONObject error = request.getPayload();

                if (null != error) {
                    try {
                        // When the payload lacks this key, getString throws JSONException and the
                        // fallback toast joins the localized connection problem text, a further
                        // fixed string and the payload's JSON text.
                        ToastHelper.showLongToast(error.getString(XorStringHelper.decode("", 6)));
                    } catch (JSONException e) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(LocalizationHelper.resolveResource(activity.getApplicationContext(), R.string.text_connection_problem));
                        message = stringBuilder.append(XorStringHelper.decode("", 7)+error).toString();
                        ToastHelper.showLongToast(message);
                    }
                } else {
                    message = LocalizationHelper.resolveResource(activity.getApplicationContext(), R.string.text_connection_problem);
                    ToastHelper.showLongToast(message);
                }
                // The activity is finished after any dequeued hide request, whether or not it had
                // a payload.
                activity.finish();
            }
        }
        if (intent.getAction().equals(ApiClient.showAction)) {
            // Names and payloads are added together in one loop, so each index refers to the same
            // request in both lists.
            ArrayList returnedTags = new ArrayList();
            ArrayList returnedPayloads = new ArrayList();
            RequestQueue.Request request;

            // The drain stops at the first null from dequeue(), and replies are then handled in
            // the order they were dequeued.
            while(null != (request = RequestQueue.getInstance().dequeue())) {
                returnedTags.add(request.getName());
                returnedPayloads.add(request.getPayload());
            }

            if(returnedTags.size() == returnedPayloads.size()) {
                for( int ii=0; ii<returnedTags.size(); ii++) {

                    String tag = (String)returnedTags.get(ii);
                    JSONObject response = (JSONObject)returnedPayloads.get(ii);

                    if(null != response) {
                        // a response carrying an error message is only shown, not processed
                        boolean errorMissing;
                        // getString throws when either key is absent, and the catch then marks the
                        // reply for processing; for example, a reply without the error key goes on
                        // to the tag handling below.
                        try {
                            String state = response.getString(
                                    XorStringHelper.decode("", 341));
                            String errorMessage = response.getString(XorStringHelper.decode("", 6));

                            errorMissing = (null == state || null == errorMessage);

                            if(!errorMissing)
                                try {
                                    ToastHelper.showLongToast(errorMessage);
                                } catch (Exception e) {}
                        }
                        catch(Exception e) { errorMissing = true; }
                        if(errorMissing) {
                            // Assigned in the try block below, whose catch continues to the next
                            // reply, so the later statistics blocks only run once statisticsJson
                            // and statisticsData are both set.
                            JSONObject statisticsJson;
                            try {
                                // Every processed reply is offered to the main host fragment
                                // first; the menu fragment receives it only when no host is
                                // attached.
                                MainActivityHost host = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                                if(null != host)
                                    host.onServerResponse(tag, response);
                                else {
                                    MenuFragment menuFragment = (MenuFragment)activity.findFragment(MenuFragment.class.getSimpleName());
                                    if(null != menuFragment)
                                        menuFragment.onServerResponse(tag, response);
                                }

                                // Tags are matched by prefix, and one reply can pass several of
                                // these checks because they are separate ifs.
                                if(tag.startsWith( XorStringHelper.decode("", 45))) {
                                    // The order list is cleared before the status check, so a
                                    // reply whose status does not match leaves the client with no
                                    // orders.
                                    AppSession.getInstance().clientInfo.getOrders().clear();
                                    if(response.getString(XorStringHelper.decode("", 4)).equalsIgnoreCase(
                                            XorStringHelper.decode("", 945))) {
                                        // Every key read for an entry is required: a missing one
                                        // throws, keeps the orders added so far, and skips the
                                        // menu refresh and the rest of this reply.
                                        JSONArray historyArray = response.getJSONArray(XorStringHelper.decode("", 975));
                                        int historyArrayLength = historyArray.length();
                                        for (int i = 0; i < historyArrayLength; i++) {
                                            JSONObject json = historyArray.getJSONObject(i);
                                            ClientInfo.NavigationHandler history = new ClientInfo.NavigationHandler();
                                            history.id = json.getString(XorStringHelper.decode("", 6));
                                            history.title = json.getString(XorStringHelper.decode("", 99));

                                            // these values are read but not stored
                                            json.getString(XorStringHelper.decode("", -31));
                                            history.date = json.getString(XorStringHelper.decode("", 861));
                                            String pda = json.getString(XorStringHelper.decode("", 89));
                                            pda.equals(XorStringHelper.decode("", -7));
                                            String pdas = json.getString(XorStringHelper.decode("", 2379));
                                            pdas.equals(XorStringHelper.decode("", 67));
                                            history.state = json.getString(XorStringHelper.decode("", 2));

                                            AppSession.getInstance().clientInfo.getOrders().add(history);
                                        }
                                        // After a complete rebuild, the menu's update item is
                                        // refreshed so it shows the new orders.
                                        MenuFragment menuFragment = (MenuFragment)activity.findFragment(MenuFragment.class.getSimpleName());
                                        if(null != menuFragment)
                                            menuFragment.refreshItem(menuFragment.indexOf(MenuFragment.Screen.UPDATE), true);
                                    }
                                }
                                if(tag.startsWith(XorStringHelper.decode("", 4))) {
                                    // A missing status key throws here and ends this reply through
                                    // the outer catch.
                                    if(response.getString(XorStringHelper.decode("", 35)).equalsIgnoreCase(
                                            XorStringHelper.decode("", 233))) {
                                        String messageType;
                                        try {
                                            messageType = response.getString(XorStringHelper.decode("", 3));
                                        }
                                        catch(Exception e) { continue; }
                                        // Any other message type clears the stored version, so the
                                        // next notice is shown again even for a version already
                                        // seen.
                                        if(messageType.equals(
                                                XorStringHelper.decode("", 173))) {
                                            String serverMessage = response.getString(XorStringHelper.decode("", 189));
                                            String serverAppVersion = response.getString(XorStringHelper.decode("", 78));
                                            // The notice appears only when the reported version
                                            // differs from the stored one; because the version is
                                            // stored first, a repeat of the same version shows
                                            // nothing, and the dialog displays the stored message.
                                            if(!serverAppVersion.equals(
                                                    activity.serverVersion)) {
                                                activity.setServerMessage(serverMessage);
                                                activity.setServerVersion(serverAppVersion);
                                                final  InformationDialog notice = new InformationDialog();
                                                FragmentManager fm = activity.getSupportFragmentManager();

                                                notice.setTitle( LocalizationHelper.resolveResource(activity.getApplicationContext(), R.string.dialog_information_title));
                                                notice.setMessage(activity.serverMessage);
                                                try {
                                                    notice.setOkListener(() -> notice.dismiss());
                                                } catch (Exception e) { continue; }
                                                // With cancelable off, the dialog cannot be closed
                                                // by back or by touching outside it, only through
                                                // its OK listener.
                                                notice.setCancelable(false);
                                                notice.show(fm, XorStringHelper.decode("", -92));
                                            }
                                        } else
                                            activity.setServerVersion( "");
                                    }
                                }
                                // Replies whose tag lacks this prefix end here; only the others go
                                // on to the statistics parsing.
                                if(!tag.startsWith( XorStringHelper.decode("", 64)))
                                    continue;
                                // The daily figures are required: a missing object or key skips
                                // the reply before anything is stored.
                                statisticsJson = response.getJSONObject( XorStringHelper.decode("", -4));
                                statisticsData = new ClientInfo.StatisticsData();
                                statisticsData.todaySuccesses = statisticsJson.getInt(XorStringHelper.decode("", 102));
                                statisticsData.todayFailedCuts = statisticsJson.getInt(XorStringHelper.decode("", 235));
                                statisticsData.todayFailedApplications = statisticsJson.getInt(XorStringHelper.decode("", 5));
                                statisticsData.todayTotal = statisticsJson.getInt(XorStringHelper.decode("", 3));
                                statisticsJson.getInt(XorStringHelper.decode("", 5));
                            } catch (Exception e) { continue; }
                            // A failure in the weekly, monthly or previous-month figures shows the
                            // exception text as a toast and keeps the fields read so far, and
                            // processing then goes on.
                            try {
                                statisticsData.weekSuccesses = statisticsJson.getInt(XorStringHelper.decode("", 70));
                                statisticsData.weekFailedCuts = statisticsJson.getInt(XorStringHelper.decode("", 100));
                                statisticsData.weekFailedApplications = statisticsJson.getInt(XorStringHelper.decode("", -5));
                                statisticsData.weekTotal = statisticsJson.getInt(XorStringHelper.decode("", 897));
                                statisticsJson.getInt(XorStringHelper.decode("", 779));
                                statisticsData.monthSuccesses = statisticsJson.getInt(XorStringHelper.decode("", 2013));
                                statisticsData.monthFailedCuts = statisticsJson.getInt(XorStringHelper.decode("", 21));
                                statisticsData.monthFailedApplications = statisticsJson.getInt(XorStringHelper.decode("", 5));
                                statisticsData.monthTotal = statisticsJson.getInt(XorStringHelper.decode("", 3));
                                statisticsJson.getInt(XorStringHelper.decode("", 6));
                                statisticsData.prevMonthSuccesses = statisticsJson.getInt(XorStringHelper.decode("", 1121));
                                statisticsData.prevMonthFailedCuts = statisticsJson.getInt(XorStringHelper.decode("", 86));
                                statisticsData.prevMonthFailedApplications = statisticsJson.getInt(XorStringHelper.decode("", -102));
                                statisticsData.prevMonthTotal = statisticsJson.getInt(XorStringHelper.decode("", 1595));
                                statisticsJson.getInt(XorStringHelper.decode("", -56));
                            } catch (Exception e) {
                                try {
                                    ToastHelper.showLongToast(e.toString());
                                } catch (Exception e1) { continue; }
                            }
                            MenuFragment menuFragment;
                            int sectionIndex;
                            try {
                                try {
                                    // A fresh list replaces earlier records; if a day entry fails
                                    // to parse, the loop stops, but the days already added are
                                    // kept and the statistics are still stored.
                                    statisticsData.dailyRecords = new ArrayList<>();
                                    JSONArray dailyDetails = statisticsJson.getJSONArray(XorStringHelper.decode("", 30));
                                    for (int i = 0; i < dailyDetails.length(); i++) {
                                        JSONObject json = dailyDetails.getJSONObject(i);
                                        ClientInfo.DailyRecord daily = new ClientInfo.DailyRecord();
                                        daily.date = (json.getString(XorStringHelper.decode("", 441)));
                                        daily.successes = json.getInt(XorStringHelper.decode("", 77));
                                        daily.failedCuts = json.getInt(XorStringHelper.decode("", 3233));
                                        daily.failedApplications = json.getInt(XorStringHelper.decode("", 987));
                                        json.getInt(XorStringHelper.decode("", 15));
                                        statisticsData.dailyRecords.add(daily);
                                    }
                                }catch (Exception e) { }
                                // The statistics are stored even when no menu fragment is
                                // attached; only the refresh below needs one.
                                AppSession.getInstance().clientInfo.setStatistics(statisticsData);
                                menuFragment = (MenuFragment)activity.findFragment(MenuFragment.class.getSimpleName());
                                if(null == menuFragment)
                                    continue;
                                // refreshItem takes a position, so the index of the statistics
                                // screen is looked up first.
                                sectionIndex = menuFragment.indexOf(MenuFragment.Screen.STATISTICS);
                            }catch (Exception e) { continue; }
                            try {
                                menuFragment.refreshItem(sectionIndex, true);
                            }catch (Exception e) {}
                        }
                    }
                    else
                        try {
                            // A null payload in a show broadcast gives the localized query problem
                            // toast instead of any processing.
                            ToastHelper.showLongToast(LocalizationHelper.resolveResource(activity.getApplicationContext(), R.string.text_query_problem));
                        } catch (Exception e) { }
                }
            }
        }
    }
}
