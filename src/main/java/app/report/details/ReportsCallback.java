package app.report.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragments.BaseFragment;

import com.plotter.pea.lamelplotterapp.R;

/**
 * Host of the error reports screens (the More menu's entry): shows the list of reports, and over it a
 * report's details or the form for a new report. The screens reach it as their parent fragment.
 */
public class ReportsCallback extends BaseFragment {

    public enum CallbackEvent { ADD_REPORT, SHOW_DETAILS, ADD_FINISHED }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(R.id.frame_reports);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            dispatch(CallbackEvent.ADD_FINISHED);
        }
    }

    /** Shows the screen of the event and returns it; back to the list returns null when the list is shown again. */
    public Fragment dispatch(CallbackEvent event) {
        FragmentManager fm = getChildFragmentManager();
        if (event == CallbackEvent.ADD_FINISHED) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return null;
            }
            Fragment list = newScreen(event);
            fm.beginTransaction().replace(R.id.frame_reports, list).commit();
            return list;
        }
        Fragment page = newScreen(event);
        fm.beginTransaction().replace(R.id.frame_reports, page).addToBackStack(null).commit();
        return page;
    }

    /** The screen of the event: the list, the form for a new report, or a report's details. */
    protected Fragment newScreen(CallbackEvent event) {
        return event == CallbackEvent.ADD_FINISHED ? new ReportErrorFragment()
                : event == CallbackEvent.ADD_REPORT ? new ReportAddFragment() : new MessageDetailsFragment();
    }
}
