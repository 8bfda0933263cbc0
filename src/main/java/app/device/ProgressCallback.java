package app.device;

import java.util.List;

class ProgressCallback implements ByteSink {

	final List items;

	final int[] counts;

	final SerialPrinter downloader;

	ProgressCallback(SerialPrinter downloader, int[] n, List items) {
		this.downloader = downloader;
		this.counts = n;
		this.items = items;
	}

	@Override
	public void writeInt(int value) {
		downloader.listener.writeInt(value);
		SerialPrinter.setListener(downloader, null);
	}

	@Override
	public void writeString(String value) {
		downloader.listener.writeString(value);
		SerialPrinter.setListener(downloader, null);
	}

	@Override
	public void writeByte(int value) {
		// zero means done; otherwise move on to the next item and report progress in percent
		if (value == 0) {
			downloader.listener.flush();
			SerialPrinter.setListener(downloader, null);
			return;
		}
		counts[0]++;
		float percent = counts[0];
		percent /= items.size() - 1.0F;
		percent *= 100.0F;
		downloader.listener.writeByte((int) percent);
		SerialPrinter.sendData(downloader, (String) items.get(counts[0]));
	}

	@Override
	public void flush() {
	}
}
