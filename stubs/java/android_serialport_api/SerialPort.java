// Stand-in for android_serialport_api.SerialPort (a JNI library with libserial_port.so): a plain
// serial port over streams. Like the library it opens the device node at the given path for reading
// and writing (a missing node throws FileNotFoundException); baud rate and flags are taken, but a
// plain file has no line settings.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream input;
    private final FileOutputStream output;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        this.input = new FileInputStream(device);
        this.output = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            // closing a closed port is no error
        }
    }
}
