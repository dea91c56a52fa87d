/*
 * Defines the priority registry entries, with values from 20 for HIGHEST down to -20 for LOWEST
 * and MEDIUM at 0; each registers itself and none is kept in a field.
 */
package app.crm;

public class PriorityType extends RegistryItem {

    static {
        new PriorityType("HIGHEST", (short) 20);
        new PriorityType("HIGH", (short) 10);
        new PriorityType("MEDIUM", (short) 0);
        new PriorityType("LOW", (short) -10);
        new PriorityType("LOWEST", (short) -20);
    }

    private PriorityType(String name, short value) {

        super(name, value);

        register(this);
    }

    public final String getCategory() {
        return "PRIORITY_TYPE";
    }
}
