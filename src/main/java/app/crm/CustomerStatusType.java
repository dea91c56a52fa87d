/*
 * Defines the customer status registry entries, with values rising from 10 for LEAD to 50 for
 * LOST, each registered on construction; CONFIRMED is also kept as a constant.
 */
package app.crm;

public class CustomerStatusType extends RegistryItem {

    public static final CustomerStatusType CONFIRMED;

    static {
        new CustomerStatusType("LEAD", (short) 10);
        new CustomerStatusType("POTENTIAL", (short) 20);
        CONFIRMED = new CustomerStatusType("CONFIRMED", (short) 30);
        new CustomerStatusType("CLOSED", (short) 40);
        new CustomerStatusType("LOST", (short) 50);
    }

    private CustomerStatusType(String name, short value) {

        super(name, value);

        register(this);
    }

    public final String getCategory() {
        return "CUSTOMER_STATUS_TYPE";
    }
}
