/*
 * Defines the address type registry entries, each a name with a short value, and registers each
 * one as it is constructed; only WORK is kept in a constant.
 */
package app.crm;

public class AddressType extends RegistryItem {

    public static final AddressType WORK;

    static {
        // Instances not assigned to a field are kept by nothing in this class; their only effect
        // is the register call in the constructor.
        new AddressType("HOME", (short) 10);
        WORK = new AddressType("WORK", (short) 20);
        new AddressType("BILLING", (short) 30);
        new AddressType("DELIVERY", (short) 40);
        new AddressType("OTHER", (short) 1000);
    }

    private AddressType(String name, short value) {
        super(name, value);
        register(this);
    }

    public final String getCategory() {
        return "ADDRESS_TYPE";
    }
}
