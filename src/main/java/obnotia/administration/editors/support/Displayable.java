package obnotia.administration.editors.support;

public interface Displayable {
   String getName();

   boolean isActive();

   void show();
}
