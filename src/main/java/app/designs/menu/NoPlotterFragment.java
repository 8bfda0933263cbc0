/*
 * Shows the no-plotter screen and polls the session while that screen exists. onCreateView creates
 * a Timer, stores it in pollTimer, and schedules a PollTask on it. PollTask reads the same
 * pollTimer field to stop polling once the session connects, and onDestroyView cancels the timer
 * when the view goes away.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.fragments.BaseFragment;

import com.plotter.pea.lamelplotterapp.R;

import java.util.Timer;

public class NoPlotterFragment extends BaseFragment  {

    Timer pollTimer = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        int step2 = 0;
        View v = inflater.inflate(R.layout.menu_fragment_designs_07_noplotter, container, false);
        String flag = "0";
        String state;
        int step;
        Timer tmr;
        NoPlotterFragment target;
        // Parsing "0" yields zero, so the else branch runs: a new Timer is created, target is this
        // and step is 10, which makes the next two branches store the timer and build the task.
        if (Integer.parseInt("0") != 0) {
            state = "0";
            step = 7;
            v = null;
            tmr = null;
            target = null;
        } else {
            tmr = new Timer();
            state = "27";
            target = this;
            step = 10;
        }
        PollTask task;
        if (step != 0) {
            target.pollTimer = tmr;
            task = new PollTask(this);
        } else {
            step2 = step + 7;
            task = null;
            flag = state;
        }
        Timer timer;
        if (Integer.parseInt(flag) != 0) {
            step2 += 10;
            timer = null;
            task = null;
        } else {
            timer = pollTimer;
            step2 += 14;
        }
        if (step2 != 0) {
            // A delay of 0 and a period of 100 ms mean the first poll runs at once and then about
            // ten times a second on the timer's background thread.
            timer.scheduleAtFixedRate(task, 0L, 100L);
        }
        return super.attachToContainer(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops further polls once the view is gone. Timer.cancel has no effect if
        // PollTask has already cancelled the timer.
        pollTimer.cancel();
    }

}
