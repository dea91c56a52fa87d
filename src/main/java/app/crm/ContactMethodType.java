/*
 * Defines the contact method registry entries, each with a name, a short value and a channel
 * number. The static initializer builds every entry, and each one registers itself on
 * construction; several are also kept in constants. Phone, mobile and fax entries use channel 1,
 * email entries 2 and OTHER 0.
 */
package app.crm;

public class ContactMethodType extends RegistryItem {

    /**
     * Static field initializers run in textual order, so the two phone constants are built and
     * registered before the static block's entries.
     */
    public static final ContactMethodType PERSONAL_PHONE = new ContactMethodType(
            "PERSONAL_PHONE", (short) 10, (short) 1);

    public static final ContactMethodType WORK_PHONE = new ContactMethodType(
            "WORK_PHONE", (short) 20, (short) 1);

    public static final ContactMethodType PERSONAL_MOBILE;

    public static final ContactMethodType WORK_MOBILE;

    public static final ContactMethodType PERSONAL_EMAIL;

    public static final ContactMethodType WORK_FAX;

    public static final ContactMethodType OTHER;

    /**
     * Stays 0 until the constructor's last statement assigns it.
     */
    private short channel = 0;

    static {
        new ContactMethodType("OTHER_PHONE", (short) 30, (short) 1);
        PERSONAL_MOBILE = new ContactMethodType("PERSONAL_MOBILE", (short) 110, (short) 1);
        WORK_MOBILE = new ContactMethodType("WORK_MOBILE", (short) 120, (short) 1);
        new ContactMethodType("OTHER_MOBILE", (short) 200, (short) 1);
        PERSONAL_EMAIL = new ContactMethodType("PERSONAL_EMAIL", (short) 210, (short) 2);
        new ContactMethodType("WORK_EMAIL", (short) 220, (short) 2);
        new ContactMethodType("OTHER_EMAIL", (short) 300, (short) 2);
        new ContactMethodType("PERSONAL_FAX", (short) 310, (short) 1);
        WORK_FAX = new ContactMethodType("WORK_FAX", (short) 320, (short) 1);
        new ContactMethodType("OTHER_FAX", (short) 400, (short) 1);
        OTHER = new ContactMethodType("OTHER", (short) 1000, (short) 0);
    }

    private ContactMethodType(String name, short value, short channel) {

        super(name, value);

        // register runs before channel is assigned, so anything it reads from this object sees
        // channel 0.
        register(this);

        this.channel = channel;
    }

    public final short getChannel() {
        return channel;
    }

    public final String getCategory() {
        return "CONTACT_METHOD_TYPE";
    }
}
