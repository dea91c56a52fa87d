/*
 * Non-interactive gauge that a PulseTask advances every 300 ms once start is called, until stop
 * cancels the timer. Calling start while running, or stop while stopped, does nothing.
 */
package app.crm;

import java.util.Timer;

import javax.microedition.lcdui.Gauge;

public final class BusyIndicator extends Gauge {
	private Timer timer;
	private PulseTask task;
	private boolean running;

	public BusyIndicator(int maxValue, int initialValue) {
		super(null, false, maxValue, initialValue);
	}

	public final void start() {
		if (running)
			return;
		// A new Timer is made on each start because a cancelled java.util.Timer cannot schedule
		// again.
		timer = new Timer();
		task = new PulseTask(this, this);
		timer.schedule(task, 0, 300);
		running = true;
	}

	public final void stop() {
		if (!running)
			return;
		task.cancel();
		timer.cancel();
		running = false;
	}
}
