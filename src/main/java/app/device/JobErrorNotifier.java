/*
 * A Runnable that writes one string, built by DataAdapterHelper.decode, to the printer's
 * progressCallback; when that callback is null, running it does nothing.
 */
package app.device;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class JobErrorNotifier implements Runnable {

	final SerialPrinter printer;

	JobErrorNotifier(SerialPrinter printer){
		this.printer = printer;
	}

	@Override
	public void run() {
		if (printer.progressCallback != null) {
			ByteSink session = Integer.parseInt("0") != 0 ? null : printer.progressCallback;
			int seed = DataAdapterHelper.seed();
			session.writeString(DataAdapterHelper.decode(63 - 15, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(21, "")));
		}
	}
}
