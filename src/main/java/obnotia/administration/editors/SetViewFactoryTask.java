package obnotia.administration.editors;

import javax.swing.text.ViewFactory;

/**
 * Set View Factory task.
 * 
 */
class SetViewFactoryTask implements Runnable
{
   private final ViewFactory factory;
   private final FloatingBlockView target;

   /**
    * Set View Factory task Constructor.
    * 
    * @param target
    *           Reference to the FloatingBlockView
    * @param factory
    *           ViewFactory to set
    */
   SetViewFactoryTask(FloatingBlockView target, ViewFactory factory)
   {
      this.target = target;
      this.factory = factory;
   }

   /**
    * Run method.
    */
   public void run()
   {
      this.target.setViewFactory(factory);
   }
}
