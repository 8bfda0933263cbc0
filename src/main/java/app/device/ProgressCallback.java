package app.device;

import java.util.List;

class ProgressCallback implements ByteSink {

	final List items;

	final int[] counts;

	final SerialPrinter printer;

	ProgressCallback(SerialPrinter printer, int[] counts, List items) {
		this.printer = printer;
		this.counts = counts;
		this.items = items;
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
		// zero means done; otherwise move on to the next item and report progress in percent
		if (value == 0) {
			printer.listener.flush();
			SerialPrinter.setListener(printer, null);
			return;
		}
		counts[0]++;
		float percent = counts[0];
		percent /= items.size() - 1.0F;
		percent *= 100.0F;
		printer.listener.writeByte((int) percent);
		SerialPrinter.sendData(printer, (String) items.get(counts[0]));
	}

	@Override
	public void flush() {
	}
}
