/*
 * Checked exception that keeps its message in its own field, which getMessage returns.
 */
package alravex.sql;

public class SQLException
        extends Exception
{

    private String message;

    public SQLException(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return this.message;
    }

}
