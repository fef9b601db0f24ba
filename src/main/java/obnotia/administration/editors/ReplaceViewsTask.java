package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * Replace Views task.
 * 
 */
class ReplaceViewsTask implements Runnable
{
   private final int startOffset;
   private final int length;
   private final View[] newViews;
   private final FloatingBlockView view;

   /**
    * Replace Views task Constructor.
    * 
    * @param view
    *           Reference to the FloatingBlockView
    * @param startOffset
    *           the starting offset into the child array
    * @param length
    *           the number of child views to replace
    * @param newViews
    *           the child views to add
    */
   ReplaceViewsTask(FloatingBlockView view, int startOffset, int length, View[] newViews)
   {
      this.view = view;
      this.startOffset = startOffset;
      this.length = length;
      this.newViews = newViews;
   }

   /**
    * Run method.
    */
   public void run()
   {
      this.view.replace(startOffset, length, newViews);
      // the flag is only cleared once the last child has been replaced
      if (this.startOffset != this.view.getElement().getElementCount() - 1)
         return;
      if (this.view.rebuildPending)
         this.view.rebuildPending = false;
   }
}
