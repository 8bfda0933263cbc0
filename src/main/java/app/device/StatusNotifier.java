/*
 * Runnable that writes one status string to the printer's callback sink when the sink is set, and
 * does nothing otherwise. XorStringHelper produces the string each time run is called.
 */
package app.device;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class StatusNotifier implements Runnable {

	final SerialPrinter printer;

	StatusNotifier(final SerialPrinter printer) {
		super();
		this.printer = printer;
	}

	@Override
	public void run() {
		if (this.printer.callback != null) {
			SerialPrinter printer = this.printer;
			int seed = 1;
			ValueSink sink;
			if (Integer.parseInt("0") != 0) {
				sink = null;
			} else {
				sink = printer.callback;
				seed = XorStringHelper.seed();
			}
			sink.writeString(XorStringHelper.xorWithKey(
					seed * 5 % seed == 0 ? "" : DataAdapterHelper.lookupString(60, ""), 1323));
		}
	}

}
