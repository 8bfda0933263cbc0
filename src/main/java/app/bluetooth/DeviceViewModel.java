/*
 * Keeps the list of Bluetooth devices for the UI as LiveData and holds one BluetoothConnection for
 * the lifetime of the view model. ensureConnection has to succeed before refreshDevices is called,
 * because refreshDevices uses the connection without a null check. onCleared closes the
 * connection.
 */
package app.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.midera.cutanduse.connection.BluetoothConnection;

import java.util.List;

public class DeviceViewModel extends AndroidViewModel {

    private MutableLiveData<List<BluetoothDevice>> devices;
    private BluetoothConnection connection;
    /**
     * Set by the first ensureConnection call, so the singleton is fetched only once even if that
     * fetch returned null.
     */
    private boolean connectionRequested;

    public DeviceViewModel(Application application) {
        super(application);
        this.devices = new MutableLiveData<>();
        this.connectionRequested = false;
    }

    @Override
    protected void onCleared() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (ConnectionException ex) {
        }
    }

    public LiveData<List<BluetoothDevice>> getDevices() {
        return this.devices;
    }

    public void refreshDevices() {
        try {
            // postValue works from any thread. A ConnectionException leaves the last posted list
            // in place.
            this.devices.postValue(this.connection.getDevices());
        } catch (ConnectionException ex) {
        }
    }

    public boolean ensureConnection() {
        if (!this.connectionRequested) {
            this.connectionRequested = true;
            this.connection = BluetoothConnection.getInstance();
            if (this.connection == null) {
                return false;
            }
        }
        return this.connection != null;
    }
}
