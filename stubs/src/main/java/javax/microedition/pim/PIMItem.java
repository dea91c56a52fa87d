/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): one contact or event, read and
 * written field by field. Only the members the CRM calls. See PIM.java.
 */
package javax.microedition.pim;

public interface PIMItem {

    int ATTR_NONE = 0;

    PIMList getPIMList();

    void commit() throws PIMException;

    int[] getFields();

    int countValues(int field);

    int getAttributes(int field, int index);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    long getDate(int field, int index);

    void addDate(int field, int attributes, long value);

    void addString(int field, int attributes, String value);

    void addInt(int field, int attributes, int value);

    void setDate(int field, int index, int attributes, long value);

    void setString(int field, int index, int attributes, String value);

    void setInt(int field, int index, int attributes, int value);
}
