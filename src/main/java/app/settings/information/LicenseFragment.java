/*
 * Shows the account name from ApiClient as a 150 by 150 pixel QR code and as text on the license
 * screen. Any exception while building either one is swallowed and the view is still returned. The
 * settings item click callbacks do nothing.
 */
package app.settings.information;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.plotter.pea.lamelplotterapp.R;

import app.ui.fragments.BaseFragment;
import app.entries.ApiClient;
import com.midera.cutanduse.dataadapters.SettingsAdapter;

public class LicenseFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.menu_fragment_settings_information_2_license, container, false);

        // Encoding and labelling share one try block, so if the QR encoding throws, the text label
        // is never set.
        try {
            ImageView qrImage = v.findViewById(R.id.image_license_barcode);

            Bitmap qrBitmap = new BarcodeEncoder().encodeBitmap(ApiClient.getAccountName(), BarcodeFormat.QR_CODE, 150, 150);
            qrImage.setImageBitmap(qrBitmap);
            TextView labelLicense = ((TextView) v.findViewById(R.id.text_license));
            labelLicense.setText(ApiClient.getAccountName());
        }catch (Exception e){
            // Failures while showing the license are ignored
        }
        return super.attachToContainer(v);
    }

    /**
     * Taps on settings items have no effect here.
     */
    @Override
    public void onItemClick(View view, int position, Object dataItem) {

    }

    @Override
    public boolean onItemLongClick(View view, int position, Object dataItem) {
        // Returning false reports the long click as not consumed.
        return false;
    }
}
