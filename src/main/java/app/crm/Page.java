/*
 * Pairs a page's form with the entity that is validated for that page.
 */
package app.crm;

public final class Page
{
   public TextForm form = null;
   public Entity entity = null;
}
