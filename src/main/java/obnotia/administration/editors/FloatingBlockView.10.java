package obnotia.administration.editors;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;

// Block view that honours an explicit CSS width and height and keeps the offsets and spans
// of its children between layouts.
public class FloatingBlockView extends BlockView implements CssBoxView
  {
  boolean laidOut = false;
  boolean dirty = false;
  boolean sizeChanged = false;
  int cachedWidth = 0;
  int cachedHeight = 0;
  boolean paddingLeftValid;
  boolean childrenChanged;
  boolean childrenValid;
  boolean autoWidth2=false;
  boolean initialized = false;
  boolean breakFlag = false;
  int columnCount = 0;
  boolean relayoutForced;

  int[] childX = new int[0];  
  int[] childY = new int[0];  
  int[] childWidth = new int[0];  
  int[] childHeight = new int[0];  

  float floatSpan=0f;
  boolean childrenPending;
  boolean forced = false;

  Rectangle allocationRect;


  boolean relayoutRequested = false;
  boolean deferred = false;
  boolean finished = false;

  float lastSpanStart=0f;
  float lastHeight=0f;
  float cachedMajorSpan = -1f;
  SizeRequirements majorRequirements;
  boolean majorRequirementsCached = false;

  SizeRequirements heightRequirements;
  boolean heightRequested = false;
  int cachedPreferredMinor;

  Object lastSource;
  Object heightAttribute;

  public boolean isVisible()
    {
    if (HTMLEditor.isRenderInvisibleContent()) return true;
    Container container=getContainer();
    if (container==null) return false;
    Graphics g= ((JComponent) container).getGraphics();
    if (g==null) return false;
    g= ((JComponent) container).getGraphics();
    Rectangle clipRect= g.getClipRect();
    if (clipRect==null) return true;
    if (allocationRect==null) return true;
    if (allocationRect.intersects(clipRect) || clipRect.contains(allocationRect)) return true;
    else return false;
    }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] biases)
    {
    Rectangle alloc = getInsideAllocation(a);;
    Point newp=rotatePoint(new Point((int)x,(int)y), a);
    x=(float)newp.x;
    y=(float)newp.y;
    if (isBefore


    ( (int) x, (int) y, alloc))
      {
      int res=-1;
      try
        {
        res=getNextVisualPositionFrom(-1, Position.Bias.Forward, a, EAST, biases);
        }
      catch (javax.swing.text.BadLocationException ble)
        {
        ble.printStackTrace();
        }
      catch (java.lang.IllegalArgumentException ble)
        {
        ble.printStackTrace();
        }
      if(res==-1)
        {
        res=getStartOffset();
        biases[0] = Position.Bias.Forward;
        }
      return res;
      }
    if (isAfter

    ( (int) x, (int) y, alloc))
      {
      int res=-1;
      try
        {
        res=getNextVisualPositionFrom(-1, Position.Bias.Forward, a, WEST, biases);
        }
      catch (javax.swing.text.BadLocationException ble)
        {
        ble.printStackTrace();
        }
      catch (java.lang.IllegalArgumentException ble)
        {
        ble.printStackTrace();
        }

      if(res==-1)
        {
        res=getEndOffset()-1;
        biases[0] = Position.Bias.Forward;
        }
      return res;
      }

    try
      {
      View v = getViewAtPoint( (int) x, (int) y, alloc);
      if ( (v != null) && (alloc != null))
        {
        return v.viewToModel(x, y, alloc, biases);
        }
      }
    catch (Throwable e) {}
    return -1;
    }

 public void insertUpdate(DocumentEvent cr, Shape a, ViewFactory f)
   {
   if (autoWidth2) return;
   heightRequested = false;
   majorRequirementsCached = false;
   forced = false;
   childrenPending = false;
   super.insertUpdate(cr,a,f);
   }
 public void removeUpdate(DocumentEvent cr, Shape a, ViewFactory f)
   {
   heightRequested = false;
   majorRequirementsCached = false;
   forced = false;
   childrenPending = false;
   relayoutRequested = true;
   super.removeUpdate(cr, a, f);
   relayoutRequested = true;
   }

  protected void updateLayout(DocumentEvent.ElementChange ec, DocumentEvent
                              e, Shape a)
    {
    forced = false;
    childrenPending = false;
    heightRequested = false;
    majorRequirementsCached = false;
    super.updateLayout(ec, e, a);
    }

  public float getMaximumSpan(int axis)
    {
    if (getElement().getName().equals(decode("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
           float maxSpan = super.getMaximumSpan(axis);
           if (maxSpan >= getContainer().getWidth())
             return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getMaximumSpan(axis);
    }

  public float getBasePreferredSpan(int axis)
    {
    return super.getPreferredSpan(axis);
    }

  public float getPreferredSpan(int axis)
    {
    if (getElement().getName().equals(decode("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
          float prefSpan = super.getPreferredSpan(axis);
          if (prefSpan >= getContainer().getWidth())
            return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getPreferredSpan(axis);
    }

  public float getMinimumSpan(int axis)
    {
    if (getElement().getName().equals(decode("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
          float minSpan = super.getMinimumSpan(axis);
          if (minSpan >= getContainer().getWidth())
            return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getMinimumSpan(axis);
    }

  public void layoutChanged(int axis)
    {
    super.layoutChanged(axis);
    }

  protected void layout(int width, int height)
    {
     if (autoWidth2) return;
     forced=false;
     childrenPending=false;
     try
       {
       super.layout(width, height);
       }
     catch (Throwable e)
       {
       return;
       }
     try
       {
       // Child arrays are only allocated while still empty.
       if (childX.length == 0) childX = new int[getViewCount()];
       if (childWidth.length == 0) childWidth = new int[getViewCount()];
       if (childY.length == 0) childY = new int[getViewCount()];
       if (childHeight.length == 0) childHeight = new int[getViewCount()];
       if (childX != null && childWidth != null && childY != null && childHeight != null)
         if (EditorUtils.getVersionString().startsWith(decode("")))
           layoutMajorAxis(height, Y_AXIS, childY, childHeight);
       if (deferred)
         {
         layoutMinorAxis(width, X_AXIS, childX, childWidth);
         deferred = false;
         }
       if (finished)
         {
         layoutMajorAxis(height, Y_AXIS, childY, childHeight);
         finished = false;
         }
       if (!relayoutForced && !relayoutRequested) return;
       relayoutRequested = false;
       }
     catch (Throwable e) {}
    }

  public void setParent(View view) {
    if (view instanceof FloatingBlockView)
      autoWidth2=((FloatingBlockView) view).autoWidth2;
    else if (view instanceof FlaggedView)
      autoWidth2=((FlaggedView) view).autoWidth2;
    super.setParent(view);
  }

  public void setSize(float width, float height)
    {

    if (lastHeight==height && (lastSpanStart>width ||
    lastSpanStart!=width))
      preferenceChanged(null,false, true);
    else
      if (lastHeight!=height)
        preferenceChanged(null,false, true);

    deferred = true;
    finished = true;
    super.setSize(width, height);
    lastHeight=height;
    lastSpanStart=width;
    }

  protected SizeRequirements calculateMajorAxisRequirements
      (int axis, SizeRequirements r)
    {
    if (r == null)
      {
      r = new SizeRequirements();
      }
    // Check for a set CSS size.
    if (applyExplicitSize(axis,r, lastSource, heightAttribute))
      {
      SizeRequirements res=super.calculateMajorAxisRequirements(axis, null);
      int inset = 0;
      r.minimum -= inset;
      r.preferred -= inset;
      r.maximum -= inset;
      mergeRequirements(axis, r, res);
      majorRequirements = r;
      majorRequirementsCached = true;
      return r;
      }
    int n = getViewCount();
    float min = 0;
    float pref = 0;
    float max = 0;
    for (int i = 0; i < n; i++)
      {
      // Child spans are not summed; the preferred span is taken from floatSpan below.
      if (true) break;
      View v = getView(i);
      min += v.getMinimumSpan(axis);
      max += v.getMaximumSpan(axis);
      if (v instanceof CssBoxView)
        {
        int before = (i > 0
                      && getView(i - 1) instanceof CssBoxView) ?
            ( (CssBoxView) getView(i - 1)).getPaddingBottom()
            : 0;
        int after = (i > 0) ?
            ( (CssBoxView) v).getPaddingRight()
            : ( (CssBoxView) v).getPaddingRight();

        if (before < after)
          {
          if (i >= 0)
            pref += after;
          }
        else if (i > 0)
          pref += before;
        if (i == (n - 1))
          pref += ( (CssBoxView) v).getPaddingBottom();
        }

    }
    if (r == null)
    {
      r = new SizeRequirements();
      r.alignment = 0.5f;
    }
    r.minimum = (int) min;
    r.preferred = (int) pref;
    r.maximum = (int) max;
    r.preferred = (int)floatSpan;
    cachedMajorSpan = floatSpan;
    return r;
  }
  private void mergeRequirements(int axis, SizeRequirements oldR, SizeRequirements newR)
  {
    if (newR.minimum>oldR.minimum)
      {
      oldR.preferred=oldR.minimum=newR.minimum;
      oldR.maximum=Math.max(oldR.maximum, newR.maximum);
      }
  }

  protected SizeRequirements calculateMinorAxisRequirements(int axis,SizeRequirements r)
    {
    if (r == null)
      {
      r = new SizeRequirements();
      }
    // Check for a set CSS size.
    if (applyExplicitSize(axis,r, lastSource, heightAttribute))
      {
      SizeRequirements res=super.calculateMinorAxisRequirements(axis, null);
      int inset = 0;
      r.minimum -= inset;
      r.preferred -= inset;
      r.maximum -= inset;
      mergeRequirements(axis, r, res);
      }
    else
      r = super.calculateMinorAxisRequirements(axis, r);

    if (axis == View.X_AXIS) {
      Object value = getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);

      if (value != null) {
        String align = value.toString();
        if (align.equals(decode(""))) {
          r.alignment = 0.5f;
          this.heightRequirements = r;
          heightRequested = true;
          cachedPreferredMinor = r.preferred;
          return r;
        }
        else if (align.equals(decode(""))) {
          r.alignment = 1.0f;
        }
        else {
          r.alignment = 0.0f;
        }
      }
    }
    this.heightRequirements = r;
    heightRequested = true;
    cachedPreferredMinor = r.preferred;
    return r;

    }

  boolean applyExplicitSize(int axis, SizeRequirements r, Object lastSource, Object heightAttribute)
    {
    if (axis == View.X_AXIS)
      {
      if (lastSource != null)
        {
        r.minimum = r.preferred = r.maximum = (int)
            getCssWidth();
        return true;
        }
      }
    else
      {
      if (heightAttribute != null)
        {
        r.minimum = r.preferred = r.maximum = (int)
            getCssHeight();
        return true;
        }
      }
    return false;
    }

  protected void setPropertiesFromAttributes() {
    AttributeSet attr = getAttributes();
         if (attr == null) return;
    lastSource=attr.getAttribute(CSS.Attribute.WIDTH);
    heightAttribute=attr.getAttribute(CSS.Attribute.HEIGHT);
  }

  // XORs every character with a five-step key.
  private static String decode(String s)
    {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length)
      {
      int key;
      switch (i % 5)
        {
        case 0:
          key = 52;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 118;
          break;
        }
      chars[i] = (char) (chars[i] ^ key);
      i++;
      }
    return new String(chars);
    }

  private void superLoadChildren(ViewFactory f)
    {
    super.loadChildren(f);
    }

  private void superChildAllocation(int index, Rectangle alloc)
    {
    super.childAllocation(index, alloc);
    }

  private void superInsertUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
    super.insertUpdate(e, a, f);
    }

  private float superGetMaximumSpan(int axis)
    {
    return super.getMaximumSpan(axis);
    }

  private float superGetPreferredSpan(int axis)
    {
    return super.getPreferredSpan(axis);
    }

  private float superGetMinimumSpan(int axis)
    {
    return super.getMinimumSpan(axis);
    }

  private SizeRequirements superCalculateMajorAxisRequirements(int axis, SizeRequirements r)
    {
    return super.calculateMajorAxisRequirements(axis, r);
    }

  private SizeRequirements superCalculateMinorAxisRequirements(int axis, SizeRequirements r)
    {
    return super.calculateMinorAxisRequirements(axis, r);
    }

  }
