package app.alviro.ui;

import androidx.fragment.app.Fragment;

import app.report.details.ReportsCallback;

/**
 * Host of the design requests screens (the More menu's entry): as the error reports' host, it shows the list of
 * requests, and over it a request's details or the form for a new request.
 */
public class ReportSection extends ReportsCallback {

    public enum Section { LIST, DETAILS, ADD }

    /** Shows the section and returns its fragment; back to the list returns null when the list is shown again. */
    public Fragment showSection(Section section) {
        return dispatch(section == Section.LIST ? CallbackEvent.ADD_FINISHED
                : section == Section.ADD ? CallbackEvent.ADD_REPORT : CallbackEvent.SHOW_DETAILS);
    }

    @Override
    protected Fragment newScreen(CallbackEvent event) {
        return event == CallbackEvent.ADD_FINISHED ? new DesignsFragment()
                : event == CallbackEvent.ADD_REPORT ? new AskForDesignFragment() : new MessageDetailsFragment();
    }
}
