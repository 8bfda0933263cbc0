package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devices.DeviceRegistry;
import app.ui.fragments.BaseFragment;
import app.entries.AppSession;
import app.errors.Logger;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import de.markusressel.android.library.pageindicatorview.PageIndicatorView;

import java.util.ArrayList;

public class TutorialFragment extends BaseFragment {

    private CardView previousButton, nextButton;

    private ArrayList<TutorialItem> steps = new ArrayList<>();

    private TextView nextButtonLabel;
    private PageIndicatorView pageIndicator = null;
    private int currentIndex = -1;

    /**
     * @return true if buildSteps() has steps for the connected plotter and the selected material
     */
    public static boolean isTutorialEnabled(){
        int typeMedia = AppSession.getInstance().clientInfo.getMaterialType();
        boolean enabled = false;

        if (AppSession.getInstance().transport == null)
            return enabled;

        DeviceRegistry.Category deviceType = AppSession.getInstance().transport.getState();
        if (PlotterSettings.getDeviceTypeId() == PlotterSettings.DeviceType.FIRST_SUPPORTED.getId() ||
                PlotterSettings.getDeviceTypeId() == PlotterSettings.DeviceType.SECOND_SUPPORTED.getId()) {

            // Cameos
            if (deviceType == DeviceRegistry.Category.CAMEO_1 || deviceType == DeviceRegistry.Category.CAMEO_2 || deviceType == DeviceRegistry.Category.CAMEO_3) {
                if (typeMedia == 1)
                    enabled = true;
                if (typeMedia == 2)
                    enabled = true;
                if (typeMedia == 3)
                    enabled = true;
                if (typeMedia == 4)
                    enabled = true;
                if (typeMedia == 5)
                    enabled = true;
                if (typeMedia == 6)
                    enabled = true;
            }

            // Portraits
            if (deviceType == DeviceRegistry.Category.PORTRAIT_1 || deviceType == DeviceRegistry.Category.PORTRAIT_2 || deviceType == DeviceRegistry.Category.PORTRAIT_3) {
                if (typeMedia == 1)
                    enabled = true;
                if (typeMedia == 2)
                    enabled = true;
                if (typeMedia == 3)
                    enabled = true;
                if (typeMedia == 4)
                    enabled = true;
                if (typeMedia == 5)
                    enabled = true;
            }

            // Pro
            if (deviceType == DeviceRegistry.Category.PRO) {
                if (typeMedia == 4)
                    enabled = true;
                if (typeMedia == 5)
                    return true;
            }
        }

        return enabled;
    }

    private void buildSteps(){

        int typeKit = AppSession.getInstance().clientInfo.getMaterialType();

        int seed = DataAdapterHelper.seed();
        Logger.log(DataAdapterHelper.decode(-30, seed * 4 % seed == 0 ? "660*4.)%j" : DataAdapterHelper.decode(102, "wpzgx|btzaia")) + typeKit,
                Logger.LogCategory.DEBUG);

        steps.clear();

        if (AppSession.getInstance().transport == null)
            return;

        DeviceRegistry.Category deviceType = AppSession.getInstance().transport.getState();

        if (PlotterSettings.getDeviceTypeId() == PlotterSettings.DeviceType.FIRST_SUPPORTED.getId() ||
                PlotterSettings.getDeviceTypeId() == PlotterSettings.DeviceType.SECOND_SUPPORTED.getId()) {

            // Cameos
            if (deviceType == DeviceRegistry.Category.CAMEO_1 || deviceType == DeviceRegistry.Category.CAMEO_2 || deviceType == DeviceRegistry.Category.CAMEO_3) {
                if (typeKit == 1) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_red_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_foil_with_code_down_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step5_cameo),
                            new boolean[]{false, true, true}));
                }
                if (typeKit == 2) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_yellow_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_foil_with_code_down_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step5_cameo),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 3) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_with_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_white_foil_with_qr_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 4) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_foil_with_code_down_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step5_cameo),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 5) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_foil_with_code_down_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 6) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_cameo,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial6_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_yellow_foil_with_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial6_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_ploter_lever_step4,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial6_new_text_step3_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_matt_plus_yellow_foil_with_qr_cameo_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial6_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                }
            }

            // Portraits
            if (deviceType == DeviceRegistry.Category.PORTRAIT_1 || deviceType == DeviceRegistry.Category.PORTRAIT_2 || deviceType == DeviceRegistry.Category.PORTRAIT_3) {
                if (typeKit == 1) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step1_portrait),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_red_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step2_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_portrait_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step3_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_small_matt_portrait_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_new_text_step4_portrait),
                            new boolean[]{false, true, true}));
                }
                if (typeKit == 2) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step1_portrait),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_yellow_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step2_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_portrait_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step3_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_small_matt_portrait_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_new_text_step4_portrait),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 3) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_with_code_cameo_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step2_cameo),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_small_matt_portrait_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial3_new_text_step4_cameo),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 4) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step1_portrait),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_foil_step2,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step2_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_portrait_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step3_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_small_matt_portrait_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial4_new_text_step4_portrait),
                            new boolean[]{false, true, true}));
                }

                if (typeKit == 5) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step1_portrait),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_white_foil_without_code_portrait_step3,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step2_portrait),
                            new boolean[]{false, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutornew_small_matt_portrait_step5,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial5_new_text_step3_portrait),
                            new boolean[]{false, true, true}));
                }
            }

            // Pro
            if (deviceType == DeviceRegistry.Category.PRO) {

                if (typeKit == 4) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutor_pro_divider,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial2_text_step2_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutor_pro_rear_shuttle,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_text_step4_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutor_pro_insert_foil,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial_insert_foil_qr_down_with_sensor),
                            new boolean[]{true, true, true}));
                }

                if (typeKit == 5) {
                    steps.add(new TutorialItem(R.drawable.gfx_knife_clean_portrait,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_text_step1_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutor_pro_rear_shuttle,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial1_text_step4_cameo),
                            new boolean[]{true, true, true}));
                    steps.add(new TutorialItem(R.drawable.gfx_tutor_pro_insert_foil,
                            LocalizationHelper.resolveResource(getContext(), R.string.tutorial_insert_foil_qr_down_with_sensor),
                            new boolean[]{true, true, true}));
                }
            }
        }
    }

    /**
     * Shows the step at the given index in the frame and updates the indicator and the buttons.
     */
    private void showStep(int index){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment;
        TutorialItem step;
        if (index >= 0 && index < steps.size()) {
            fragment = new TutorialStepFragment();
            Bundle arguments = new Bundle();
            step = steps.get(index);
            int seed = XorStringHelper.seed();
            arguments.putParcelable(DataAdapterHelper.pick(214, ""), step);
            fragment.setArguments(arguments);
        } else {
            fragment = null;
            step = null;
        }

        if (fragment != null) {
            if (index < currentIndex) {
                // back to the step before: pop the page shown
                fragmentManager.popBackStack();
            } else {
                transaction.add(R.id.frame_fragment, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            }

            pageIndicator.setCurrentPage(index, true);
            currentIndex = index;

            // enable / disable the buttons for this step
            boolean[] buttonStates = step.getFlags();
            if (buttonStates[1])
                previousButton.setVisibility(View.VISIBLE);
            else
                previousButton.setVisibility(View.INVISIBLE);
            if (buttonStates[2])
                nextButton.setVisibility(View.VISIBLE);
            else
                nextButton.setVisibility(View.INVISIBLE);

            if (index + 1 == steps.size())
                nextButtonLabel.setText(LocalizationHelper.resolveResource(getContext(), R.string.button_cut));
            else
                nextButtonLabel.setText(LocalizationHelper.resolveResource(getContext(), R.string.button_further));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_fragment_designs_08_tutorial, container, false);

        buildSteps();

        pageIndicator = v.findViewById(R.id.page_indicator);
        pageIndicator.setPageCount(steps.size());

        previousButton = v.findViewById(R.id.card_btn_previous);
        previousButton.setVisibility(View.INVISIBLE);

        previousButton.setOnClickListener(view -> {
            try {
                ((MainActivityHost) getParentFragment()).handleBack();
            }
            catch (TutorialBackException e) {}
        });

        nextButton = v.findViewById(R.id.card_btn_next);
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(view -> {
            if (currentIndex < steps.size() - 1)
                showStep(currentIndex + 1);
            else
                ((MainActivityHost) getParentFragment()).handleAction(MainActivityHost.Action.CUT);
        });

        nextButtonLabel = v.findViewById(R.id.text_card_btn_next);

        // Show first step
        showStep(0);

        return super.attachToContainer(v);
    }

    /**
     * @return true if already at the first step, false otherwise
     */
    public boolean showPreviousStep(){
        try {
            if (currentIndex <= 0) {
                return true;
            }
            showStep(currentIndex - 1);
            return false;
        }
        catch (TutorialBackException e) {
            return false;
        }
    }
}
