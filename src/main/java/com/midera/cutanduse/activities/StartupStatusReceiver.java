/*
 * Handles broadcasts from the API client during the startup tutorial and turns queued request
 * results into on-screen steps and toasts. On the hide action it takes one request from the shared
 * RequestQueue singleton and either shows its server message, opens an update dialog, retries a
 * failed request or reports a connection problem. On the show action it drains the whole queue
 * and, per result, shows a message, refills the session's design list and paging, or hands status
 * data to the activity's update check. All UI changes go through the owning
 * ActivityStartupTutorial, which creates and shows the fragments for each Step.
 */
package com.midera.cutanduse.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.startup.tutorial.UpdateAvailableFragment;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import app.toast.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver bound to one tutorial activity; every fragment it shows and every retry count it reads
 * comes from that activity, and every request it handles is taken from the process-wide
 * RequestQueue.
 */
class StartupStatusReceiver extends BroadcastReceiver {
    /**
     * Owning activity, used to create and show step fragments, read retries left, resolve
     * localized strings through its application context and continue startup.
     */
    private final ActivityStartupTutorial activity;

    StartupStatusReceiver(ActivityStartupTutorial activity) {
        this.activity = activity;
    }

    /**
     * The two action checks are separate if statements, not else-if, so each intent is tested
     * against both actions; an intent matching neither does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        RequestQueue.Request request;
        int check;
        // Only a single request is dequeued here, so any further queued requests stay in the queue
        // for a later broadcast, for example a show action that drains them all.
        if (intent.getAction().equals(ApiClient.hideAction)) {
            request = RequestQueue.getInstance().dequeue();
            if (request != null) {
                // A request with a payload means the server answered; a null payload leads to the
                // retry-or-fail branch near the end of this block.
                JSONObject data = request.getPayload();
                if (data != null) {
                    boolean parsed;
                    String message = null;
                    boolean isWarning = false;
                    // Three reads must all succeed for the payload to count as parsed; if any key
                    // is missing, getString throws, parsed becomes false and the payload is
                    // treated like an error response.
                    try {
                        String status = data.getString(DataAdapterHelper.decode(8, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? XorStringHelper.xorWithKey("", 89) : ""));
                        message = data.getString(DataAdapterHelper.decode(3, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? XorStringHelper.xorWithKey("", 24) : ""));
                        isWarning = status.equalsIgnoreCase(DataAdapterHelper.decode(14, (check = DataAdapterHelper.nextValue()) * 5 % check != 0 ? XorStringHelper.xorWithKey("", 84) : ""));
                        parsed = true;
                    } catch (JSONException e) {
                        parsed = false;
                    }
                    if (parsed) {
                        // The server message is shown unless an update dialog takes its place
                        boolean showMessage = true;
                        // A warning status means the session JSON is checked for an action that
                        // replaces the plain message with an update dialog.
                        if (isWarning) {
                            try {
                                JSONObject info = ApiClient.getSessionJson();
                                // The warning object is optional: if the lookup fails it stays
                                // null and the session action is still read below.
                                JSONObject warning = null;
                                try {
                                    warning = info.getJSONObject(DataAdapterHelper.decode(4, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : DataAdapterHelper.decode(5, "")));
                                } catch (Exception e) {
                                }
                                String actionKey = (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : XorStringHelper.xorWithKey("", 43);
                                // If this read or the next one throws, control jumps to the outer
                                // catch before showMessage is cleared, so the server message is
                                // still shown.
                                String action = info.getString(DataAdapterHelper.decode(28, actionKey));
                                // The value is discarded; the call only makes the branch require
                                // that key to be present in the session JSON.
                                info.getString(DataAdapterHelper.decode(3, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? DataAdapterHelper.decode(5, "") : ""));
                                // Clearing showMessage here commits to the dialog path: if any
                                // read below throws, the inner catch swallows it and neither the
                                // dialog nor the message appears.
                                if (action != null && action.equalsIgnoreCase(DataAdapterHelper.decode(6, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : XorStringHelper.xorWithKey("", 124)))) {
                                    showMessage = false;
                                    try {
                                        // The handler collects title, text and link from the
                                        // warning object and is passed to the dialog as its
                                        // callback.
                                        ClientInfo.NavigationHandler update = new ClientInfo.NavigationHandler();
                                        update.title = warning.getString(DataAdapterHelper.decode(4, (check = DataAdapterHelper.nextValue()) * 3 % check == 0 ? "" : DataAdapterHelper.decode(14, "")));
                                        update.text = warning.getString(DataAdapterHelper.decode(77, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : XorStringHelper.xorWithKey("", 115)));
                                        // Read and discarded, so a missing key aborts the dialog
                                        // before it is shown.
                                        warning.getString(DataAdapterHelper.decode(341, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(94, "")));
                                        update.link = warning.getString(DataAdapterHelper.decode(110, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : DataAdapterHelper.decode(108, "")));
                                        String kind = warning.getString(DataAdapterHelper.decode(117, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : DataAdapterHelper.decode(58, "")));
                                        int kindKey = Integer.parseInt("0") != 0 ? 1 : 43;
                                        // The comparison result is not used
                                        kind.equals(DataAdapterHelper.decode(kindKey, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 42)));
                                        String mode = warning.getString(DataAdapterHelper.decode(6, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 87)));
                                        int modeKey = Integer.parseInt("0") != 0 ? 1 : 5;
                                        // The comparison result is not used
                                        mode.equals(DataAdapterHelper.decode(modeKey, (check = DataAdapterHelper.nextValue()) * 3 % check != 0 ? DataAdapterHelper.decode(10, "") : ""));
                                        ActivityStartupTutorial tutorial = Integer.parseInt("0") != 0 ? null : this.activity;
                                        // showFragment returns the shown fragment, which is cast
                                        // to UpdateAvailableFragment so the filled handler can be
                                        // attached after the fragment is displayed.
                                        UpdateAvailableFragment updateDialog = ((UpdateAvailableFragment) this.activity.showFragment(tutorial.createFragment(ActivityStartupTutorial.Step.UPDATE_AVAILABLE)));
                                        updateDialog.setCallback(update);
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Plain path: the parsed message is shown as a long toast and the MESSAGE
                        // step fragment is displayed.
                        if (showMessage) {
                            ToastHelper.showLongToast(message);
                            ActivityStartupTutorial tutorial = Integer.parseInt("0") != 0 ? null : this.activity;
                            this.activity.showFragment(tutorial.createFragment(ActivityStartupTutorial.Step.MESSAGE));
                        }
                    } else {
                        // The payload could not be parsed; the request name decides whether this
                        // counts as a failed request worth retrying or a generic connection
                        // problem.
                        String name = request.getName();
                        int nameKey = Integer.parseInt("0") != 0 ? 1 : 6;
                        if (name.equalsIgnoreCase(DataAdapterHelper.decode(nameKey, (check = DataAdapterHelper.nextValue()) * 3 % check == 0 ? "" : DataAdapterHelper.decode(12, "")))) {
                            // While the activity reports retries left, a new request is enqueued
                            // with 3000 and false as its extra arguments; at zero the
                            // CONNECTION_FAILED step is shown instead.
                            if (this.activity.getRetriesLeft() > 0) {
                                ApiClient.getInstance().enqueue(new RequestQueue.Request(DataAdapterHelper.decode(5, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : DataAdapterHelper.decode(26, "")), null, 3000, false));
                            } else {
                                ActivityStartupTutorial tutorial = Integer.parseInt("0") != 0 ? null : this.activity;
                                this.activity.showFragment(tutorial.createFragment(ActivityStartupTutorial.Step.CONNECTION_FAILED));
                            }
                        } else {
                            // Other requests get a toast built from the localized
                            // connection-problem text, a decoded separator and the raw payload;
                            // append(Object) uses the JSONObject's toString, so the JSON text
                            // itself appears in the toast.
                            StringBuilder sb = new StringBuilder();
                            Context appContext = Integer.parseInt("0") != 0 ? null : this.activity.getApplicationContext();
                            String problem = LocalizationHelper.resolveResource(appContext, R.string.text_connection_problem);
                            int separatorKey;
                            if (Integer.parseInt("0") != 0) {
                                separatorKey = 1;
                            } else {
                                sb.append(problem);
                                separatorKey = -17;
                            }
                            String text = sb.append(DataAdapterHelper.decode(separatorKey, (check = DataAdapterHelper.nextValue()) * 3 % check != 0 ? DataAdapterHelper.decode(103, "") : "")).append(data).toString();
                            ToastHelper.showLongToast(text);
                        }
                    }
                } else {
                    // No payload at all: the same name test picks between retrying and failing,
                    // but this retry uses the three-argument Request constructor.
                    String name = request.getName();
                    int nameKey = Integer.parseInt("0") != 0 ? 0 : 3;
                    if (name.equalsIgnoreCase(DataAdapterHelper.decode(nameKey, (check = DataAdapterHelper.nextValue()) * 4 % check != 0 ? DataAdapterHelper.decode(95, "") : ""))) {
                        if (this.activity.getRetriesLeft() > 0) {
                            ApiClient.getInstance().enqueue(new RequestQueue.Request(DataAdapterHelper.decode(125, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? XorStringHelper.xorWithKey("", 9) : ""), null, 3000));
                        } else {
                            ActivityStartupTutorial tutorial = Integer.parseInt("0") != 0 ? null : this.activity;
                            this.activity.showFragment(tutorial.createFragment(ActivityStartupTutorial.Step.CONNECTION_FAILED));
                        }
                    } else {
                        // Any other request without a payload only gets the localized
                        // connection-problem toast, with no retry and no step change.
                        String status = LocalizationHelper.resolveResource(this.activity.getApplicationContext(), R.string.text_connection_problem);
                        ToastHelper.showLongToast(status);
                    }
                }
            }
        }
        if (intent.getAction().equals(ApiClient.showAction)) {
            // The queue is drained into two parallel lists before any handling, so results are
            // processed in dequeue order and requests queued during handling are not picked up
            // here.
            ArrayList<String> actions = new ArrayList<>();
            ArrayList<JSONObject> payloads = new ArrayList<>();
            while (true) {
                request = RequestQueue.getInstance().dequeue();
                if (request == null) {
                    break;
                }
                actions.add(request.getName());
                payloads.add(request.getPayload());
            }
            // Both lists grow together inside the loop, so their sizes match and index i pairs
            // each name with its own payload.
            if (actions.size() == payloads.size()) {
                for (int i = 0; i < actions.size(); i++) {
                    String action = actions.get(i);
                    JSONObject result = payloads.get(i);
                    // A null result skips all parsing and shows the localized query-problem toast
                    // from the else branch below.
                    if (result != null) {
                        boolean processed = false;
                        // A result carrying both fields is shown as a toast and counts as
                        // processed; if either key is missing, getString throws, processed stays
                        // false and the action-specific handling below runs.
                        try {
                            String processResult = result.getString(DataAdapterHelper.decode(77, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : DataAdapterHelper.decode(86, "")));
                            String processMessage = result.getString(DataAdapterHelper.decode(435, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 14)));
                            if (!(processResult == null || processMessage == null)) {
                                try {
                                    ToastHelper.showLongToast(processMessage);
                                } catch (Exception e) {
                                }
                                processed = true;
                            }
                        } catch (Exception e) {
                        }
                        // A result that carries its own message needs no further handling
                        if (processed) {
                            continue;
                        }
                        try {
                            // Design-list response: the session's designs and paging are rebuilt
                            // from this result.
                            if (action.equalsIgnoreCase(DataAdapterHelper.decode(4, (check = DataAdapterHelper.nextValue()) * 3 % check == 0 ? "" : DataAdapterHelper.decode(60, "")))) {
                                AppSession session;
                                ArrayList<ClientInfo.Design> designs;
                                try {
                                    session = AppSession.getInstance();
                                    // If the session or its client info cannot be reached, this
                                    // result is skipped and the loop moves to the next one.
                                    designs = Integer.parseInt("0") != 0 ? null : session.clientInfo.getDesigns();
                                } catch (Exception e) {
                                    continue;
                                }
                                // The list is cleared and paging reset to 0 before parsing, so a
                                // failure partway leaves an empty or partial list and the rethrown
                                // exception reaches the outer catch, which toasts its message.
                                designs.clear();
                                int count;
                                JSONArray designArray;
                                try {
                                    session.clientInfo.setCurrentPage(0);
                                    session.clientInfo.setPageCount(0);
                                    count = result.getInt(DataAdapterHelper.decode(96, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : XorStringHelper.xorWithKey("", 51)));
                                    designArray = result.getJSONArray(DataAdapterHelper.decode(3233, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : XorStringHelper.xorWithKey("", 54)));
                                } catch (Exception e) {
                                    throw e;
                                }
                                // The declared count must equal the array length; on a mismatch
                                // the designs stay empty, yet the page fields are still read and
                                // startup still continues below.
                                if (count == designArray.length()) {
                                    try {
                                        // Every design needs all of its required fields; one
                                        // missing field throws and ends the whole loop, keeping
                                        // only the designs added before it.
                                        for (int q = 0; q < count; q++) {
                                            JSONObject designJson = designArray.getJSONObject(q);
                                            ClientInfo.Design design = new ClientInfo.Design();
                                            design.id = designJson.getInt(DataAdapterHelper.decode(42, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 110)));
                                            design.name = designJson.getString(DataAdapterHelper.decode(385, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 11)));
                                            design.description = designJson.getString(DataAdapterHelper.decode(615, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(122, "")));
                                            design.imageUrl = designJson.getString(DataAdapterHelper.decode(148, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : XorStringHelper.xorWithKey("", 65)));
                                            design.fileUrl = designJson.getString(DataAdapterHelper.decode(1089, (check = DataAdapterHelper.nextValue()) * 3 % check == 0 ? "" : XorStringHelper.xorWithKey("", 95)));
                                            design.category = designJson.getString(DataAdapterHelper.decode(1265, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : XorStringHelper.xorWithKey("", 52)));
                                            String colorMode = designJson.getString(DataAdapterHelper.decode(-116, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : DataAdapterHelper.decode(92, "")));
                                            int colorKey = Integer.parseInt("0") != 0 ? 1 : 4;
                                            // The color mode string is compared for an exact,
                                            // case-sensitive match; any other value sets
                                            // blackAndWhite to false.
                                            boolean isBlackAndWhite = colorMode.equals(DataAdapterHelper.decode(colorKey, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? XorStringHelper.xorWithKey("", 91) : ""));
                                            design.blackAndWhite = isBlackAndWhite;
                                            String availability = designJson.getString(DataAdapterHelper.decode(629, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 81)));
                                            int availabilityKey = Integer.parseInt("0") != 0 ? 1 : -25;
                                            // Availability likewise becomes true only on an exact
                                            // match.
                                            design.available = availability.equals(DataAdapterHelper.decode(availabilityKey, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(92, "")));
                                            // Optional fields; failures are ignored and their values are not used
                                            try {
                                                designJson.getString(DataAdapterHelper.decode(123, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(16, "")));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                designJson.getInt(DataAdapterHelper.decode(9, (check = DataAdapterHelper.nextValue()) * 5 % check != 0 ? XorStringHelper.xorWithKey("", 125) : ""));
                                            } catch (Exception e) {
                                            }
                                            // The design is added through a fresh getDesigns call
                                            // rather than the local list variable.
                                            session.clientInfo.getDesigns().add(design);
                                        }
                                    } catch (Exception e) {
                                        throw e;
                                    }
                                }
                                // Paging is written from the result after the list is built; a
                                // missing key throws and skips the startup step below.
                                session.clientInfo.setCurrentPage(result.getInt(DataAdapterHelper.decode(135, (check = DataAdapterHelper.nextValue()) * 5 % check != 0 ? XorStringHelper.xorWithKey("", 69) : "")));
                                session.clientInfo.setPageCount(result.getInt(DataAdapterHelper.decode(119, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : XorStringHelper.xorWithKey("", 38))));
                                // With plotter settings enabled startup continues directly;
                                // otherwise the SETTINGS step is shown first.
                                if (PlotterSettings.isEnabled()) {
                                    this.activity.continueStartup();
                                } else {
                                    this.activity.showFragment(this.activity.createFragment(ActivityStartupTutorial.Step.SETTINGS));
                                }
                            }
                            // Every action reaches this prefix test, the design-list one included;
                            // results whose name lacks the prefix are done here.
                            String prefixKey = (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 1);
                            if (!action.startsWith(DataAdapterHelper.decode(216, prefixKey))) {
                                continue;
                            }
                            // The cast expects a string; another type throws ClassCastException,
                            // which the outer catch turns into a toast of its message.
                            String state = (String) result.get(DataAdapterHelper.decode(174, (check = DataAdapterHelper.nextValue()) * 2 % check != 0 ? DataAdapterHelper.decode(35, "") : ""));
                            // The first state value carries a nested object whose three fields are
                            // passed to handleUpdateCheck with true; if any is missing, this
                            // result is skipped.
                            if (state.equalsIgnoreCase(DataAdapterHelper.decode(144, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : XorStringHelper.xorWithKey("", 103)))) {
                                try {
                                    JSONObject update = result.getJSONObject(DataAdapterHelper.decode(194, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(50, "")));
                                    this.activity.handleUpdateCheck(true, (String) update.get(DataAdapterHelper.decode(91, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : DataAdapterHelper.decode(97, ""))), (String) update.get(DataAdapterHelper.decode(6, (check = DataAdapterHelper.nextValue()) * 2 % check == 0 ? "" : XorStringHelper.xorWithKey("", 120))), (String) update.get(DataAdapterHelper.decode(-90, (check = DataAdapterHelper.nextValue()) * 4 % check == 0 ? "" : DataAdapterHelper.decode(65, ""))));
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            // Any state other than the second value ends handling here, so a state
                            // matching the first value stops at this check unless it also matches
                            // the second ignoring case.
                            if (!state.equalsIgnoreCase(DataAdapterHelper.decode(84, (check = DataAdapterHelper.nextValue()) * 5 % check == 0 ? "" : XorStringHelper.xorWithKey("", 30)))) {
                                continue;
                            }
                            // The second state passes a single string to handleUpdateCheck with
                            // false and null for the other two arguments.
                            String nav = (String) result.get(DataAdapterHelper.decode(4, (check = DataAdapterHelper.nextValue()) * 4 % check != 0 ? XorStringHelper.xorWithKey("", 49) : ""));
                            this.activity.handleUpdateCheck(false, nav, null, null);
                        } catch (Exception e) {
                            // Any failure in the action-specific handling is shown as a toast of
                            // the exception message, and the loop goes on with the next result.
                            ToastHelper.showLongToast(e.getMessage());
                        }
                    } else {
                        try {
                            // Resolving or showing the query-problem text is guarded too; if it
                            // throws, the exception message is shown instead.
                            ToastHelper.showLongToast(LocalizationHelper.resolveResource(this.activity.getApplicationContext(), R.string.text_query_problem));
                        } catch (Exception e) {
                            ToastHelper.showLongToast(e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
