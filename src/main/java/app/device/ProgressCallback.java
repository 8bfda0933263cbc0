/*
 * Relays a serial printer's replies to its listener while a list of packets is sent one after
 * another. An int or string reply is forwarded and the listener cleared. A zero byte finishes, and
 * any other byte advances the index, reports progress and sends the next packet.
 */
package app.device;

import java.util.List;

class ProgressCallback implements ByteSink {

	final List packets;

	final int[] packetIndex;

	final SerialPrinter printer;

	ProgressCallback(SerialPrinter printer, int[] packetIndex, List packets) {
		this.printer = printer;
		this.packetIndex = packetIndex;
		this.packets = packets;
	}

	@Override
	public void writeInt(int value) {
		printer.listener.writeInt(value);
		SerialPrinter.setListener(printer, null);
	}

	@Override
	public void writeString(String value) {
		printer.listener.writeString(value);
		SerialPrinter.setListener(printer, null);
	}

	@Override
	public void writeByte(int value) {
		// zero means done; otherwise move on to the next packet and report progress in percent
		if (value == 0) {
			printer.listener.flush();
			SerialPrinter.setListener(printer, null);
			return;
		}
		// With 5 packets, index 2 gives 2 / 4 * 100 = 50 percent.
		packetIndex[0]++;
		float percent = packetIndex[0];
		percent /= packets.size() - 1.0F;
		percent *= 100.0F;
		printer.listener.writeByte((int) percent);
		SerialPrinter.sendData(printer, (String) packets.get(packetIndex[0]));
	}

	@Override
	public void flush() {
	}
}
