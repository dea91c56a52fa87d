/*
 * Describes a schedule of payment options and renders its labels. Items are sorted by sortKey
 * lazily, on the first call that reads or writes them. The sorted flag travels through
 * serialisation, so a schedule that has been read is not sorted again. Labels come from
 * MessageBundle keys chosen by type, unit and count. getDetail adds the smallest nonzero option
 * value.
 */
package app.crm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

final public class Schedule implements AccountEntry {

	public String text = "";

	public int id;

	public int type;

	public boolean isRecurring;

	public int priority;

	public boolean isLocked;

	public int count;

	public int unit;

	/**
	 * Set once sortItems has run; read and write carry it so items keep their stored order.
	 */
	private boolean sorted;

	public boolean isFlagged;
	public boolean isHidden;

	public int span;
	public PaymentOption[] items;

	/**
	 * Returns a new array holding only the items whose getText is not empty, in sorted order.
	 */
	public PaymentOption[] visibleItems() {
		if (!sorted) {
			sortItems();
		}

		Vector visible = new Vector();

		int i = 0;
		do {
			if (i < items.length) {
				if (!items[i].getText().equals("")) {

					visible.addElement(items[i]);
				}
			} else {
				PaymentOption[] copy = new PaymentOption[visible.size()];
				visible.copyInto(copy);
				return copy;

			}
			++i;
		} while (true);
	}

	/**
	 * Returns null for an empty item list; otherwise the index must lie within the array.
	 */
	public PaymentOption itemAt(final int index) {

		if (!sorted) {
			sortItems();
		}
		if (items.length > 0) {
			return items[index];
		}
		return null;
	}

	public boolean isSelected() {
		return isLocked;
	}

	/**
	 * Parses each item's text as an integer, treats empty text as 0 and ignores zeros. It returns
	 * the smallest nonzero value formatted, or "0" when there is none. For texts "", "300", "150":
	 * min starts at 0, takes 300, then drops to 150.
	 */
	public String minPositiveValue() {

		if (!sorted) {
			sortItems();
		}
		int min = 0;
		if (items.length > 0) {
			String first = items[0].getText();

			int value;
			min = "".equals(first) ? 0 : Integer.parseInt(first);

			int i = 1;
			do {
				if (i < items.length) {
					try {
						String text = items[i].getText();
						if (!"".equals(text)) {
							value = Integer.parseInt(text);
						} else {
							value = 0;
						}
					} catch (Exception e) {
						value = 0;
					}

					// A zero minimum is replaced by the next value, so a leading empty item does
					// not pin the result at 0.
					if (min == 0) {
						min = value;
					}

					if (value != 0) {
						if (value < min) {
							min = value;
						}
					}
				} else {
					break;
				}

				++i;
			} while (true);
		}
		if (min != 0) {

			return PriceFormatter.formatInteger(String.valueOf(min));
		}
		return "0";
	}

	/**
	 * Reads fields in the order write emits them; each item's order is set after construction
	 * because the constructor takes no such parameter.
	 */
	public static Schedule read(final DataInputStream in) throws IOException {

		boolean sorted = in.readBoolean();
		int id = in.readInt();
		byte type = in.readByte();
		boolean recurring = in.readBoolean();

		byte priority = in.readByte();
		boolean locked = in.readBoolean();
		boolean flagged = in.readBoolean();
		boolean hidden = in.readBoolean();
		int count = in.readInt();
		byte unit = in.readByte();
		int span = in.readInt();
		String text = in.readUTF();

		int itemCount = in.readInt();
		PaymentOption[] items = new PaymentOption[itemCount];

		int index = 0;

		while (index < itemCount) {
			int kind = in.readInt();
			int order = in.readInt();
			boolean selected = in.readBoolean();
			int sortKey = in.readInt();
			int refIndex = in.readInt();
			String value = in.readUTF();
			String altValue = in.readUTF();

			PaymentOption item;
			item = new PaymentOption(kind, selected, sortKey, refIndex, value, altValue);

			item.order = order;
			items[index] = item;

			++index;
		}

		Schedule schedule = new Schedule(type, recurring, priority, locked, count, unit, span, text, items);
		schedule.id = id;

		schedule.isFlagged = flagged;
		schedule.isHidden = hidden;
		schedule.sorted = sorted;

		return schedule;

	}

	public final void write(final DataOutputStream out) throws IOException {
		// Sorting first means a written schedule always carries sorted as true.
		if (!sorted) {
			sortItems();
		}

		out.writeBoolean(sorted);
		out.writeInt(id);
		out.writeByte(type);
		out.writeBoolean(isRecurring);

		out.writeByte(priority);
		out.writeBoolean(isLocked);
		out.writeBoolean(isFlagged);
		out.writeBoolean(isHidden);
		out.writeInt(count);

		out.writeByte(unit);

		out.writeInt(span);
		out.writeUTF(text);

		int length = items.length;
		out.writeInt(length);

		for (int i = 0; i < length; i = i + 1) {

			PaymentOption item = items[i];

			out.writeInt(item.kind);
			out.writeInt(item.order);
			out.writeBoolean(item.selected);
			out.writeInt(item.sortKey);
			out.writeInt(item.refIndex);
			out.writeUTF(item.value);
			out.writeUTF(item.altValue);
		}

	}

	/**
	 * Builds a prefix from the message chosen by type and adds a space unless type is 4 or the
	 * prefix is empty. It then appends the unit text, except for recurring type 0 schedules.
	 */
	public String describe(final boolean verbose) {
		StringBuffer buffer = new StringBuffer();

		switch (type) {
		case 0:
			if (isRecurring) {
				buffer.append(MessageBundle.getMessage("139"));
			}
			break;
		case 2:
			if (verbose) {
				buffer.append(MessageBundle.getMessage("146"));
			} else {
				buffer.append(MessageBundle.getMessage("121"));
			}
			break;
		case 3:

			buffer.append(MessageBundle.getMessage("401"));
			break;
		case 4:
			if (verbose) {
				buffer.append(MessageBundle.getMessage("152"));
				buffer.append("\n");
			}
			break;
		case 100:
			buffer.append(MessageBundle.getMessage("140"));
		}

		if (type != 4 && buffer.length() > 0) {
			buffer.append(" ");
		}

		if (!isRecurring || type != 0) {
			buffer.append(describeUnits(verbose));
		}
		return buffer.toString();
	}

	/**
	 * With unit 1 and type 4, counts of 24 or more are shown in multiples of 24. Count 48 gives
	 * key 147 with "2", count 30 gives key 110, and count 12 gives key 113 with "12". Unit 2 uses
	 * key 115 with a count above 1, else key 114. Unit 3 defers to describeDays. Type 4 always
	 * ends with a space and key 151.
	 */
	public String describeUnits(final boolean verbose) {
		StringBuffer buffer = new StringBuffer();

		if (unit == 1) {
			if (count > 1) {
				if (type == 4) {
					if (count >= 24) {
						if ((count / 24) > 1) {
							buffer.append(MessageBundle.formatMessage("147", new String[] { String
									.valueOf((count / 24)) }));
						} else {
							buffer.append(MessageBundle.getMessage("110"));
						}
					} else {
						buffer.append(MessageBundle.formatMessage("113", new String[] { String
								.valueOf(count) }));
					}
				} else {
					buffer.append(MessageBundle.formatMessage("113", new String[] { String
							.valueOf(count) }));
				}
			} else if (type == 4) {
				buffer.append(MessageBundle.getMessage("112"));
			} else {
				buffer.append(MessageBundle.getMessage("112"));
			}
		} else if (unit == 2) {
			if (count > 1) {
				if (type == 4) {
					buffer.append(MessageBundle.formatMessage("115", new String[] { String
							.valueOf(count) }));
				} else {
					buffer.append(MessageBundle.formatMessage("115", new String[] { String
							.valueOf(count) }));
				}
			} else if (type == 4) {
				buffer.append(MessageBundle.getMessage("114"));
			} else {
				buffer.append(MessageBundle.getMessage("114"));
			}
		} else if (unit == 3) {
			buffer.append(describeDays(count, verbose));
		}

		if (type == 4) {
			buffer.append(" ");
			buffer.append(MessageBundle.getMessage("151"));
		}

		return buffer.toString();
	}

	/**
	 * Zero or negative days give empty text. From 365 days on, whole years are shown: non-verbose,
	 * 730 gives key 148 with "2" and 400 gives key 116, while verbose uses key 117 with the year
	 * count. Below a year, verbose uses key 111 with the days; otherwise key 147 above one day and
	 * key 110 for one day.
	 */
	public static String describeDays(final int days, final boolean verbose) {
		StringBuffer buffer = new StringBuffer();

		if (days > 0) {
			if ((days / 365) > 0) {
				if (verbose) {
					buffer.append(MessageBundle.formatMessage("117", new String[] { String
							.valueOf((days / 365)) }));
				} else if ((days / 365) > 1) {
					buffer.append(MessageBundle.formatMessage("148", new String[] { String
							.valueOf((days / 365)) }));
				} else {
					buffer.append(MessageBundle.getMessage("116"));
				}
			} else if (verbose) {
				buffer.append(MessageBundle.formatMessage("111", new String[] { String
						.valueOf(days) }));
			} else if (days > 1) {
				buffer.append(MessageBundle.formatMessage("147", new String[] { String
						.valueOf(days) }));
			} else {
				buffer.append(MessageBundle.getMessage("110"));
			}
		}
		return buffer.toString();
	}

	public int getId() {
		return id;
	}

	/**
	 * Computes the minimum first, which also sorts the items. Types 4 and 100 have no detail.
	 * Recurring type 0 combines the minimum with the short unit text under key 149. Other types
	 * prefix key 104 to the minimum.
	 */
	public String getDetail() {
		String minValue = minPositiveValue();

		if (type == 4 || type == 100) {
			return "";
		}
		if (type == 0 && isRecurring) {
			return MessageBundle.formatMessage("149", new String[] { minValue,
					describeUnits(false) });
		}
		return new StringBuffer().append(MessageBundle.getMessage("104")).append(" ").append(minValue)
				.toString();
	}

	public String getName() {
		return describe(true);
	}

	public Schedule() {

	}

	/**
	 * Called only from read, which fills in id, flags and sorted afterwards.
	 */
	private Schedule(final int type, final boolean recurring, final int priority,
			final boolean locked, final int count, final int unit, final int span,
			final String text, final PaymentOption[] items) {
		this.text = "";
		sorted = false;
		isFlagged = false;
		isHidden = false;
		this.type = type;
		isRecurring = recurring;
		this.priority = priority;
		isLocked = locked;

		this.count = count;
		this.unit = unit;
		this.span = span;
		this.items = items;

		this.text = text;
	}

	// Orders items by sortKey, keeping each item's order index in step
	private void sortItems() {
		// For each position, every later item with a smaller sortKey is swapped in, which leaves
		// the smallest remaining key there and updates both order fields. Keys 3, 1, 2 become 1,
		// 3, 2 on the first pass and 1, 2, 3 on the second.
		int i = 0;
		int j = 0;

		do {
			if (i < (items.length - 1)) {
				items[i].order = i;
				j = i + 1;

				int other = j;
				do {
					if (other < items.length) {
						if (items[i].sortKey > items[other].sortKey) {
							PaymentOption swap = items[i];
							items[i] = items[other];
							items[i].order = i;
							items[other] = swap;
							items[other].order = other;
						}
					} else {
						break;
					}
					++other;
				} while (true);
			} else {
				break;
			}
			++i;
		} while (true);

		sorted = true;
	}

}
