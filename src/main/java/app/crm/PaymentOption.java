/*
 * Represents one payment option whose display text can depend on LicenseLibrary's policy and
 * sections; getFormatted passes that text to PriceFormatter.
 */
package app.crm;

/**
 * A way to pay for an offer (a schedule): kind 3 by SMS, 4 through the billing, 20 and 21 a sub-menu
 * of them. The kind selects how getText derives its display text.
 */
final public class PaymentOption {

	public int kind;

	public int sortKey;

	public int refIndex;

	public boolean selected;

	public String value;

	public String altValue;
	/**
	 * Position of the option after Schedule sorts its items; it is written and read with the
	 * schedule.
	 */
	int order;

	public PaymentOption(final int kind, final boolean selected, final int sortKey,
			final int refIndex, final String value, final String altValue) {
		this.value = "0";
		this.altValue = "0";
		this.kind = kind;
		this.sortKey = sortKey;
		this.refIndex = refIndex;
		this.value = value;
		this.altValue = altValue;
		this.selected = selected;
	}

	public PaymentOption() {
		value = "0";
		altValue = "0";
	}

	/**
	 * Kind 4 shows altValue unless it is null, empty or "0", in which case it shows value. Kinds
	 * 20 and 21 show value only while LicenseLibrary returns a published policy. Kind 3 shows the
	 * total of the section at refIndex, or empty text when there is no policy or section. Any
	 * other kind gives empty text.
	 */
	public String getText() {
		Section section = null;
		String text = "";
		if (4 == kind) {
			if (altValue == null || ("".equals(altValue))
					|| (altValue.equals("0"))) {
				text = value;
			} else {
				text = altValue;
			}

		} else if (20 == kind || 21 == kind) {
			Group policy = null;
			LicenseLibrary.getRegistry();

			policy = LicenseLibrary.getPolicy();

			if (LicenseLibrary.getPolicy() != null) {
				if (policy.published) {

					text = value;
				}
			}

		}

		else if (3 == kind) {

			LicenseLibrary.getRegistry();

			if (LicenseLibrary.getPolicy() != null) {
				section = LicenseLibrary.getItem(refIndex);
			}

			if (section != null) {
				text = String.valueOf(section.total);
			} else {
				text = "";
			}
		}

		return text;
	}

	/**
	 * Uses integer formatting for kinds 4, 20 and 21, price formatting for kind 3, and empty text
	 * for the rest.
	 */
	public String getFormatted() {

		String formatted = "";

		if (4 == kind || 20 == kind || 21 == kind) {

			formatted = PriceFormatter.formatInteger(getText());
		} else if (3 == kind) {
			formatted = PriceFormatter.formatPrice(getText());
		}

		return formatted;
	}

}
