package app.alviro.ui;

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
 * Host of the design requests screens (the More menu's entry): shows the list of requests, and over it a
 * request's details or the form for a new request. The screens reach it as their parent fragment.
 */
public class ReportSection extends BaseFragment {

    public enum Section { LIST, DETAILS, ADD }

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
            showSection(Section.LIST);
        }
    }

    /** Shows the section and returns its fragment; back to the list returns null when the list is shown again. */
    public Fragment showSection(Section section) {
        FragmentManager fm = getChildFragmentManager();
        if (section == Section.LIST) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return null;
            }
            Fragment list = new DesignsFragment();
            fm.beginTransaction().replace(R.id.frame_reports, list).commit();
            return list;
        }
        Fragment page = section == Section.ADD ? new AskForDesignFragment() : new MessageDetailsFragment();
        fm.beginTransaction().replace(R.id.frame_reports, page).addToBackStack(null).commit();
        return page;
    }
}
