/*
 * Timer task that, on each run, increments a tick count and sets the gauge to ticks modulo (max +
 * 1). With max 3 the gauge shows 1, 2, 3, 0 and then repeats.
 */
package app.crm;

import java.util.TimerTask;

import javax.microedition.lcdui.Gauge;

final class PulseTask extends TimerTask {
	private final BusyIndicator owner;
	private Gauge gauge;
	private int ticks;

	public PulseTask(BusyIndicator instance, Gauge gauge) {
		owner = instance;
		this.gauge = gauge;
	}

	public final void run() {
		ticks++;
		gauge.setValue(ticks % (owner.getMaxValue() + 1));
	}
}
