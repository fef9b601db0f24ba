package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.StyleSheet;

public class FloatingBlockView extends BlockView implements CssBoxView{

    boolean autoWidth = false;
    boolean laidOut = false;
    boolean attributesStale = false;
    AttributeSet attributes;
    StyleSheet styleSheet;

    boolean dirty = false;
    int rowIndex = 0;
    int cachedRightInset = 0;
    boolean pending;
    boolean paddingLeftValid;
    boolean childrenChanged;
    boolean breakFlag = false;

    int columnCount = 0;
    int cachedSpan = 0;
    int bottomOffset = 0;
    int[] childHeight = new int[0];
    Rectangle allocation = new Rectangle();
    
    public int getContentEnd() {


        View p0 = EditorUtils.getTargetView(this);

        int result = 0;

        int size = 0;

        if (this.isFloatLeft()){

            if (!p0.getElement().getName().equalsIgnoreCase(decrypt(""))){

                 View vp = p0.getParent();
                 if(vp != null && vp instanceof FloatingBlockView){

                     result -= EditorUtils.getLeftOffset(this);

                     size = ((FloatingBlockView)p0.getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(p0));

                 }

            }  else {

                if (p0.getContainer() != null) size = ((JEditorPane)p0.getContainer()).getVisibleRect().height;
                result -= EditorUtils.getLeftOffset(getParent());

                Object p = this.getParent();

                if (p instanceof FloatingBlockView){
                    result -= ((FloatingBlockView)this.getParent()).computeTopInset();
                } 
            }
        }
       
        try{
            if (this.getElement().getAttributes().getAttribute(decrypt("")) != null){
                if (this.getElement().getAttributes().isDefined(decrypt("")))
                    return result + (int)EditorUtils.parseSize((String)this.getElement().getAttributes().getAttribute(decrypt("")));
            }
            if (this.getElement().getAttributes().getAttribute(decrypt("")) != null
                    && this.getElement().getAttributes().isDefined(decrypt(""))){
                int parentSpan = ((FloatingBlockView)getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
                return result + size - parentSpan
                        - (int)EditorUtils.parseSize((String)this.getElement().getAttributes().getAttribute(decrypt("")));
            }
        } catch (Throwable th){

        }
        

        try{

            Object attribute = this.getAttributes().getAttribute(decrypt(""));
            if (attribute != null){
                if (this.getAttributes().isDefined(decrypt("")))
                    return result + (int)EditorUtils.parseSize((String)this.getAttributes().getAttribute(decrypt("")));
            }

            attribute = this.getAttributes().getAttribute(decrypt(""));
            if (attribute == null || !this.getAttributes().isDefined(decrypt("")))
                return result;

            int parentSpan = ((FloatingBlockView)getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
            return result + size - parentSpan - (int)EditorUtils.parseSize((String)this.getAttributes().getAttribute(decrypt("")));
        } catch (Throwable th){
            return result;
        }

    }

    public void paintChildren(Graphics g,Shape a) {

        Rectangle r;

        if (a instanceof Rectangle){
             r = (Rectangle)a;
        } else {
            r = a.getBounds();
        }

        getStyleSheet().getBoxPainter(getAttributes()).paint(
                g,r.x + getLeftInset(),r.y ,
                r.width -getLeftInset(),r.height,this);

        // paint children
        boolean isFloatLeft = isFloatLeft();
        int n = getViewCount();
        int x = r.x + getLeftInset();
        int y = r.y + getTopInset();
        Rectangle clip = g.getClipBounds();

        for (int i = 0; i < n; i++) {
            allocation.x = x + getOffset(View.X_AXIS, i);
            allocation.y = y + getOffset(View.Y_AXIS, i);

            if (isFloatLeft){
                allocation.x = getLeftMargin() + getOffset(View.X_AXIS, i);
                allocation.y = getLeftMargin() + getOffset(View.Y_AXIS, i);
            }

            allocation.width = getSpan(View.X_AXIS, i);
            allocation.height = getSpan(View.Y_AXIS, i);

            Rectangle allocation2 = new Rectangle(allocation);

            // extra height so children just below the clip are still painted
            allocation2.height += 600;

            if (allocation2.intersects(clip)) 
            {

                boolean shouldPaint;

                if (EditorUtils.getMode().startsWith(decrypt(""))){

                    shouldPaint = (this.getView(i).getClass().getName().equals(decrypt("")));

                } else {

                    shouldPaint = false;

                }
                
                if (shouldPaint){

                    getStyleSheet().getBoxPainter(getView(i).getAttributes()).paint(
                    g,allocation.x,allocation.y ,
                    allocation.width ,allocation.height,this);

                    placeFloatsInRow(getView(i), allocation, g);
                }
                
            }
            
        }
    }

    Shape rotateShape(Shape shape){

        try{

            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof FlagedView))
                return shape;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
            
            } else {

                TableBodyView fbv = null;

                if (getParent() instanceof FlagedView) 
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            String rotation = null;

            if (getElement().getAttributes().getAttribute(decrypt("")) != null
                    && getElement().getAttributes().isDefined(decrypt(""))){
                rotation = getElement().getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decrypt("")) != null){
                    if (getAttributes().isDefined(decrypt("")))
                        rotation = getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return shape;

            boolean shouldRotate = rotation.startsWith(decrypt(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return shape;
            }

            if (rotation.endsWith(decrypt(""))){
                rotation = rotation.substring(0, rotation.indexOf(decrypt("")));
            }

            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);
            shape = a.createTransformedShape(shape);

        }catch(Throwable th){}
        


        return shape;

    }


    Shape unrotateShape(Shape shape){

        try{

            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof FlagedView))
                return shape;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));

            } else {

                TableBodyView fbv = null;

                if (getParent() instanceof FlagedView)
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            String rotation = null;

            if (getElement().getAttributes().getAttribute(decrypt("")) != null
                    && getElement().getAttributes().isDefined(decrypt(""))){
                rotation = getElement().getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decrypt("")) != null){
                    if (getAttributes().isDefined(decrypt("")))
                        rotation = getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return shape;

            boolean shouldRotate = rotation.startsWith(decrypt(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return shape;
            }

            if (rotation.endsWith(decrypt(""))){
                rotation = rotation.substring(0, rotation.indexOf(decrypt("")));
            }

            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);

            try{
                a = a.createInverse();
            }  catch (Throwable th){
            }
            
            shape = a.createTransformedShape(shape);

        }catch(Throwable th){

        }



        return shape;

    }

    Point rotatePoint(Point p, Shape shape){

        try{

            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof FlagedView))
                return p;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));

            } else {

                TableBodyView fbv = null;

                if (getParent() instanceof FlagedView)
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            String rotation = null;

            if (getElement().getAttributes().getAttribute(decrypt("")) != null
                    && getElement().getAttributes().isDefined(decrypt(""))){
                rotation = getElement().getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decrypt("")) != null){
                    if (getAttributes().isDefined(decrypt("")))
                        rotation = getAttributes().getAttribute(decrypt("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return p;

            boolean shouldRotate = rotation.startsWith(decrypt(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return p;
            }

            if (rotation.endsWith(decrypt(""))){
                rotation = rotation.substring(0, rotation.indexOf(decrypt("")));
            }

            Point2D p2D;


            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);
                    
            try{
                a = a.createInverse();
            }  catch (Throwable th){
            }

            p2D = a.transform(p, p);


            p = new Point((int)p2D.getX(), (int)p2D.getY());

        } catch (Throwable th){
        }


        return p;
    }

}
