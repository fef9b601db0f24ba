package obnotia.common;

/** A component that can be plugged into the editor: its content is edited
  * in place (custom tags) or in the component editor dialog.
  */
public interface PluggableComponent extends ImageSource
{
  /** Shows or hides the component's own main menu.
    * @param param true to show it
    */
  public void setMainMenuVisible(boolean param);

  /** Shows or hides the component's own toolbar.
    * @param param true to show it
    */
  public void setToolbarVisible(boolean param);

  /** Shows or hides the component's source view.
    * @param param true to show it
    */
  public void setSourceVisible(boolean param);

  /** Returns the content of the component.
    * @return Object
    */
  public Object getContent();

  /** Sets the content of the component.
    * @param obj the content
    */
  public void setContent(Object obj);

}
