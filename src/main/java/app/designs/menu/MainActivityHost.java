package app.designs.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.ui.warranty.WarrantyCutFragment;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Host of the designs flow, shown by ActivityTop_v3 for favourites, search and home. It swaps the
 * flow's step fragments in its own frame; the flow's choices live in AppSession.
 */
public class MainActivityHost extends Fragment {

    public enum Action {
        SHOW_DESIGNS, DESIGNS, SHOW_CATEGORIES, CATEGORIES, MULTI_CUT, INSTALL_DECLINED, MAIN_MENU,
        TUTORIAL, CONNECTED, CANCEL, CONFIRM, CUT, NEXT, FAIL
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.frame_designs);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // a view made again (language refresh, restore) keeps the flow's step
        if (getCurrentStep() == null) {
            selectItem(((ActivityTop_v3) getActivity()).selectedItemId);
        }
    }

    /** The step fragment shown in the frame, or null. */
    public Fragment getCurrentStep() {
        return getChildFragmentManager().findFragmentById(R.id.frame_designs);
    }

    private void showStep(Fragment step, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_designs, step, step.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Starts the flow again at the given bottom navigation item (favourites, search or home). */
    public void selectItem(int itemId) {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((ActivityTop_v3) getActivity()).showSearch(itemId == R.id.action_search);
        if (itemId == R.id.action_favourites) {
            AppSession.getInstance().setFilterMode(AppSession.FilterMode.FAVOURITES);
            showStep(new DesignSelectFragment(), false);
        } else if (itemId == R.id.action_search) {
            AppSession.getInstance().setFilterMode(AppSession.FilterMode.SEARCH);
            showStep(new DesignSelectFragment(), false);
        } else {
            showStep(new SelectOptionFragment(), false);
        }
    }

    public void handleAction(Action action) {
        switch (action) {
            case SHOW_DESIGNS:
            case DESIGNS:
                showStep(new DesignSelectFragment(), true);
                break;
            case SHOW_CATEGORIES:
            case CATEGORIES:
                showStep(new CategorySelectFragment(), true);
                break;
            case MULTI_CUT:
                showStep(new MultiCutInfoFragment(), true);
                break;
            case NEXT:
                // the code was accepted: wait for the plotter
                showStep(new NoPlotterFragment(), true);
                break;
            case TUTORIAL:
                showStep(new TutorialFragment(), true);
                break;
            case MAIN_MENU:
            case CONNECTED:
            case CUT:
                // a warranty cut (photo taken) sends the warranty report with the photo
                if (AppSession.getInstance().isWarranty()) WarrantyCutFragment.sendWarrantyReport(this);
                cutDesign();
                break;
            case CONFIRM:
                showStep(new InstallPromptFragment(), true);
                break;
            case FAIL:
                showStep(new QrScanFragment(), true);
                break;
            case CANCEL:
            case INSTALL_DECLINED:
            default:
                selectItem(R.id.action_home);
                break;
        }
    }

    /** Fetches the chosen design's file, sends it to the plotter, then shows the result. */
    private void cutDesign() {
        final Context context = getContext().getApplicationContext();
        final String url = PlotterSettings.getBasePath() + AppSession.getInstance().clientInfo.getDesign().fileUrl;
        Completable.fromAction(() -> {
            String design = AppUtils.downloadText(context, url, null, url.substring(url.lastIndexOf('/') + 1));
            if (design == null) {
                throw new IOException(url);
            }
            AppSession.getInstance().transport.sendText(design);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                () -> showStep(new SuccessFragment(), true),
                error -> {
                    AppSession.getInstance().setStatusMessage(LocalizationHelper.resolveResource(context, R.string.text_connection_problem));
                    handleAction(Action.FAIL);
                });
    }

    public void goBack() {
        // the code-error screen stopped the server client's queue: the next scan needs it again
        if (getCurrentStep() instanceof QrScanFragment) ApiClient.getInstance().attachActivity(getActivity());
        getChildFragmentManager().popBackStack();
    }

    /** Back within the current step first (tutorial pages), then to the step before. */
    public void handleBack() {
        Fragment step = getCurrentStep();
        if (!(step instanceof TutorialFragment) || ((TutorialFragment) step).showPreviousStep()) {
            goBack();
        }
    }

    /** 0 while the shown list is the first step of the flow, else the number of steps before it. */
    public int getSearchState() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void refreshDesignList() {
        Fragment step = getCurrentStep();
        if (step instanceof DesignSelectFragment) {
            ((DesignSelectFragment) step).refreshDesignList();
        }
    }

    public void submitCut(String code, String quantity, String foil) {
        Fragment step = getCurrentStep();
        if (step instanceof SelectScreenFragment) {
            ((SelectScreenFragment) step).submitCut(code, quantity, foil);
        }
    }

    public void showScanError(String error) {
        Fragment step = getCurrentStep();
        if (step instanceof SelectScreenFragment) {
            ((SelectScreenFragment) step).showScanError(error);
        }
    }

    /** A server reply answers the request of the step shown. */
    public void onServerResponse(String tag, JSONObject response) {
        Fragment step = getCurrentStep();
        if (step instanceof SelectOptionFragment) {
            // the history list
            AppSession.getInstance().setFilterMode(AppSession.FilterMode.HISTORY);
            handleAction(Action.DESIGNS);
        } else if (step instanceof DesignSelectFragment) {
            if (AppSession.getInstance().clientInfo.getDesign() != null) {
                // the chosen model's details: choose the screen or back side
                showStep(new SelectScreenFragment(), true);
            } else {
                refreshDesignList();
            }
        } else if (step instanceof SelectScreenFragment) {
            // the check of the scanned code
            String error = response.optString(XorStringHelper.decode("", 6), null);
            if (error != null && !error.isEmpty()) {
                showScanError(error);
            } else {
                submitCut(AppSession.getInstance().getCode(),
                        response.optString(XorStringHelper.decode("", 35)),
                        response.optString(XorStringHelper.decode("", 4)));
            }
        }
    }
}
