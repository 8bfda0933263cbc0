/*
 * Drives a USB serial device through one claimed interface, using bulk transfers with a 500 ms
 * timeout. open() claims the interface, records its bulk IN and OUT endpoints and then runs a
 * fixed start-up exchange in initDevice. The write methods, sendAndReceive and readWord all use
 * those endpoint fields, so they depend on a successful open first. Text and commands are framed
 * by appending the ETX byte 0x03, and sendAndReceive accepts a reply only when its last byte is
 * ETX; readWord instead sends a two-byte request and combines a two-byte reply into an int. Many
 * branches test Integer.parseInt("0") or a counter set just before it, which fixes the branch
 * taken; the comments below name that branch.
 */
package app.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import app.devices.DeviceRegistry;

import com.midera.cutanduse.activities.TextDecoder;
import com.midera.cutanduse.dataadapters.StringDecoder;

/*
Driver for communication between Android and serial device. Controls UsbDevice and handles packages.
Every packet sent to the device is terminated with ETX (0x03).
 */
public class UsbSerialDriver extends UsbDriver {

    /**
     * Bulk IN endpoint found by setupEndpoints and read from by sendAndReceive and readWord. It
     * stays null until open has scanned the interface, and when the interface has several bulk IN
     * endpoints the last one scanned is kept.
     */
    private UsbEndpoint inEndpoint;
    /**
     * Bulk OUT endpoint, set the same way as inEndpoint; writeString, writeCommand, writeStrings,
     * sendAndReceive and readWord all send through it.
     */
    private UsbEndpoint outEndpoint;

    private UsbDevice usbDevice;
    /**
     * Interface chosen once in the constructor; setupEndpoints claims this interface and takes the
     * endpoints from it, so it cannot change after construction.
     */
    private UsbInterface usbInterface;

    /**
     * A negative defaultInterface selects interface 0 and any other value is used as the index, so
     * createDriver(device, conn, -1) and createDriver(device, conn, 0) pick the same interface. No
     * USB traffic happens here; claiming and the start-up exchange wait until open.
     */
    public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection, int defaultInterface) {
        super(device, connection);
        usbDevice = device;
        int iface;
        if (defaultInterface < 0) {
            iface = 0;
        } else {
            iface = defaultInterface;
        }
        usbInterface = device.getInterface(iface);
    }

    /**
     * Appends one formatted chunk per byte, passing each byte boxed as a Byte to String.format
     * with the pattern returned by StringDecoder.decode(3, ...). The builder is presized to two
     * characters per byte, and an empty array gives an empty string; readWord uses this to log its
     * raw reply.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int seed = StringDecoder.seed();
            // seed * 4 is a multiple of seed whenever it does not overflow, so the condition is
            // then false and decode gets the empty string; a zero seed makes the % throw
            // ArithmeticException.
            result.append(String.format(StringDecoder.decode(3, seed * 4 % seed != 0 ? StringDecoder.decode(17, "") : ""), Byte.valueOf(b)));
        }
        return result.toString();
    }

    // Runs the start-up command sequence of the device.
    private int initDevice() {
        // The full exchange runs in this order: readWord, send with key 98, readWord, send with
        // key 23, readWord, readWord, two sends of the empty string, then sends with keys 5, 1197,
        // 1887 and 49. That is four readWord and eight sendAndReceive calls, and none of the
        // replies is inspected.
        readWord();
        String marker = "0";
        UsbSerialDriver driver;
        int flow;
        int key;
        // parseInt("0") is 0, so the else branch sets key 74, driver = this and flow 5; flow is
        // then nonzero, so key becomes 74 + 24 = 98 and a seed is drawn for the first command.
        if (Integer.parseInt("0") != 0) {
            driver = null;
            flow = 12;
            key = 0;
        } else {
            key = 74;
            driver = this;
            flow = 5;
        }
        int seed = 1;
        int firstSeed;
        if (flow != 0) {
            key += 24;
            firstSeed = StringDecoder.seed();
        } else {
            key = 1;
            firstSeed = 1;
        }
        // Same pattern as in bytesToHex: when firstSeed * 5 is a multiple of firstSeed, decode
        // receives the empty string as its second argument.
        String command = StringDecoder.decode(key,
                firstSeed * 5 % firstSeed != 0 ? TextDecoder.decode("", 110)
                : "");
        int check = Integer.parseInt("0");
        int lastFlow = 8;
        String lastMarker = "0";
        String flowMarker;
        int secondFlow;
        if (check != 0) {
            flowMarker = "0";
            secondFlow = 8;
        } else {
            // First command exchange; driver is this here, and the returned reply string is
            // discarded.
            driver.sendAndReceive(command);
            driver = this;
            secondFlow = 12;
            flowMarker = "0";
        }
        // secondFlow was set to 12, so readWord runs and secondFlow drops to 0; flowMarker is "0",
        // so the next block picks secondKey 23 and sets secondFlow to 4, which makes the following
        // block draw a fresh seed.
        if (secondFlow != 0) {
            driver.readWord();
            driver = this;
            flowMarker = "0";
            secondFlow = 0;
        } else {
            secondFlow += 14;
        }
        int secondKey;
        if (Integer.parseInt(flowMarker) != 0) {
            secondFlow += 13;
            secondKey = 1;
        } else {
            secondKey = 23;
            secondFlow += 4;
        }
        int secondSeed;
        int secondFactor;
        int secondModulus;
        if (secondFlow != 0) {
            secondSeed = StringDecoder.seed();
            secondFactor = 4;
            secondModulus = secondSeed;
        } else {
            secondSeed = 1;
            secondModulus = 1;
            secondFactor = 1;
        }
        String secondCommand = StringDecoder.decode(secondKey, secondSeed * secondFactor % secondModulus == 0 ? "" : TextDecoder.decode("", 29));
        int thirdFlow;
        String thirdMarker;
        if (Integer.parseInt("0") != 0) {
            thirdFlow = 10;
            thirdMarker = "0";
        } else {
            // Second command, decoded with key 23, sent after the readWord above and before two
            // further readWord calls.
            driver.sendAndReceive(secondCommand);
            driver = this;
            thirdFlow = 5;
            thirdMarker = "0";
        }
        // thirdFlow is 5, so this readWord runs, and because thirdMarker stays "0" the else branch
        // below runs a second readWord and sets thirdFlow back to 5.
        if (thirdFlow != 0) {
            driver.readWord();
            driver = this;
            thirdMarker = "0";
            thirdFlow = 0;
        } else {
            thirdFlow += 7;
        }
        if (Integer.parseInt(thirdMarker) != 0) {
            thirdFlow += 6;
        } else {
            driver.readWord();
            thirdFlow += 5;
            driver = this;
            thirdMarker = "0";
        }
        int fourthFlow;
        // thirdFlow is 5 here, so the empty string is sent. sendAndReceive still appends ETX, so
        // the device receives the single byte 0x03.
        if (thirdFlow != 0) {
            driver.sendAndReceive("");
            thirdMarker = "0";
            fourthFlow = 0;
        } else {
            fourthFlow = thirdFlow + 12;
        }
        int fifthFlow;
        String thirdCommand;
        UsbSerialDriver sender;
        if (Integer.parseInt(thirdMarker) != 0) {
            fifthFlow = fourthFlow + 12;
            thirdCommand = null;
            sender = null;
        } else {
            fifthFlow = fourthFlow + 8;
            thirdCommand = "";
            sender = this;
            thirdMarker = "0";
        }
        int sixthFlow;
        if (fifthFlow != 0) {
            // fifthFlow is 0 + 8, so sender (this) sends the empty string a second time, again as
            // the single byte 0x03.
            sender.sendAndReceive(thirdCommand);
            thirdMarker = "0";
            sixthFlow = 0;
        } else {
            sixthFlow = fifthFlow + 5;
        }
        int dividend;
        UsbSerialDriver target;
        int divisor;
        if (Integer.parseInt(thirdMarker) != 0) {
            sixthFlow += 8;
            dividend = 256;
            target = null;
            divisor = 0;
        } else {
            // The else branch runs because thirdMarker is "0"; the integer division in the next
            // block gives 295 / 57 = 5 (57 * 5 = 285, remainder 10), which becomes the key of the
            // fourth command.
            divisor = 57;
            sixthFlow += 13;
            dividend = 295;
            target = this;
        }
        int fourthKey;
        int fourthSeed;
        int fourthModulus;
        if (sixthFlow != 0) {
            fourthKey = dividend / divisor;
            fourthSeed = StringDecoder.seed();
            fourthModulus = fourthSeed;
        } else {
            fourthSeed = 1;
            fourthModulus = 1;
            fourthKey = 1;
        }
        int fifthFactor = 3;
        String fourthCommand = StringDecoder.decode(fourthKey, fourthSeed * 3 % fourthModulus == 0 ? "" : TextDecoder.decode("", 100));
        String fifthMarker;
        int seventhFlow;
        if (Integer.parseInt("0") != 0) {
            fifthMarker = "0";
            seventhFlow = 8;
        } else {
            // Fourth command, key 5; seventhFlow becomes 3, which selects fifthKey 1197 below.
            target.sendAndReceive(fourthCommand);
            target = this;
            seventhFlow = 3;
            fifthMarker = "0";
        }
        int fifthKey;
        if (seventhFlow != 0) {
            fifthKey = 1197;
            fifthMarker = "0";
        } else {
            fifthKey = 1;
        }
        int fifthSeed;
        int fifthModulus;
        if (Integer.parseInt(fifthMarker) != 0) {
            fifthSeed = 1;
            fifthModulus = 1;
            fifthFactor = 1;
        } else {
            fifthSeed = StringDecoder.seed();
            fifthModulus = fifthSeed;
        }
        // fifthFactor keeps its initial value 3 because fifthMarker is "0", so the test is
        // fifthSeed * 3 % fifthSeed.
        String fifthCommand = StringDecoder.decode(fifthKey, fifthSeed * fifthFactor % fifthModulus == 0 ? "" : StringDecoder.decode(84, ""));
        String sixthMarker;
        int eighthFlow;
        if (Integer.parseInt("0") != 0) {
            sixthMarker = "0";
            eighthFlow = 9;
        } else {
            // Fifth command, key 1197; eighthFlow becomes 15, which selects sixthKey 1887.
            target.sendAndReceive(fifthCommand);
            eighthFlow = 15;
            target = this;
            sixthMarker = "0";
        }
        int sixthKey;
        if (eighthFlow != 0) {
            sixthKey = 1887;
            sixthMarker = "0";
        } else {
            sixthKey = 1;
        }
        int sixthCheck = Integer.parseInt(sixthMarker);
        int lastFactor = 2;
        int sixthSeed;
        int sixthModulus;
        int sixthFactor;
        if (sixthCheck != 0) {
            sixthSeed = 1;
            sixthModulus = 1;
            sixthFactor = 1;
        } else {
            sixthSeed = StringDecoder.seed();
            sixthModulus = sixthSeed;
            sixthFactor = 2;
        }
        String sixthCommand = StringDecoder.decode(sixthKey, sixthSeed * sixthFactor % sixthModulus == 0 ? "" : TextDecoder.decode("", 101));
        if (Integer.parseInt("0") != 0) {
            lastMarker = "0";
        } else {
            // Sixth command, key 1887; lastFlow becomes 9, which selects lastKey 49, and marker is
            // still "0", so a seed is drawn while lastFactor keeps its value 2.
            target.sendAndReceive(sixthCommand);
            target = this;
            lastFlow = 9;
        }
        int lastKey;
        if (lastFlow != 0) {
            lastKey = 49;
        } else {
            lastKey = 1;
            marker = lastMarker;
        }
        int lastModulus;
        if (Integer.parseInt(marker) != 0) {
            lastModulus = 1;
            lastFactor = 1;
        } else {
            seed = StringDecoder.seed();
            lastModulus = seed;
        }
        target.sendAndReceive(StringDecoder.decode(lastKey, seed * lastFactor % lastModulus == 0 ? "" : TextDecoder.decode("", 59)));
        // The result is 0 regardless of any reply, and setupEndpoints treats 0 as success, so open
        // reports true once the interface is claimed even if the device never answers.
        return 0;
    }

    /**
     * The order is fixed: the interface is claimed, then its endpoints are scanned, and only then
     * does initDevice run, because initDevice sends through outEndpoint and reads from inEndpoint.
     */
    private boolean setupEndpoints() {
        try {
            int seed = 1;
            // Passing true as the force argument asks Android to detach any kernel driver bound to
            // the interface; if the claim is refused, the code skips to the failure log and
            // returns false.
            boolean claimed = connection.claimInterface(usbInterface, true);
            int factor = 5;
            if (claimed) {
                int openSeed;
                int openModulus;
                int openFactor;
                if (Integer.parseInt("0") != 0) {
                    openSeed = 1;
                    openModulus = 1;
                    openFactor = 1;
                } else {
                    openSeed = TextDecoder.seed();
                    openModulus = openSeed;
                    openFactor = 2;
                }
                // Logs a message under an empty tag; the text comes from TextDecoder.decode with
                // key 5.
                Log.i("", TextDecoder.decode(openSeed * openFactor % openModulus != 0 ? StringDecoder.decode(56, "") : "", 5));
                int endpointCount = usbInterface.getEndpointCount();
                // Visits indices 0 through endpointCount - 1; endpoints that are not bulk, such as
                // interrupt or control endpoints, are skipped and leave the fields unchanged.
                for (int i = 0; i <= endpointCount - 1; i++) {
                    UsbInterface currentInterface = usbInterface;
                    UsbEndpoint usbEndpoint;
                    if (Integer.parseInt("0") != 0) {
                        usbEndpoint = null;
                    } else {
                        usbEndpoint = currentInterface.getEndpoint(i);
                    }
                    // bulk endpoints: direction 128 is IN, direction 0 is OUT
                    if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        inEndpoint = usbEndpoint;
                    } else if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = usbEndpoint;
                    }
                }
                // Reached only after a successful claim; the result is true exactly when
                // initDevice returns 0.
                return initDevice() == 0;
            }
            // Claim failed: parseInt("0") is 0, so the else branch draws a seed, and the logged
            // text is TextDecoder.decode(message, 943).
            int modulus;
            if (Integer.parseInt("0") != 0) {
                modulus = 1;
                factor = 1;
            } else {
                seed = TextDecoder.seed();
                modulus = seed;
            }
            String message;
            if (seed * factor % modulus == 0) {
                message = "";
            } else {
                message = TextDecoder.decode("", 101);
            }
            Log.i("", Integer.parseInt("0") == 0 ? TextDecoder.decode(message, 943) : message);
        } catch (UsbTransferException e) {
        }
        // Reached after a failed claim or after a UsbTransferException thrown during the claim,
        // the scan or the start-up exchange.
        return false;
    }

    /**
     * Frames the command as its bytes followed by ETX, logs the text, and sends it in one bulk
     * transfer without reading a reply. For example, "AB" becomes the three bytes 'A', 'B', 0x03.
     */
    public void writeString(String command) {
        try {
            String marker = "0";
            // String.getBytes without arguments uses the platform default charset, so the byte
            // count can differ from command.length() for non-ASCII text.
            byte[] cmd = command.getBytes();
            int check = Integer.parseInt("0");
            int flow = 11;
            String altMarker = "0";
            UsbSerialDriver driver = null;
            int seed = 1;
            String bufferMarker;
            int sizeFlow;
            int cmdLength;
            if (check != 0) {
                bufferMarker = "0";
                sizeFlow = 11;
                cmd = null;
                cmdLength = 1;
            } else {
                // check is 0, so cmdLength is the byte count and sizeFlow is 6, which allocates a
                // buffer one byte longer for the terminator.
                cmdLength = cmd.length;
                sizeFlow = 6;
                bufferMarker = "0";
            }
            int sendFlow = 0;
            byte[] buffer;
            int copyFlow;
            if (sizeFlow != 0) {
                buffer = new byte[cmdLength + 1];
                bufferMarker = "0";
                copyFlow = 0;
            } else {
                copyFlow = sizeFlow + 11;
                buffer = null;
            }
            if (Integer.parseInt(bufferMarker) != 0) {
                copyFlow += 7;
                buffer = null;
            } else {
                System.arraycopy(cmd, 0, buffer, 0, cmd.length);
                copyFlow += 8;
                bufferMarker = "0";
            }
            int factor = 3;
            if (copyFlow != 0) {
                // copyFlow is 8 after the copy, so ETX is written at index cmd.length, the last
                // slot of the buffer.
                buffer[cmd.length] = 0x3;
                bufferMarker = "0";
            }
            int tagSeed;
            int tagModulus;
            int tagFactor;
            if (Integer.parseInt(bufferMarker) != 0) {
                tagSeed = 1;
                tagModulus = 1;
                tagFactor = 1;
            } else {
                tagSeed = TextDecoder.seed();
                tagModulus = tagSeed;
                tagFactor = 3;
            }
            String tag;
            if (tagSeed * tagFactor % tagModulus != 0) {
                tag = TextDecoder.decode("", 44);
            } else {
                tag = "";
            }
            String builderMarker;
            int builderFlow;
            if (Integer.parseInt("0") != 0) {
                builderMarker = "0";
                builderFlow = 12;
            } else {
                // The log tag becomes TextDecoder.decode(tag, 1395); tag is the empty string
                // whenever tagSeed * 3 is a multiple of tagSeed.
                tag = TextDecoder.decode(tag, 1395);
                builderFlow = 5;
                builderMarker = "0";
            }
            StringBuilder builder;
            if (builderFlow != 0) {
                builder = new StringBuilder();
                builderMarker = "0";
            } else {
                builder = null;
            }
            int modulus;
            if (Integer.parseInt(builderMarker) != 0) {
                factor = 1;
                modulus = 1;
            } else {
                seed = TextDecoder.seed();
                modulus = seed;
            }
            String message;
            if (seed * factor % modulus == 0) {
                message = "";
            } else {
                message = TextDecoder.decode("", 58);
            }
            if (Integer.parseInt("0") != 0) {
                altMarker = "0";
                flow = 7;
            } else {
                // The log text is TextDecoder.decode(message, 14) followed by the command itself,
                // without the ETX byte; it is written under the tag built above.
                message = TextDecoder.decode(message, 14);
            }
            if (flow != 0) {
                builder.append(message);
                builder.append(command);
            } else {
                sendFlow = flow + 12;
                marker = altMarker;
            }
            if (Integer.parseInt(marker) != 0) {
                sendFlow += 10;
            } else {
                Log.i(tag, builder.toString());
                sendFlow += 12;
            }
            UsbDeviceConnection conn;
            if (sendFlow != 0) {
                conn = connection;
                driver = this;
            } else {
                conn = null;
            }
            // sendFlow is 12, so conn is this driver's connection and the OUT endpoint is used,
            // with a 500 ms timeout; the returned byte count is ignored, so a short or failed
            // write goes unreported.
            conn.bulkTransfer(driver.outEndpoint, buffer, buffer.length, 500);
        } catch (UsbTransferException e) {

        }

    }

    /**
     * Frames a binary command as the command's bytes, then params, then ETX, and sends it without
     * logging or reading a reply. For example, "S" with params {1, 2} gives size 3 and a four-byte
     * buffer 'S', 1, 2, 0x03; a null params throws NullPointerException at params.length.
     */
    public void writeCommand(String command, byte[] params) {
        byte[] cmd = command.getBytes();
        String marker = "0";
        int check = Integer.parseInt("0");
        String altMarker = "0";
        UsbSerialDriver driver = null;
        String copyMarker;
        int size;
        int flow;
        if (check != 0) {
            copyMarker = "0";
            size = 1;
            flow = 6;
            cmd = null;
        } else {
            size = cmd.length;
            flow = 2;
            copyMarker = "0";
        }
        int copyFlow;
        if (flow != 0) {
            // size grows from the command length by params.length, so size is the payload length
            // without the terminator.
            size += params.length;
            copyMarker = "0";
            copyFlow = 0;
        } else {
            copyFlow = flow + 6;
        }
        byte[] buffer;
        if (Integer.parseInt(copyMarker) != 0) {
            copyFlow += 8;
            buffer = null;
        } else {
            // One extra byte is reserved for ETX, and copyFlow becomes 12 so the next block copies
            // the command bytes.
            buffer = new byte[size + 1];
            copyFlow += 12;
            copyMarker = "0";
        }
        if (copyFlow != 0) {
            System.arraycopy(cmd, 0, buffer, 0, cmd.length);
            copyMarker = "0";
            copyFlow = 0;
        } else {
            copyFlow += 12;
            buffer = null;
        }
        if (Integer.parseInt(copyMarker) != 0) {
            copyFlow += 15;
            altMarker = copyMarker;
        } else {
            // params land right after the command bytes, starting at offset cmd.length.
            System.arraycopy(params, 0, buffer, cmd.length, params.length);
            copyFlow += 2;
        }
        if (copyFlow != 0) {
            // copyFlow is 2 here, so the terminator goes at cmd.length + params.length, the last
            // index of the buffer.
            buffer[cmd.length + params.length] = 0x3;
        } else {
            marker = altMarker;
        }
        UsbDeviceConnection conn;
        if (Integer.parseInt(marker) != 0) {
            conn = null;
        } else {
            conn = connection;
            driver = this;
        }
        // Single bulk write of the whole buffer with a 500 ms timeout; the returned count is
        // discarded.
        conn.bulkTransfer(driver.outEndpoint, buffer, buffer.length, 500);
    }

    /**
     * Packs several strings into one transfer, each followed by its own ETX. The first loop sums
     * byte length + 1 per string, the second copies the bytes and places the terminators; {"A",
     * "BC"} gives size 5 and the bytes 'A', 0x03, 'B', 'C', 0x03.
     */
    public void writeStrings(String[] strings) {
        int size = 0;
        for (String s : strings) {
            int length;
            if (Integer.parseInt("0") != 0) {
                size = 1;
                length = 1;
            } else {
                length = s.getBytes().length;
            }
            // The + 1 reserves room for each string's ETX, so the array size matches exactly what
            // the second loop writes.
            size += length + 1;
        }
        byte[] data = new byte[size];
        int offset = 0;
        for (String s : strings) {
            int copyFlow;
            byte[] cmd;
            String marker;
            if (Integer.parseInt("0") != 0) {
                copyFlow = 14;
                cmd = null;
                marker = "0";
            } else {
                cmd = s.getBytes();
                copyFlow = 11;
                marker = "0";
            }
            if (copyFlow != 0) {
                System.arraycopy(cmd, 0, data, offset, cmd.length);
                marker = "0";
            }
            int length;
            if (Integer.parseInt(marker) != 0) {
                offset = 1;
                length = 1;
            } else {
                length = cmd.length;
            }
            // end is the index just past this string's bytes, where ETX goes, and the next string
            // starts one byte later. With {"A", "BC"}, end is 1 and then 4, and offset is 2 and
            // then 5.
            int end = offset + length;
            offset = end + 1;
            data[end] = 0x3;
        }
        // One bulk write of all size bytes; an empty array gives size 0 and a zero-length
        // transfer, and the returned count is ignored.
        connection.bulkTransfer(outEndpoint, data, size, 500);
    }

    /**
     * Implements the abstract open by delegating to setupEndpoints and turning a
     * UsbTransferException into false; a true result means the interface was claimed and the
     * start-up exchange finished.
     */
    @Override
    public boolean open() {
        try {
            return setupEndpoints();
        } catch (UsbTransferException e) {
            return false;
        }
    }

    /**
     * check is 0, so the vendor ID comes from the device and flow is 10, which also takes the
     * product ID from the device; the pair is then looked up in DeviceRegistry.getCategory.
     */
    public DeviceRegistry.Category getDeviceInfo() {
        UsbDevice usb = device;
        int check = Integer.parseInt("0");
        int fallback = 1;
        int flow;
        UsbDriver driver;
        int vendor;
        if (check != 0) {
            flow = 14;
            driver = null;
            vendor = 1;
        } else {
            vendor = usb.getVendorId();
            driver = this;
            flow = 10;
        }
        return DeviceRegistry.getCategory(vendor, flow != 0 ? driver.device.getProductId() : fallback);
    }

    /**
     * Sends the command framed with ETX, then reads up to 64 bytes and returns the reply text
     * without its terminator, or null. It is the request-reply path that initDevice uses for each
     * command.
     */
    public String sendAndReceive(String command) {
        byte[] data = new byte[64];
        String marker = "0";
        int check = Integer.parseInt("0");
        String altMarker = "0";
        byte[] readBuffer;
        String copyMarker;
        int flow;
        if (check != 0) {
            copyMarker = "0";
            flow = 9;
            readBuffer = null;
        } else {
            byte[] bytes = command.getBytes();
            flow = 13;
            copyMarker = "0";
            readBuffer = data;
            // The arrays swap roles here: the 64-byte array allocated above becomes readBuffer for
            // the reply, and data now holds the command bytes.
            data = bytes;
        }
        int length;
        if (flow != 0) {
            length = data.length;
            copyMarker = "0";
            flow = 0;
        } else {
            flow += 4;
            data = null;
            length = 1;
        }
        byte[] buffer;
        if (Integer.parseInt(copyMarker) != 0) {
            flow += 8;
            buffer = null;
        } else {
            // Buffer of the command length plus one, so an empty command gives a one-byte buffer
            // holding only ETX.
            buffer = new byte[length + 1];
            flow += 4;
            copyMarker = "0";
        }
        if (flow != 0) {
            System.arraycopy(data, 0, buffer, 0, data.length);
            copyMarker = "0";
            flow = 0;
        } else {
            flow += 6;
            buffer = null;
        }
        if (Integer.parseInt(copyMarker) != 0) {
            flow += 15;
        } else {
            // ETX is written at data.length, the last slot, just after the copied command bytes.
            buffer[data.length] = 0x3;
            flow += 5;
            copyMarker = "0";
        }
        UsbDeviceConnection conn;
        UsbSerialDriver driver;
        int sendFlow;
        if (flow != 0) {
            conn = connection;
            driver = this;
            copyMarker = "0";
            sendFlow = 0;
        } else {
            sendFlow = flow + 9;
            conn = null;
            driver = null;
        }
        if (Integer.parseInt(copyMarker) != 0) {
            sendFlow += 10;
            altMarker = copyMarker;
        } else {
            // copyMarker is "0", so the framed command is written to the OUT endpoint with a 500
            // ms timeout before any read; the write result is not checked.
            conn.bulkTransfer(driver.outEndpoint, buffer, buffer.length, 500);
            sendFlow += 2;
        }
        UsbDeviceConnection readConn;
        if (sendFlow != 0) {
            readConn = connection;
        } else {
            marker = altMarker;
            readConn = null;
        }
        int received;
        if (Integer.parseInt(marker) != 0) {
            received = 1;
        } else {
            // Reads into the 64-byte readBuffer; bulkTransfer returns the byte count, or a
            // negative value on failure or timeout, which the check below treats as no reply.
            received = readConn.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 500);
        }
        // the answer is valid only if it ends with ETX
        if (received > 0) {
            int end = received - 1;
            if (readBuffer[end] == 0x3) {
                // The reply is decoded with the default charset, excluding the terminator. For
                // example, the three bytes 'O', 'K', 0x03 give received 3, end 2 and the result
                // "OK".
                return new String(readBuffer, 0, end);
            }
        }
        // null means that no bytes arrived, that the read failed, or that the last received byte
        // was not ETX.
        return null;
    }

    /**
     * Sends the two-byte request 0x1B 0x05 on the OUT endpoint without an ETX terminator, reads up
     * to two bytes, logs them in hex and returns them as one big-endian value.
     */
    public int readWord() {
        byte[] readBuffer = new byte[2];
        int check = Integer.parseInt("0");
        int keyBase = 12;
        int logFlow = 14;
        String hexMarker = "0";
        StringBuilder builder = null;
        int flow;
        UsbDeviceConnection conn;
        String marker;
        if (check != 0) {
            marker = "0";
            flow = 14;
            readBuffer = null;
            conn = null;
        } else {
            conn = connection;
            flow = 12;
            marker = "0";
        }
        int commandLength;
        UsbEndpoint endpoint;
        if (flow != 0) {
            // flow is 12, so the endpoint is outEndpoint and the request length is 2; commandData
            // and target then refer to the same new two-byte array.
            endpoint = outEndpoint;
            commandLength = 2;
            marker = "0";
            flow = 0;
        } else {
            flow += 4;
            commandLength = 1;
            endpoint = null;
        }
        int secondCheck = Integer.parseInt(marker);
        int builderFlow = 11;
        byte[] commandData;
        byte[] target;
        if (secondCheck != 0) {
            flow += 11;
            commandData = null;
            target = null;
        } else {
            target = new byte[commandLength];
            flow += 5;
            marker = "0";
            commandData = target;
        }
        // request: ESC ENQ
        if (flow != 0) {
            target[0] = 0x1B;
            marker = "0";
            flow = 0;
            target = commandData;
        } else {
            flow += 5;
        }
        if (Integer.parseInt(marker) != 0) {
            flow += 9;
        } else {
            target[1] = 0x5;
            flow += 14;
            marker = "0";
        }
        int readFlow;
        if (flow != 0) {
            // Writes both request bytes with a 500 ms timeout; the write result is not checked.
            conn.bulkTransfer(endpoint, commandData, 2, 500);
            marker = "0";
            readFlow = 0;
        } else {
            readFlow = flow + 14;
        }
        UsbDeviceConnection readConn;
        if (Integer.parseInt(marker) != 0) {
            readFlow += 9;
            readConn = null;
        } else {
            readConn = connection;
            readFlow += 12;
            marker = "0";
        }
        int length;
        if (readFlow != 0) {
            // length is the bulkTransfer result: 2 for a full reply, fewer for a short one, or
            // negative on failure.
            length = readConn.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 500);
            marker = "0";
            readFlow = 0;
        } else {
            readFlow += 13;
            length = 1;
        }
        int keyOffset;
        if (Integer.parseInt(marker) != 0) {
            readFlow += 4;
            keyOffset = 0;
            keyBase = 0;
            length = 1;
        } else {
            keyOffset = 71;
            readFlow += 9;
        }
        int seed;
        int key;
        int modulus;
        if (readFlow != 0) {
            seed = StringDecoder.seed();
            // The log tag is decoded with key 12 + 71 = 83, because the marker branch above keeps
            // keyOffset 71 and keyBase 12.
            key = keyBase + keyOffset;
            modulus = seed;
        } else {
            seed = 1;
            modulus = 1;
            key = 1;
        }
        String tag = StringDecoder.decode(key, seed * 3 % modulus != 0 ? TextDecoder.decode("", 92) : "");
        if (Integer.parseInt("0") != 0) {
            hexMarker = "0";
        } else {
            builder = new StringBuilder();
            builderFlow = 8;
        }
        int prefixKey;
        if (builderFlow != 0) {
            // builderFlow was set to 8, so the log prefix is decoded with key 50.
            prefixKey = 50;
            hexMarker = "0";
        } else {
            prefixKey = 1;
        }
        int prefixSeed;
        int prefixModulus;
        int prefixFactor;
        if (Integer.parseInt(hexMarker) != 0) {
            prefixSeed = 1;
            prefixModulus = 1;
            prefixFactor = 1;
        } else {
            prefixSeed = StringDecoder.seed();
            prefixModulus = prefixSeed;
            prefixFactor = 3;
        }
        String text = StringDecoder.decode(prefixKey,
                prefixSeed * prefixFactor % prefixModulus != 0
                ? TextDecoder.decode("",
                90) : "");
        if (Integer.parseInt("0") == 0) {
            builder.append(text);
            // The hex text covers the whole two-byte buffer, so a short read still logs both
            // slots, with unfilled bytes shown as zero.
            text = bytesToHex(readBuffer);
            logFlow = 3;
        }
        if (logFlow != 0) {
            Log.i(tag, builder.append(text).toString());
        }
        // Only a full two-byte read produces a value, with the first byte high: 0x01 0x02 gives
        // 256 + 2 = 258, and the & 0xFF masks make 0xFF 0xFF give 65535 rather than a negative
        // number. A short or failed read returns -1, which lies outside the 0 to 65535 range of
        // real results.
        if (length == readBuffer.length) {
            return ((readBuffer[0] & 0xFF) << 8) + (readBuffer[1] & 0xFF);
        } else {
            return -1;
        }
    }
}
