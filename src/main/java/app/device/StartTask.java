package app.device;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class StartTask implements Runnable {

	final SerialPrinter downloader;

	StartTask(SerialPrinter downloader){
		this.downloader = downloader;
	}

	@Override
	public void run() {
		if (downloader.session != null) {
			ByteSink session = Integer.parseInt("0") != 0 ? null : downloader.session;
			int seed = DataAdapterHelper.seed();
			session.writeString(DataAdapterHelper.decode(63 - 15, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(21, "")));
		}
	}
}
