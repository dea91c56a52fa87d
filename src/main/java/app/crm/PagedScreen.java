package app.crm;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

/**
 * PagedScreens are Screens whose content is spread over several forms (pages).
 */
public abstract class PagedScreen extends Screen
{
   /**
    * Constructor.
    *
    * @param controller reference to a MasterController.
    * @param pageCount the number of pages (forms) to paginate the data over.
    */
   public PagedScreen(MasterController controller, int pageCount)
   {
      // Pages are created lazily by getPage(); slots stay null until first shown.
      super(controller);
      pages = new Page[pageCount];
      // Each PagedScreen keeps its own pageCount and lastPageIndex.
      this.pageCount = pageCount;
      lastPageIndex = pageCount - 1;

      sharedState = ResourceProperties.getInstance();
      daoFactory = DataAccessObjectFactory.getInstance();
      Labels.getInstance();
      commands = Commands.getInstance();
      commandListener = new PagedScreenCommandListener(this);
   }

   /**
    *  Show the first page of the screen.
    */
   private void showFirstPage()
   {
      pageIndex = 0;
      showCurrentPage();
   }

   /**
    * Show the last page of the screen.
    */
   private void showLastPage()
   {
      pageIndex = lastPageIndex;
      showCurrentPage();
   }

   /**
    * Show the next page of the screen.
    */
   protected final void nextPage()
   {
      // Wraps around: with 3 pages, next from index 2 goes to 3, which is past the end, so index 0
      // is shown.
      pageIndex = pageIndex + 1;

      if (pageIndex < lastPageIndex)
         showCurrentPage();
      else if (pageIndex == lastPageIndex)
         showLastPage();
      else
         showFirstPage();
   }

   /**
    * Show the previous page of the screen.
    */
   protected final void previousPage()
   {
      // Wraps around: with 3 pages, previous from index 0 goes to -1, so the last page, index 2,
      // is shown.
      pageIndex = pageIndex - 1;

      if (pageIndex > 0)
         showCurrentPage();
      else if (pageIndex == 0)
         showFirstPage();
      else
         showLastPage();
   }

   /**
    *  Show the current page of the screen.
    */
   private void showCurrentPage()
   {
      controller.show(getPage(pageIndex).form);
   }

   /**
    * Whether a page has a field filled in, so that its entity is checked for a validation message.
    *
    * @param pageIndex the page to validate.
    */
   protected abstract boolean isPageFilled(int pageIndex);

   /**
    * Validate that all screens have been filled out correctly.
    *
    * @return true if all pages have been filled out correctly; false if a page has not been filled
    * out correctly in which case an alert is displayed that identifies the first invalid page.
    */
   public final boolean validateAll()
   {
      LocalizedString message = null;

      // Stops at the first page that gives a message; pageIndex keeps that page so the alert
      // appears over it. If all pages are valid, pageIndex ends on the last page.
      for (int index = 0; (message == null) && (index < pageCount); ++index)
      {
         if (isPageFilled(index))
            message = getPage(index).entity.validate();

         pageIndex = index;
      }

      if (message == null)
         return true;
      else
      {
         AlertDialog alert = new AlertDialog(message, warningIcon, AlertType.WARNING);
         controller.showAlert(alert, getPage(pageIndex).form);
         return false;
      }
   }

   /**
    * Called when the save command is chosen.
    */
   protected abstract void onLastPage();

   public final Page getPage(int pageIndex)
   {
      if (pages[pageIndex] == null)
      {
         Page page = createPage(pageIndex);
         // The shared listener is attached before the page is cached so every page reports its
         // commands to this screen.
         page.form.setCommandListener(commandListener);

         // If the form is a Consumer, pass it the page's entity.

         if (page.form instanceof Consumer)
            ((Consumer)page.form).accept(page.entity);

         pages[pageIndex] = page;
      }

      return pages[pageIndex];
   }

   protected abstract Page createPage(int pageIndex);

   /**
    * Make the screen current, that is, cause it to be shown.
    */
   public final void show()
   {
      showFirstPage();
   }

   /**
    * Release the Screen to conserve resources.
    */
   public final void release()
   {
      super.release();
      commands = null;
      daoFactory = null;
      // Pages are discarded; getPage() on this screen after release() would then throw
      // NullPointerException.
      pages = null;
   }

   static Commands getCommandsOf(PagedScreen screen)
   {
      return screen.commands;
   }

   public int pageIndex = 0; /** 0-based index of the current page. */
   private Page[] pages = null;
   private int lastPageIndex = 0; /** The 0-based index of the last page. */
   private int pageCount = 0; /** The number of pages in the screen. */
   public Commands commands = null;
   public static DaoFactory daoFactory = null;
   private static Image warningIcon = null;

   static
   {
      try
      {
         // A missing icon leaves warningIcon null and the warning alert is shown without an image.
         warningIcon = IconCache.getInstance().getIcon("ALERT$WARNING");
      }
      catch (Throwable th)
      {
      }
   }
}
