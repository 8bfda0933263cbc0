/*
 * Checks on the polling Timer's thread whether AppSession is connected. If it is, the task cancels
 * the fragment's timer, chooses the next action, and hands that action to the parent
 * MainActivityHost. With the tutorial enabled, the action is MAIN_MENU when the user is logged in
 * or PlotterSettings is enabled, and TUTORIAL otherwise. Without the tutorial, it shows a toast
 * built from text pieces, the transport state's category name and the client status, and the
 * action is CONNECTED. The host call is posted to the main looper because TimerTask.run executes
 * off the UI thread.
 */
package app.designs.menu;

import app.entries.AppSession;
import app.entries.Transport;
import app.store.PlotterSettings;

import app.toast.ToastHelper;

import app.devices.DeviceRegistry;

import com.midera.cutanduse.activities.XorStringHelper;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class PollTask extends TimerTask {

    final NoPlotterFragment fragment;

    PollTask(NoPlotterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // While not connected, run returns without doing anything and the timer fires again 100 ms
        // later.
        if (AppSession.getInstance().isConnected()) {
            NoPlotterFragment owner = fragment;
            int check = Integer.parseInt("0");
            StringBuilder message = null;
            PollTask task;
            if (check != 0) {
                task = null;
            } else {
                // The shared timer is cancelled before any action is chosen, so no further runs
                // start. The current run still completes.
                owner.pollTimer.cancel();
                task = this;
            }
            // The cast requires the fragment's parent to be a MainActivityHost; the reference is
            // taken here and used later inside the posted lambda.
            MainActivityHost host = (MainActivityHost) task.fragment.getParentFragment();
            MainActivityHost.Action action;
            if (TutorialFragment.isTutorialEnabled()) {
                action = AppSession.getInstance().isLoggedIn() || PlotterSettings.isEnabled()
                        ? MainActivityHost.Action.MAIN_MENU
                        : MainActivityHost.Action.TUTORIAL;
            } else {
                // The status number is appended as the last part of the toast text.
                int status = AppSession.getInstance().clientInfo.getStatus();
                Transport transport = AppSession.getInstance().transport;
                int random = 1;
                String suffix;
                // With a transport, the message is a prefix, the category name of the transport's
                // state, then a suffix. Without a transport, only the suffix comes before the
                // status.
                if (transport != null) {
                    Transport activeTransport = AppSession.getInstance().transport;
                    int step;
                    DeviceRegistry.Category category;
                    if (Integer.parseInt("0") != 0) {
                        step = 8;
                        category = null;
                    } else {
                        category = activeTransport.getState();
                        message = new StringBuilder();
                        step = 3;
                    }
                    int value;
                    int multiplier;
                    int divisor;
                    if (step != 0) {
                        value = XorStringHelper.nextRandomValue();
                        multiplier = 3;
                        divisor = value;
                    } else {
                        value = 1;
                        divisor = 1;
                        multiplier = 1;
                    }
                    String part;
                    // The prefix is empty when value*3 leaves no remainder against value, and
                    // otherwise comes from xorWithKey. Either way, it passes through xorWithKey
                    // again with key 13.
                    if (value * multiplier % divisor != 0) {
                        part = XorStringHelper.xorWithKey("", 69);
                    } else {
                        part = "";
                    }
                    int step2;
                    String state;
                    if (Integer.parseInt("0") != 0) {
                        step2 = 7;
                        state = "0";
                    } else {
                        part = XorStringHelper.xorWithKey(part, 13);
                        step2 = 12;
                        state = "0";
                    }
                    if (step2 != 0) {
                        message.append(part);
                        // name() gives the enum constant's declared name, which is appended right
                        // after the prefix.
                        part = category.name();
                        state = "0";
                    }
                    if (Integer.parseInt(state) == 0) {
                        message.append(part);
                        random = XorStringHelper.nextRandomValue();
                    }
                    // A fresh random value picks an empty suffix or an xorWithKey result; key 5 is
                    // then applied to whichever was chosen.
                    if (random * 5 % random == 0) {
                        suffix = "";
                    } else {
                        suffix = XorStringHelper.xorWithKey("", 52);
                    }
                    if (Integer.parseInt("0") == 0) {
                        suffix = XorStringHelper.xorWithKey(suffix, 5);
                    }
                } else {
                    message = new StringBuilder();
                    int multiplier;
                    int divisor;
                    if (Integer.parseInt("0") != 0) {
                        multiplier = 1;
                        divisor = 1;
                    } else {
                        random = XorStringHelper.nextRandomValue();
                        multiplier = 4;
                        divisor = random;
                    }
                    if (random * multiplier % divisor == 0) {
                        suffix = "";
                    } else {
                        suffix = XorStringHelper.xorWithKey("", 36);
                    }
                    if (Integer.parseInt("0") == 0) {
                        suffix = XorStringHelper.xorWithKey(suffix, -79);
                    }
                }
                // The toast text is message, then suffix, then status. For example, with status 2
                // the text ends in "2".
                ToastHelper.showShortToast(message.append(suffix).append(status).toString());
                action = MainActivityHost.Action.CONNECTED;
            }
            // action is final here, so the lambda can capture it; handleAction runs later on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() -> host.handleAction(action));
        }
    }
}
