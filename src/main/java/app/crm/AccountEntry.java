package app.crm;

/**
 * An entry of the offer menu.
 */
public interface AccountEntry {
    /**
     * Read-only view of one entry: id, name, detail and selection.
     */
    int getId();

    String getName();

    String getDetail();

    boolean isSelected();
}
