/*
 * Reads replies from the serial device on its own thread, looping while the shared
 * SerialPrinter.connected flag stays true, and treats each read as one message starting at
 * buffer[0]. Byte 2 picks a response group and byte 4 a command. A matching reply cancels that
 * group's timeout runnable on the device handler, then reports either the status code in byte 8 or
 * a decoded payload. Results go to one of three device listeners: callback, resultCallback or
 * progressCallback. The thread clears connected itself on end of stream or a read error, which
 * ends the loop.
 */
package app.device;

import android.graphics.Point;

import java.io.IOException;

class ResponseReader extends Thread {
    /**
     * The device supplies the input stream, the connected flag, the handler whose timeout
     * runnables are cancelled here, and the listeners that receive results.
     */
    final SerialPrinter device;

    /**
     * Only the device is stored; no reading happens until the thread is started.
     */
    ResponseReader(SerialPrinter serialPrinter) {
        this.device = serialPrinter;
    }

    @Override
    public void run() {
        // No Runnable is given to the Thread constructor, so this call has no work to do and all
        // reading happens in the loop below.
        super.run();
        byte[] buffer;
        while (this.device.connected) {
            try {
                // A null stream ends the thread at once, and connected is left as it was.
                if (this.device.inputStream == null) {
                    return;
                }
                // A new zero-filled array per read means a reply shorter than the offsets used
                // below sees zeros there, so an unread status byte counts as success.
                buffer = new byte[100];
                // The read blocks until bytes arrive and fills at most 100 of them. Its count only
                // detects end of stream; the fixed offsets below are read whatever the count is.
                int count = this.device.inputStream.read(buffer);
                // -1 (end of stream): the device closed its end, so the link is down and the loop ends;
                // 0 skips to the next read.
                if (count < 0) {
                    this.device.connected = false;
                }
                if (count <= 0) {
                    continue;
                }
                // buffer[2] selects the response group, buffer[4] the command; a non-zero buffer[8] is an error code
                if ((buffer[2] & 255) == 170) {
                    switch (buffer[4] & 255) {
                        case 16:
                        case 17:
                        case 25:
                            // Any response in this group cancels the pending reply timeout,
                            // whether it reports success or an error.
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            // A non-zero status goes to writeInt as an unsigned value, so the byte
                            // -1 arrives as 255, and no payload is decoded.
                            if (buffer[8] != (byte) 0) {
                                if (this.device.callback != null) {
                                    this.device.callback.writeInt(buffer[8] & 255);
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                // Bytes 9 and 10 form a little-endian value: buffer[9]=0x34 and
                                // buffer[10]=0x12 give 0x1234, which is 4660.
                                this.device.callback.write(((buffer[10] & 255) << 8) + (buffer[9] & 255));
                            }
                            break;
                        case 18:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    // Both coordinates are little-endian pairs, x from bytes 9 and
                                    // 10 and y from bytes 11 and 12. Bytes 0x10, 0x00, 0x20, 0x00
                                    // give Point(16, 32).
                                    this.device.callback.write(new Point(((buffer[10] & 255) << 8) + (buffer[9] & 255), ((buffer[12] & 255) << 8) + (buffer[11] & 255)));
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 19:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    // Twelve bytes, positions 9 through 20, are copied in order
                                    // and handed to CryptoUtils.bytesToHex, and its result is
                                    // written.
                                    byte[] payload = new byte[12];
                                    payload[0] = buffer[9];
                                    payload[1] = buffer[10];
                                    payload[2] = buffer[11];
                                    payload[3] = buffer[12];
                                    payload[4] = buffer[13];
                                    payload[5] = buffer[14];
                                    payload[6] = buffer[15];
                                    payload[7] = buffer[16];
                                    payload[8] = buffer[17];
                                    payload[9] = buffer[18];
                                    payload[10] = buffer[19];
                                    payload[11] = buffer[20];
                                    this.device.callback.write(CryptoUtils.bytesToHex(payload));
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 24:
                        case 34:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    ValueSink valueSink = this.device.callback;
                                    // Any non-zero byte 9 reports true and zero reports false; for
                                    // example, a 2 gives true.
                                    int i = (buffer[9] & 255) != 0 ? 1 : 0;
                                    valueSink.write(Boolean.valueOf(i == 1));
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 32:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    // On success this command's value is the single unsigned byte
                                    // at position 7, which comes before the status byte, not the
                                    // usual position 9.
                                    this.device.callback.write(buffer[7] & 255);
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 33:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    // Eleven bytes, positions 9 through 19, one fewer than in
                                    // command 19, go to CryptoUtils.bytesToString.
                                    byte[] payload = new byte[11];
                                    payload[0] = buffer[9];
                                    payload[1] = buffer[10];
                                    payload[2] = buffer[11];
                                    payload[3] = buffer[12];
                                    payload[4] = buffer[13];
                                    payload[5] = buffer[14];
                                    payload[6] = buffer[15];
                                    payload[7] = buffer[16];
                                    payload[8] = buffer[17];
                                    payload[9] = buffer[18];
                                    payload[10] = buffer[19];
                                    this.device.callback.write(CryptoUtils.bytesToString(payload));
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 35:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] == (byte) 0) {
                                if (this.device.callback != null) {
                                    // Four unsigned bytes at positions 9 to 12 become the
                                    // SymbolSize arguments in that order, each from 0 to 255.
                                    this.device.callback.write(new SymbolSize(buffer[9] & 255, buffer[10] & 255, buffer[11] & 255, buffer[12] & 255));
                                }
                                break;
                            }
                            if (this.device.callback != null) {
                                this.device.callback.writeInt(buffer[8] & 255);
                            }
                            break;
                        case 52:
                            this.device.handler.removeCallbacks(this.device.replyTimeout);
                            if (buffer[8] != (byte) 0) {
                                if (this.device.callback != null) {
                                    this.device.callback.writeInt(buffer[8] & 255);
                                }
                                break;
                            }
                            // With bytes 9 and 10 as 0xFE and 0xFF, the result is (-1 << 8) + 254
                            // = -2. Results therefore span -32768 to 32767 instead of 0 to 65535.
                            if (this.device.callback != null) {
                                // the high byte is taken signed
                                this.device.callback.write((buffer[10] << 8) + (buffer[9] & 255));
                            }
                            break;
                        // Other commands in this group are ignored and leave replyTimeout pending.
                        default:
                            break;
                    }
                } else if ((buffer[2] & 255) == 187) {
                    // This group shares one handling path for every listed command, so adding a
                    // command here needs only another case label.
                    switch (buffer[4] & 255) {
                        case 16:
                        case 17:
                        case 18:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 27:
                        case 34:
                        case 35:
                        case 36:
                        case 52:
                            // Write acknowledgements cancel the settings timeout and report only
                            // success or an error code, with no payload.
                            this.device.handler.removeCallbacks(this.device.settingsTimeout);
                            // A non-zero status goes to onCode as an unsigned value, and onDone is
                            // skipped.
                            if (buffer[8] != (byte) 0) {
                                if (this.device.resultCallback != null) {
                                    this.device.resultCallback.onCode(buffer[8] & 255);
                                }
                                break;
                            }
                            if (this.device.resultCallback != null) {
                                // Success carries no data, so only completion is signalled.
                                this.device.resultCallback.onDone();
                            }
                            break;
                        // Unlisted commands in this group are dropped without cancelling
                        // settingsTimeout.
                        default:
                            break;
                    }
                } else if ((buffer[2] & 255) == 204 && (buffer[4] & 255) == 48) {
                    // Only command 48 in this group is handled, and it cancels the job timeout.
                    this.device.handler.removeCallbacks(this.device.jobTimeout);
                    // Byte 8 still decides between success and failure, as in the other groups.
                    if (buffer[8] == (byte) 0) {
                        if (this.device.progressCallback != null) {
                            // This success value is buffer[3], and the progress callback gets it
                            // through writeByte rather than write.
                            this.device.progressCallback.writeByte(buffer[3] & 255);
                        }
                    } else if (this.device.progressCallback != null) {
                        // The error code reaches the progress listener through writeInt, the same
                        // method that query errors use on callback.
                        this.device.progressCallback.writeInt(buffer[8] & 255);
                    }
                }
            } catch (IOException e) {
                // A failed read means the link is broken: the loop ends, and pending requests get
                // their timeouts.
                e.printStackTrace();
                // Clearing the flag ends the while loop at its next check, so the thread exits
                // after one failed read instead of retrying.
                this.device.connected = false;
            }
        }
    }
}
