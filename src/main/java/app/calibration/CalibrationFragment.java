package app.calibration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.devices.DeviceRegistry;
import app.ui.fragments.BaseFragment;
import app.entries.Transport;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.dialogs.ConfirmDialog;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

public class CalibrationFragment extends BaseFragment
{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			View V1 = inflater.inflate(R.layout.menu_fragment_settings_05_plottercalibration, container, false);
			
			final View finalV1 = V1;
			CardView CV = V1.findViewById(R.id.card_btn_calibrate);
			final CardView finalCV = CV;
			finalCV.setOnClickListener(view -> {
				ConfirmDialog CD = new ConfirmDialog();
				final ConfirmDialog finalCD = CD;
				CD.setMessage(LocalizationHelper.resolveResource(this.getContext(), R.string.calibration_info));
				CD.setNegativeButtonText(LocalizationHelper.resolveResource(this.getContext(), R.string.button_cancel));
				CD.setPositiveButtonText(LocalizationHelper.resolveResource(this.getContext(), R.string.button_start));
				CD.setNegativeAction(() -> finalCD.dismiss());
				CD.setPositiveAction(() -> {
					finalCD.dismiss();
					new CalibrationTask(this.getActivity(), this.getParentFragment()).execute(new Void[0]);
				});
				CD.setCancelable(false);
				FragmentManager manager = this.getChildFragmentManager();
				int key = DataAdapterHelper.nextRandomValue();
				CD.show(manager, DataAdapterHelper.decode(-42, key * 3 % key != 0 ? DataAdapterHelper.decode(19, "") : ""));
			});
			
			return super.attachToContainer(finalV1);
		}
		catch (HandledException e)
		{
			return null;
		}
	}


	public static class CalibrationTask extends AsyncTask <Void, Void, Boolean>
    {
	 	private ProgressDialog progressDialog = null;
	 	private Activity activity = null;
		private Fragment fragment = null;

		public CalibrationTask(Activity activity, Fragment fragment)
		{
			this.activity = activity;
			this.fragment = fragment;
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				Transport T = AppSession.getInstance().transport;
				if(T == null)
					return false;
				DeviceRegistry.Category m = T.getState();
				if(m == DeviceRegistry.Category.DISCONNECTED)
					return false;

				ClientInfo.PaperSize ps = AppSession.getInstance().clientInfo.getPaperSize(DeviceRegistry.getKey(m));
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CalibrationFragment.CalibrationTask.this.progressDialog.setMessage(LocalizationHelper.resolveResource(CalibrationFragment.CalibrationTask.this.activity, R.string.dialog_please_wait));
					}
				});
				int boden = ps != null ? ps.boden : 10;
				int uagero = ps != null ? ps.uagero : 1;
				// every key is fetched right before the string it decodes
				int key;
				if(m == DeviceRegistry.Category.EXTENDED_BASE)
					T.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : DataAdapterHelper.decode(57, ""), 113),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? DataAdapterHelper.decode(66, "") : "", 96),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 36), 4),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? DataAdapterHelper.decode(98, "") : "", 134)});
				if(m == DeviceRegistry.Category.EXTENDED_FIRST || m == DeviceRegistry.Category.EXTENDED_SECOND)
					T.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : DataAdapterHelper.decode(23, ""), 57),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? DataAdapterHelper.decode(85, "") : "", 945),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 76), -40),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(12, ""), 40),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? XorStringHelper.decode("", 24) : "", 144)});
				if(m == DeviceRegistry.Category.BASIC_FIRST || m == DeviceRegistry.Category.BASIC_SECOND || m == DeviceRegistry.Category.BASIC_THIRD)
					T.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key == 0 ? "" : DataAdapterHelper.decode(56, ""), 111),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? XorStringHelper.decode("", 73) : "", 133),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key != 0 ? XorStringHelper.decode("", 89) : "", 7),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? XorStringHelper.decode("", 66) : "", 110),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 17), 1)});
				if(m == DeviceRegistry.Category.BASIC_FIRST || m == DeviceRegistry.Category.BASIC_SECOND || m == DeviceRegistry.Category.BASIC_THIRD)
				{

					T.sendLines(new String[] {
									"" + 1});
					T.sendLines(new String[] {
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 62), 74) + 1,
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 125) : "", 85) + 1});

					if(PlotterSettings.isExtraValueEnabled())
					{
						T.sendLines(new String[] {
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? DataAdapterHelper.decode(81, "") : "", 58) + PlotterSettings.getExtraValue() + "" + 1});
					}
					
					int r = T.readStatus();
					if(r == 0x33 || r == -1)
						return false;
					
					if(PlotterSettings.useAlternateCommand())
					{
						T.sendLines(new String[] {
										"" + boden + "",
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 9), 605) + uagero + "" + 1,
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 113), -110) + 1});
					}
					else
					{
						T.sendLines(new String[] {
										"" + boden + "",
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(14, ""), 24) + uagero + "" + 1,
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 2), 651) + 1});
					}
				}
				if(m == DeviceRegistry.Category.EXTENDED_BASE || m == DeviceRegistry.Category.EXTENDED_FIRST || m == DeviceRegistry.Category.EXTENDED_SECOND)
				{
					T.sendLines(new String[] {
								"" + boden,
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? DataAdapterHelper.decode(18, "") : "", 6) + uagero,
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 10), 289)});
					T.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 57), 34),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(117, ""), 5)});
					if((m == DeviceRegistry.Category.EXTENDED_FIRST || m == DeviceRegistry.Category.EXTENDED_SECOND) && PlotterSettings.isExtraValueEnabled())
					{
						T.sendLines(new String[] {
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key == 0 ? "" : DataAdapterHelper.decode(77, ""), 62) + PlotterSettings.getExtraValue() + "" + 1});
					}
				}
				
				for(int i=0;i<30;i++)
				{
					int r = T.readStatus();
					if(r == 0x33 || r == -1)
						return false;
					if(r == 0x30 || r == 0x32)
						// plotter reported ready
						break;
				}
				T.sendText(XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 65), 4));
				SystemClock.sleep(1000L);
				
				T.sendText(XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(17, ""), 60));
				for(int i=0;i<30;i++)
				{
					int r = T.readStatus();
					if(r == 0x33 || r == -1)
						return false;
					if(r == 0x30 || r == 0x32)
						// plotter reported ready
						break;
				}

				T.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(4, ""), -102),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 121) : "", 5),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 20), -42),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 34) : "", 68),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 52), 147)});
				int r = T.readStatus();
				if(r == 0x33 || r == -1)
					return false;
			  	
				return true;
			}
			catch (HandledException e)
			{
				return null;
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			this.progressDialog = new ProgressDialog(this.activity, R.style.MyTheme);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(false);
			this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			this.progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			try
			{
				this.progressDialog.dismiss();
				
				if(Boolean.TRUE.equals(result))
				{
					final ConfirmDialog finalCD = new ConfirmDialog();
					finalCD.setMessage(LocalizationHelper.resolveResource(this.activity, R.string.calibration_end));
					finalCD.setButtons(ConfirmDialog.DialogButton.NEUTRAL);
					finalCD.setNeutralButtonText(LocalizationHelper.resolveResource(this.activity, R.string.button_ok));
					finalCD.setNeutralAction(() -> finalCD.dismiss());
					finalCD.setCancelable(false);
					FragmentManager manager = this.fragment.getChildFragmentManager();
					int key = XorStringHelper.nextRandomValue();
					finalCD.show(manager, XorStringHelper.decode(key * 2 % key == 0 ? "" : XorStringHelper.decode("", 35), 113));
				}
				else
				{
					final ConfirmDialog finalCD = new ConfirmDialog();
					finalCD.setMessage(LocalizationHelper.resolveResource(this.activity, R.string.text_plotter_no_connection));
					finalCD.setButtons(ConfirmDialog.DialogButton.NEUTRAL);
					finalCD.setNeutralButtonText(LocalizationHelper.resolveResource(this.activity, R.string.button_ok));
					finalCD.setNeutralAction(() -> finalCD.dismiss());
					finalCD.setCancelable(false);
					FragmentManager manager = this.fragment.getChildFragmentManager();
					int key = XorStringHelper.nextRandomValue();
					finalCD.show(manager, XorStringHelper.decode(key * 5 % key != 0 ? DataAdapterHelper.decode(5, "") : "", 3));
				}
			}
			catch (HandledException e)
			{
			}
		}
    }
}
