/*
 * Runnable that reports an error to the printer's resultCallback through onError when that
 * callback is set, and does nothing when it is null. The message comes from a DataAdapterHelper
 * lookup.
 */
package app.device;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class ErrorNotifier implements Runnable {

	final SerialPrinter printer;

	ErrorNotifier(final SerialPrinter printer) {
		super();
		this.printer = printer;
	}

	@Override
	public void run() {
		if (this.printer.resultCallback != null) {
			SerialPrinter printer = this.printer;
			int offset = 0;
			int base;
			ResultListener listener;
			if (Integer.parseInt("0") != 0) {
				base = 0;
				listener = null;
			} else {
				listener = printer.resultCallback;
				offset = -25;
				base = 29;
			}
			int seed = DataAdapterHelper.seed();
			// The lookup key is offset minus base: -25 - 29 = -54.
			listener.onError(DataAdapterHelper.lookupString(offset - base,
					seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 101)));
		}
	}

}
