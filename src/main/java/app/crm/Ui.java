/*
 * Static helper around the MIDlet's Display. init must run first to set the display and build five
 * commands from MessageBundle texts. The show methods switch screens, and the blocking ones wait
 * through CommandWaiter for a command. One saved previous screen supports push and pop, and
 * showProgress marks the current screen with a ticker.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public final class Ui {
	public static MIDlet midlet;
	public static Display display;

	public static Command commandFirst;
	public static Command commandSecond;
	public static Command commandThird;
	public static Command commandFourth;
	public static Command commandFifth;
	private static Displayable previous;
	private static Displayable busy;

	static {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Every other method uses display, so this must be called before any of them.
	 */
	public static void init(MIDlet midlet) {
		Ui.midlet = midlet;
		display = Display.getDisplay(midlet);

		commandFirst = new Command(MessageBundle.getMessage("101"), Command.OK, 0);
		commandSecond = new Command(MessageBundle.getMessage("119"), Command.OK, 0);
		commandThird = new Command(MessageBundle.getMessage("120"), Command.CANCEL, 0);
		commandFourth = new Command(MessageBundle.getMessage("103"), Command.BACK, 0);
		commandFifth = new Command(MessageBundle.getMessage("102"), Command.CANCEL, 0);
	}

	/**
	 * Blocks until waitForCommand returns, then sleeps 100 ms before returning. An interrupt only
	 * cuts that sleep short.
	 */
	public static Command showForCommand(Displayable screen) {
		display.setCurrent(screen);

		CommandWaiter waiter = new CommandWaiter();
		Command result = waiter.waitForCommand(screen);

		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
		}

		return result;
	}

	/**
	 * Sleeps 100 ms before switching, and an interrupt only ends the wait early.
	 */
	public static void showScreen(Displayable screen) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
		}
		display.setCurrent(screen);
	}

	public static void showWithCommand(Displayable screen, Command c) {
		display.setCurrent(screen);
		CommandWaiter waiter = new CommandWaiter();
		waiter.waitForSpecificCommand(screen, c);
	}

	/**
	 * Whatever screen was current before is restored, whichever command ends the wait.
	 */
	public static Command showTemporarily(Displayable screen) {
		Displayable old = display.getCurrent();
		Command result;
		display.setCurrent(screen);
		CommandWaiter waiter = new CommandWaiter();
		result = waiter.waitForCommand(screen);
		display.setCurrent(old);

		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
		}
		return result;
	}

	/**
	 * Only one level is kept: a second push overwrites previous, so popScreen returns to the most
	 * recently saved screen.
	 */
	public static void pushScreen(Displayable screen) {
		previous = display.getCurrent();
		display.setCurrent(screen);
	}

	public static void popScreen() {
		// previous is not cleared after popping, so calling popScreen again shows the same screen
		// again.
		display.setCurrent(previous);
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
		}
	}

	public static Displayable getCurrent() {
		return display.getCurrent();
	}

	/**
	 * Records the current screen for popScreen without changing what is shown.
	 */
	public static void saveCurrent() {
		previous = display.getCurrent();
	}

	/**
	 * Marks the current screen busy with a ticker until hideProgress.
	 */
	public static void showProgress() {
		// Any earlier ticker is removed first, so only one screen carries it at a time.
		hideProgress();
		busy = display.getCurrent();
		// With no current screen nothing is marked and busy stays null.
		if (busy != null) {
			busy.setTicker(new Ticker(MessageBundle.getMessage("128")));
		}
	}

	public static void hideProgress() {
		// Does nothing when no screen is marked.
		if (busy != null) {
			busy.setTicker(null);
			busy = null;
		}
	}
}
