package com.midera.cutanduse.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.entries.ApiClient;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.startup.tutorial.ChooseKnifeFragment;
import app.startup.tutorial.ChooseLanguageFragment;
import app.startup.tutorial.ChooseMatFragment;
import app.startup.tutorial.ChoosePlotterFragment;
import app.startup.tutorial.EndMessageFragment;
import app.startup.tutorial.FirstUseMessageFragment;
import app.startup.tutorial.InvalidLicenseCodeFragment;
import app.startup.tutorial.LoginFragment;
import app.startup.tutorial.NoConnectionFragment;
import app.startup.tutorial.StartupFragment;
import app.startup.tutorial.UpdateAvailableFragment;
import app.startup.tutorial.WelcomeMessageFragment;
import app.store.PlotterSettings;
import app.util.AppUtils;
import app.ui.fragments.BaseFragment;

import com.plotter.pea.lamelplotterapp.R;

/**
 * The launcher: shows the first-start steps one after another in its frame, with the continue
 * button below them, and hands over to ActivityTop_v3 when the flow ends; a later start asks the server first.
 */
public class ActivityStartupTutorial extends AppCompatActivity {
    /** The steps in the order the continue button walks them; the last four are reached otherwise. */
    public enum Step {
        STARTUP(StartupFragment.class), LANGUAGE(ChooseLanguageFragment.class), WELCOME(WelcomeMessageFragment.class),
        FIRST_USE(FirstUseMessageFragment.class), LOGIN(LoginFragment.class), SETTINGS(ChoosePlotterFragment.class),
        KNIFE(ChooseKnifeFragment.class), MAT(ChooseMatFragment.class), END(EndMessageFragment.class),
        MESSAGE(InvalidLicenseCodeFragment.class), CONNECTION_FAILED(NoConnectionFragment.class),
        UPDATE_AVAILABLE(UpdateAvailableFragment.class);

        final Class<? extends Fragment> type;

        Step(Class<? extends Fragment> type) {
            this.type = type;
        }
    }

    static final int RETRIES = 2;

    private final StartupStatusReceiver statusReceiver = new StartupStatusReceiver(this);
    private final ClientInfo.NavigationHandler navigationHandler = new ClientInfo.NavigationHandler();
    private Fragment currentFragment;
    private int retriesLeft = RETRIES;
    private ImageView tutorialImage;
    private Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlotterSettings.load(this);
        AppUtils.applyStoredLocale(this);
        setContentView(R.layout.startuptutorial_activity);
        tutorialImage = findViewById(R.id.image_tutorial);
        continueButton = findViewById(R.id.button_continue);
        continueButton.setOnClickListener(v -> onContinue());
        IntentFilter filter = new IntentFilter(ApiClient.showAction);
        filter.addAction(ApiClient.hideAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        ApiClient.getInstance().attachActivity(this);
        showFragment(createFragment(Step.STARTUP));
        if (PlotterSettings.tutorialDone) {
            sendStartupRequest();
        }
    }

    /** A later start: the server's reply to this request decides where it goes (StartupStatusReceiver). */
    private void sendStartupRequest() {
        setNavigationEnabled(false);
        // its name is one of the code's hidden texts, blank here as the receiver's retry has it
        ApiClient.getInstance().enqueue(new RequestQueue.Request("", null, 0, false));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    public Fragment createFragment(Step step) {
        try {
            return step.type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves the current step (its onDetach) and shows the given one (its onStepEnter). */
    public Fragment showFragment(Fragment fragment) {
        leaveStep();
        setTutorialImage(0);
        setNavigationEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_startup, fragment).commitNow();
        currentFragment = fragment;
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onStepEnter(this);
        }
        return fragment;
    }

    private void leaveStep() {
        if (currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onDetach(this);
            PlotterSettings.save();
        }
        currentFragment = null;
    }

    private Step currentStep() {
        for (Step step : Step.values()) {
            if (step.type.isInstance(currentFragment)) {
                return step;
            }
        }
        return Step.STARTUP;
    }

    void onContinue() {
        Step step = currentStep();
        switch (step) {
            case LOGIN:
                ((LoginFragment) currentFragment).submitLicenseCode();
                break;
            case MESSAGE:
                showFragment(createFragment(Step.LOGIN));
                break;
            case CONNECTION_FAILED:
                retriesLeft = RETRIES;
                showFragment(createFragment(Step.STARTUP));
                sendStartupRequest();
                break;
            case UPDATE_AVAILABLE:
                afterUpdateCheck();
                break;
            case END:
                continueStartup();
                break;
            default:
                showFragment(createFragment(Step.values()[step.ordinal() + 1]));
        }
    }

    public void setNavigationEnabled(boolean enabled) {
        continueButton.setEnabled(enabled);
    }

    public void setTutorialImage(int resId) {
        tutorialImage.setImageResource(resId);
    }

    /** Each call uses up one retry of the server request. */
    public int getRetriesLeft() {
        return retriesLeft--;
    }

    public ClientInfo.NavigationHandler getNavigationHandler() {
        return navigationHandler;
    }

    /** The server's answer to the update check: an update shows its screen, else the start goes on. */
    public void handleUpdateCheck(boolean updateAvailable, String title, String text, String link) {
        if (updateAvailable) {
            ClientInfo.NavigationHandler update = new ClientInfo.NavigationHandler();
            update.title = title;
            update.text = text;
            update.link = link;
            ((UpdateAvailableFragment) showFragment(createFragment(Step.UPDATE_AVAILABLE))).setCallback(update);
        } else {
            afterUpdateCheck();
        }
    }

    /** As the server's reply: the main activity once the settings are made, else the settings steps. */
    private void afterUpdateCheck() {
        if (PlotterSettings.isEnabled()) {
            continueStartup();
        } else {
            showFragment(createFragment(Step.SETTINGS));
        }
    }

    /** Hands over to the main activity. */
    public void continueStartup() {
        leaveStep();
        startActivity(new Intent(this, ActivityTop_v3.class));
        finish();
    }
}
