package app.bluetooth;

import com.midera.cutanduse.connection.ResponseReader;

public final class DeviceCallback implements ResponseReader.CompletionListener {

    private final ArcSegment arc;

    public DeviceCallback(ArcSegment arc) {
        this.arc = arc;
    }
}
