/*
 * Lets the user start a plotter calibration from a settings card and runs the device exchange off
 * the UI thread. Tapping the card opens a confirm dialog, and its positive button starts
 * CalibrationTask. The task shows a spinner in onPreExecute. In doInBackground it sends command
 * lines over the session's Transport, chosen by the device category, and polls status codes
 * between steps. In onPostExecute it reports success or failure in a dialog. The progress dialog
 * field is shared by the UI-thread callbacks and a runOnUiThread post from the worker, so it must
 * exist before the worker posts its message.
 */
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

/**
 * The fragment itself only wires the calibration card; all device traffic happens in the nested
 * task.
 */
public class CalibrationFragment extends BaseFragment
{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			View root = inflater.inflate(R.layout.menu_fragment_settings_05_plottercalibration, container, false);
			
			CardView calibrateCard = root.findViewById(R.id.card_btn_calibrate);
			// Each tap builds a fresh dialog. Cancel only dismisses it. Start dismisses it and
			// then launches the task with the host activity and the parent fragment, which later
			// hosts the result dialog.
			calibrateCard.setOnClickListener(view -> {
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.setMessage(LocalizationHelper.resolveResource(this.getContext(), R.string.calibration_info));
				dialog.setNegativeButtonText(LocalizationHelper.resolveResource(this.getContext(), R.string.button_cancel));
				dialog.setPositiveButtonText(LocalizationHelper.resolveResource(this.getContext(), R.string.button_start));
				dialog.setNegativeAction(() -> dialog.dismiss());
				dialog.setPositiveAction(() -> {
					dialog.dismiss();
					new CalibrationTask(this.getActivity(), this.getParentFragment()).execute(new Void[0]);
				});
				// Not cancelable, so only the two buttons can close the dialog.
				dialog.setCancelable(false);
				FragmentManager manager = this.getChildFragmentManager();
				int key = DataAdapterHelper.nextRandomValue();
				// Shown through this fragment's child manager, with a tag produced by
				// DataAdapterHelper.decode.
				dialog.show(manager, DataAdapterHelper.decode(-42, key * 3 % key != 0 ? DataAdapterHelper.decode(19, "") : ""));
			});
			
			// The inflated view is returned through the base class's attachToContainer. A
			// HandledException makes the method return null instead.
			return super.attachToContainer(root);
		}
		catch (HandledException e)
		{
			return null;
		}
	}


	/**
	 * Static nested task that holds the activity and fragment it needs as fields. Result: true on
	 * success, false on a missing transport or a failing status, null when a HandledException is
	 * caught.
	 */
	public static class CalibrationTask extends AsyncTask <Void, Void, Boolean>
    {
	 	/**
	 	 * Created in onPreExecute, updated from the worker through runOnUiThread, and dismissed in
	 	 * onPostExecute.
	 	 */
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
				// With no transport, or with a DISCONNECTED state, the task returns false before
				// sending anything. The user then sees the no-connection message.
				Transport transport = AppSession.getInstance().transport;
				if(transport == null)
					return false;
				DeviceRegistry.Category state = transport.getState();
				if(state == DeviceRegistry.Category.DISCONNECTED)
					return false;

				// The paper size is looked up with a key derived from the device category.
				ClientInfo.PaperSize paperSize = AppSession.getInstance().clientInfo.getPaperSize(DeviceRegistry.getKey(state));
				// The message change is posted to the UI thread. The field is non-null here
				// because AsyncTask runs onPreExecute before doInBackground.
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CalibrationFragment.CalibrationTask.this.progressDialog.setMessage(LocalizationHelper.resolveResource(CalibrationFragment.CalibrationTask.this.activity, R.string.dialog_please_wait));
					}
				});
				// Without a paper size the defaults are boden 10 and uagero 1.
				int boden = paperSize != null ? paperSize.boden : 10;
				int uagero = paperSize != null ? paperSize.uagero : 1;
				// every key is fetched right before the string it decodes
				int key;
				// Each listed category matches exactly one of the three opening blocks. Any other
				// connected category skips every block up to the wait loop and goes straight to
				// it.
				if(state == DeviceRegistry.Category.EXTENDED_BASE)
					transport.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : DataAdapterHelper.decode(57, ""), 113),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? DataAdapterHelper.decode(66, "") : "", 96),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 36), 4),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? DataAdapterHelper.decode(98, "") : "", 134)});
				if(state == DeviceRegistry.Category.EXTENDED_FIRST || state == DeviceRegistry.Category.EXTENDED_SECOND)
					transport.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : DataAdapterHelper.decode(23, ""), 57),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? DataAdapterHelper.decode(85, "") : "", 945),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 76), -40),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(12, ""), 40),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key != 0 ? XorStringHelper.decode("", 24) : "", 144)});
				if(state == DeviceRegistry.Category.BASIC_FIRST || state == DeviceRegistry.Category.BASIC_SECOND || state == DeviceRegistry.Category.BASIC_THIRD)
					transport.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key == 0 ? "" : DataAdapterHelper.decode(56, ""), 111),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? XorStringHelper.decode("", 73) : "", 133),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key != 0 ? XorStringHelper.decode("", 89) : "", 7),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? XorStringHelper.decode("", 66) : "", 110),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 17), 1)});
				// Same condition as the block above, so basic devices receive that block first and
				// then this sequence.
				if(state == DeviceRegistry.Category.BASIC_FIRST || state == DeviceRegistry.Category.BASIC_SECOND || state == DeviceRegistry.Category.BASIC_THIRD)
				{

					// Sends the single line "1".
					transport.sendLines(new String[] {
									"" + 1});
					// The character "1" is appended to each decoded line.
					transport.sendLines(new String[] {
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 62), 74) + 1,
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 125) : "", 85) + 1});

					if(PlotterSettings.isExtraValueEnabled())
					{
						// The extra value and then "1" follow the decoded prefix. For example, an
						// extra value of 3 ends the line with "31".
						transport.sendLines(new String[] {
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key != 0 ? DataAdapterHelper.decode(81, "") : "", 58) + PlotterSettings.getExtraValue() + "" + 1});
					}
					
					// A status of 0x33 or -1 aborts here, before the paper values are sent.
					int status = transport.readStatus();
					if(status == 0x33 || status == -1)
						return false;
					
					// Both branches send lines of the same shape and differ only in their decoded
					// prefixes. With the defaults they send "10", then prefix + "11", then prefix
					// + "1".
					if(PlotterSettings.useAlternateCommand())
					{
						transport.sendLines(new String[] {
										"" + boden + "",
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 9), 605) + uagero + "" + 1,
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 113), -110) + 1});
					}
					else
					{
						transport.sendLines(new String[] {
										"" + boden + "",
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(14, ""), 24) + uagero + "" + 1,
										XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 2), 651) + 1});
					}
				}
				// Extended devices get boden as a plain number and uagero without a trailing "1".
				// With the defaults that is "10", then prefix + "1".
				if(state == DeviceRegistry.Category.EXTENDED_BASE || state == DeviceRegistry.Category.EXTENDED_FIRST || state == DeviceRegistry.Category.EXTENDED_SECOND)
				{
					transport.sendLines(new String[] {
								"" + boden,
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? DataAdapterHelper.decode(18, "") : "", 6) + uagero,
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 10), 289)});
					transport.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 57), 34),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(117, ""), 5)});
					// The extra value is sent to EXTENDED_FIRST and EXTENDED_SECOND only, never to
					// EXTENDED_BASE.
					if((state == DeviceRegistry.Category.EXTENDED_FIRST || state == DeviceRegistry.Category.EXTENDED_SECOND) && PlotterSettings.isExtraValueEnabled())
					{
						transport.sendLines(new String[] {
									XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 4 % key == 0 ? "" : DataAdapterHelper.decode(77, ""), 62) + PlotterSettings.getExtraValue() + "" + 1});
					}
				}
				
				// Reads the status up to 30 times, ignoring any value other than the four checked.
				// If 30 reads pass without 0x30 or 0x32, the loop ends and the task continues
				// anyway.
				for(int i=0;i<30;i++)
				{
					int status = transport.readStatus();
					if(status == 0x33 || status == -1)
						return false;
					if(status == 0x30 || status == 0x32)
						// plotter reported ready
						break;
				}
				// Two text commands go out one second apart; the pause blocks only the worker
				// thread.
				transport.sendText(XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : XorStringHelper.decode("", 65), 4));
				SystemClock.sleep(1000L);
				
				transport.sendText(XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(17, ""), 60));
				// Second wait, with the same rules as the first: abort on 0x33 or -1, stop early
				// on 0x30 or 0x32, otherwise give up after 30 reads.
				for(int i=0;i<30;i++)
				{
					int status = transport.readStatus();
					if(status == 0x33 || status == -1)
						return false;
					if(status == 0x30 || status == 0x32)
						// plotter reported ready
						break;
				}

				// The closing lines are followed by a single status read.
				transport.sendLines(new String[] {
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 5 % key == 0 ? "" : DataAdapterHelper.decode(4, ""), -102),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 121) : "", 5),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 3 % key == 0 ? "" : XorStringHelper.decode("", 20), -42),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key != 0 ? XorStringHelper.decode("", 34) : "", 68),
								XorStringHelper.decode((key = XorStringHelper.nextRandomValue()) * 2 % key == 0 ? "" : XorStringHelper.decode("", 52), 147)});
				int status = transport.readStatus();
				// Only 0x33 or -1 count as failure, so any other status, including one not checked
				// elsewhere, yields true.
				if(status == 0x33 || status == -1)
					return false;
			  	
				return true;
			}
			catch (HandledException e)
			{
				// A null result reaches onPostExecute, where Boolean.TRUE.equals(null) is false,
				// so the no-connection dialog appears.
				return null;
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			// The spinner cannot be cancelled, and its window gets FLAG_NOT_FOCUSABLE before it is
			// shown.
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
				// The spinner is dismissed first in every outcome.
				this.progressDialog.dismiss();
				
				// Only an exact TRUE counts as success; both false and null take the failure
				// branch.
				if(Boolean.TRUE.equals(result))
				{
					final ConfirmDialog dialog = new ConfirmDialog();
					dialog.setMessage(LocalizationHelper.resolveResource(this.activity, R.string.calibration_end));
					dialog.setButtons(ConfirmDialog.DialogButton.NEUTRAL);
					dialog.setNeutralButtonText(LocalizationHelper.resolveResource(this.activity, R.string.button_ok));
					dialog.setNeutralAction(() -> dialog.dismiss());
					dialog.setCancelable(false);
					// The result dialog is hosted by the fragment given to the constructor, which
					// is the calibration fragment's parent.
					FragmentManager manager = this.fragment.getChildFragmentManager();
					int key = XorStringHelper.nextRandomValue();
					dialog.show(manager, XorStringHelper.decode(key * 2 % key == 0 ? "" : XorStringHelper.decode("", 35), 113));
				}
				else
				{
					// The failure dialog has the same single-button, non-cancelable shape as the
					// success dialog, but shows the no-connection text.
					final ConfirmDialog dialog = new ConfirmDialog();
					dialog.setMessage(LocalizationHelper.resolveResource(this.activity, R.string.text_plotter_no_connection));
					dialog.setButtons(ConfirmDialog.DialogButton.NEUTRAL);
					dialog.setNeutralButtonText(LocalizationHelper.resolveResource(this.activity, R.string.button_ok));
					dialog.setNeutralAction(() -> dialog.dismiss());
					dialog.setCancelable(false);
					FragmentManager manager = this.fragment.getChildFragmentManager();
					int key = XorStringHelper.nextRandomValue();
					dialog.show(manager, XorStringHelper.decode(key * 5 % key != 0 ? DataAdapterHelper.decode(5, "") : "", 3));
				}
			}
			catch (HandledException e)
			{
			}
		}
    }
}
