/*
 * Builds, sizes and paints an HTML form input inside the editor, letting the editor's style sheet
 * shape the Swing control that FormView would otherwise make alone. createComponent picks or wraps
 * the control and then calls applyStyle, which sets alignment and explicitSize; later span and
 * alignment queries read both fields. Span methods check CSS width or height first, then hidden
 * state, then explicit sizes from getExplicitWidth and getExplicitHeight, and only then fall back
 * to FormView. View attributes stay cached until changedUpdate marks them stale and evicts the
 * element's style-sheet cache entries, while each border width is cached once computed.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.tags.TagBase;
import obnotia.administration.editors.tags.TagComponent;

/**
 * A FormView subclass in which style-sheet attributes, not only the element's HTML attributes,
 * decide the control's spans, alignment and painted background.
 */
public class InputFormView extends FormView implements FloatContainer {

  boolean checked = false;
  /**
   * Set to true whenever getExplicitWidth or getExplicitHeight returns a size derived from a
   * relative value scaled by a font size.
   */
  boolean percentSized = false;
  /**
   * Cache filled lazily by getAttributes and refetched only after attributesStale is set.
   */
  AttributeSet viewAttributes;
  /**
   * Rebuilt in paint whenever its attribute set no longer equals viewAttributes.
   */
  BackgroundPainter painter;
  /**
   * True once createComponent has wrapped the control in a PanelComponent; span, minimum and
   * alignment logic branch on it.
   */
  boolean hasContainer = false;
  /**
   * Set by changedUpdate so the next getAttributes call asks the style sheet again.
   */
  boolean attributesStale = false;
  /**
   * The control most recently built by createComponent; paint, layoutComponent and captureImage
   * act on it.
   */
  Component component;
  /**
   * Y-axis alignment picked by applyStyle from vertical-align: 1.0 by default, 0.0 or 0.5 for
   * specific values.
   */
  float alignment = 0.0f;
  /**
   * Computed at the end of applyStyle; when true, the preferred and maximum spans use explicit
   * width and height before the superclass values.
   */
  boolean explicitSize = false;

  int leftMargin = 0;
  int rightMargin = 0;
  int topMargin = 0;
  int bottomMargin = 0;
  /**
   * Per-side border widths, each computed once and then reused while its matching cached flag
   * below is true.
   */
  int bottomBorder = 0;
  int topBorder = 0;
  int leftBorder = 0;
  int rightBorder = 0;
  boolean topBorderCached;
  boolean leftBorderCached;
  boolean bottomBorderCached;
  boolean rightBorderCached = false;
  
  boolean mustRelayout;
  boolean inFlow;
  boolean wasRendered;

  boolean visibleOnly = false;

  /**
   * Returns true when the element's own attribute under a decoded key is defined and equals a
   * decoded value; otherwise it repeats the comparison against the style-sheet view attributes.
   */
  public boolean isSelected() {
    if (getElement().getAttributes().getAttribute
      (decodeString("")) != null &&
      getElement().getAttributes ().isDefined
      (decodeString("")) &&
      getElement ().getAttributes().
           getAttribute
           (decodeString("")).equals
           (decodeString("")))
         return true;
    // The view attributes are consulted only when the element's own attribute did not already give
    // a match.
    if (getAttributes()
               .getAttribute(decodeString
               ("")) != null)
      return getAttributes()
                .getAttribute(decodeString
               ("")).equals(decodeString(""));
    return false;
  }

  /**
   * Same two-stage lookup as isSelected, element attributes first and then view attributes, using
   * its own decoded key and value.
   */
  public boolean isChecked() {
    if (getElement().getAttributes().getAttribute
      (decodeString("")) != null &&
      getElement().getAttributes ().isDefined
      (decodeString("")) &&
      getElement ().getAttributes().
           getAttribute
           (decodeString("")).equals
           (decodeString("")))
         return true;
    if (getAttributes()
               .getAttribute(decodeString
               ("")) != null)
      return getAttributes()
                .getAttribute(decodeString
               ("")).equals(decodeString(""));
    return false;
  }

  /**
   * Each margin accessor delegates to EditorUtils with this view; nothing here stores the result
   * in the margin fields.
   */
  public int getTopMargin() {
    return EditorUtils.computeTopMargin(this);
  }

  public int getBottomMargin() {
    return EditorUtils.computeBottomMargin(this);
  }

  public int getLeftMargin() {
    return EditorUtils.computeLeftMargin(this);
  }

  public int getRightMargin() {
    return EditorUtils.computeRightMargin(this);
  }

  public int getMarginEnd() {
    return EditorUtils.computeMarginEnd(this);
  }

  public int getMarginStart() {
    return EditorUtils.computeMarginStart(this);
  }
  
  public InputFormView(Element elem) {
    super(elem);
  }

  /**
   * Requires the document to be an EditorDocument, since only its style sheet supplies
   * getViewAttributes for this view.
   */
  @Override
  public AttributeSet getAttributes() {
    if (viewAttributes == null || attributesStale) {
      viewAttributes = ((EditorDocument)getElement().getDocument()).getStyleSheet().getViewAttributes(this);
      attributesStale = false;
    }
    return viewAttributes;
  }
  
  /**
   * Any Throwable thrown by the superclass submission is discarded, so callers never see a submit
   * failure.
   */
  protected void submitData(String data) {
    try {
       super.submitData(data);
    }
    catch (Throwable th) {}
  }
  
  /**
   * Returns true when this view or any of its ancestors is hidden according to
   * EditorUtils.isHiddenView, walking up until getParent returns null.
   */
  boolean isInsideForm() {
    
    View parent = this;
    
    if (EditorUtils.isHiddenView(parent,
        getStyleSheet2()))
          return true;
    
    parent = getParent();
    while (parent != null) {
      if (parent != null && parent.getAttributes() != null &&
        EditorUtils.isHiddenView(parent, getStyleSheet2()))
            return true;
      parent = parent.getParent();
    }

    return false;
  }

  /**
   * Paints nothing while no component exists, while the component's parent has no parent of its
   * own, or while this view or an ancestor is hidden.
   */
  public void paint (Graphics g, Shape sh) {
    
    if (component == null)
      return;
    
    Container p = component.getParent();
    if (p != null) {
      p = p.getParent();
      
      if (p == null)
        return;
      
      if (isInsideForm()) {
        component.getParent();
        return;
      }
      
      // The comparison uses the viewAttributes field directly, so a fresh painter appears only
      // after getAttributes has refreshed that field.
      if (painter == null ||
            !painter.attributes.equals(viewAttributes))
        painter = new BackgroundPainter(viewAttributes, getStyleSheet2(), this);

      // The allocation is cast to Rectangle, so callers must pass a Rectangle here.
      painter.paintBackground
        (g, ((Rectangle)sh).x, ((Rectangle)sh).y, ((Rectangle)sh).width, ((Rectangle)sh).height, this);
      
      super.paint(g, sh);

      // A copy is passed so paintFormControl cannot alter the allocation rectangle used by the
      // caller.
      Rectangle rct = new Rectangle((Rectangle)sh);

      // Runs after the superclass paint, so whatever it draws lands on top of the child component.
      EditorUtils.paintFormControl(this, rct, g);
    }
  }

  /**
   * Gives the component's parent container the bounds of the allocation; non-rectangular shapes
   * are reduced to their bounding box first.
   */
  public void layoutComponent (Graphics g, Shape sh) {
    Container p = component.getParent();
    if (p != null) {
      Rectangle rect;
      if (sh instanceof Rectangle)
        rect = (Rectangle)sh;
      else
        rect = sh.getBounds();
      p.setBounds(rect.x, rect.y, rect.width, rect.height);
    }
  }

  /**
   * Lookup order: CSS width or height (-1 meaning unset), then 0 if the parent or this view is
   * hidden, then the preferred span for three matched input types or a wrapped panel, else the
   * superclass maximum.
   */
  public float resolveMaximumSpan(int axis) {
    if (axis == View.X_AXIS) {
      float val = EditorUtils.cssWidthOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);

      if (val != -1)
        return val;
    }
    else
    if (axis == View.Y_AXIS) {
      float val =
        EditorUtils.cssHeightOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);

      if (val != -1)
        return val;
    }
    
    if (getParent() != null && EditorUtils.isHiddenView(getParent(),
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    if (EditorUtils.isHiddenView(this,
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    String type = (String)
      getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
    
    if (type != null)
      type = type.toLowerCase();
    
    // Three type checks compare the lower-cased TYPE attribute with decoded names; a match makes
    // the maximum equal to the preferred span so the control cannot stretch.
    if (type != null &&
      type.equals(decodeString(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
    }
    
    if (type != null &&
      type.toLowerCase().equals(decodeString(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
    }
    
    type = type != null ? type.toLowerCase() : null;
    
    if (type != null &&
      type.equals(decodeString(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
    }

    // A control wrapped in a panel likewise never grows beyond its preferred span.
    if (hasContainer) {
      super.getMaximumSpan(axis);
      return getPreferredSpan(axis);
    }
    
    return super.getMaximumSpan(axis);
  }

  /**
   * Follows the same CSS-then-hidden order as resolveMaximumSpan; for a wrapped panel the X
   * minimum is the component's preferred width.
   */
  public float resolveMinimumSpan(int axis) {
    if (axis == View.X_AXIS) {
      float val = EditorUtils.cssWidthOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);
      if (val != -1)
        return val;
    }
    else
    if (axis == View.Y_AXIS) {
      float val =
        EditorUtils.cssHeightOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);

      if (val != -1)
        return val;
    }
    
    if (getParent() != null && EditorUtils.isHiddenView(getParent(),
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    if (EditorUtils.isHiddenView(this,
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    if (hasContainer)
        if (component != null) {
          if (axis == View.X_AXIS)
            return component.getPreferredSize().width;
        }
    // Reached on the Y axis for wrapped panels as well, since only the X axis has a special case.
    return super.getMinimumSpan(axis);
  }

  /**
   * Order: hidden views give 0, then explicit width, then the explicitSize rules, then the
   * superclass span plus borders and margins, with a printing-host override for wrapped panels.
   */
  public float getPreferredSpan(int axis) {
    
    if (EditorUtils.isHiddenView(this,
        getStyleSheet2()))
          return 0;
    
    // With an explicit width of 100, a top border of 2 and a bottom border of 3, the X span is
    // 105.
    if (axis == X_AXIS) {
      float width = getExplicitWidth();
      if (width != -1) {
        float offset = width + getTopBorder() +
          getBottomBorder();
        if (offset != -1)
          return offset;
      }
    }
    
    // The explicitSize path adds both margins to the explicit width, while the branch above adds
    // only the two borders.
    if (explicitSize)
      if (axis == View.X_AXIS) {
        float w;
        
        if ((w = this.getExplicitWidth()) != -1)
          return w + getTopBorder() + getBottomBorder() + getLeftMargin() +
            getRightMargin();
        
        // without an explicit width, take the width of the enclosing box
        View par = getParent();
          
        // Without an explicit width, a positive width on the grandparent BoxView becomes the
        // preferred span.
        if (par != null &&
          getParent().getParent() != null &&
          getParent().getParent() instanceof BoxView)
            if (((BoxView)getParent().getParent()).getWidth() > 0)
              return ((BoxView)getParent().getParent()).getWidth();
      }
      else
      if (axis == View.Y_AXIS) {
        // On the Y axis the explicit height is returned with the left and right borders added, but
        // only when an explicit height exists.
        float h = getExplicitHeight() + getLeftBorder() +
          getRightBorder();
        if (getExplicitHeight() != -1)
          return h;
      }

    // Example: a superclass Y span of 20 with left and right borders of 1 each gives 22.
    float span = super.getPreferredSpan(axis);

    if (axis == View.Y_AXIS)
      span += getLeftBorder() + getRightBorder();

    if (axis == View.X_AXIS)
      span += getTopBorder() + getBottomBorder() + getLeftMargin() +
        getRightMargin();
    
    // Only a wrapped panel can go past this point.
    if (!hasContainer)
      return span;

    HTMLEditor ed = EditorUtils.findEditor(this);
    if (ed == null)
      return span;

    boolean printHost =
      ed.isPrintingHost();
      
    // When the editor is printing, the span becomes the preferred size of the panel's first child,
    // which ignores the borders and margins added above.
    if (printHost) {

      if (axis == X_AXIS)
        if (component != null) {
          if (((Container)component).getComponent(0) != null)
            return
            ((Container)component).getComponent(0).getPreferredSize().width;
        }
      
      if (axis == Y_AXIS)
        if (component != null) {
          if (((Container)component).getComponent(0) != null)
            return
            ((Container)component).getComponent(0).getPreferredSize().height;
        }
    }
    
    return span;
  }

  /**
   * Uses the same CSS and hidden checks as the other resolve methods, but its fallback calls
   * FormView's preferred span, which skips this class's border and margin adjustments.
   */
  public float resolvePreferredSpan(int axis) {
    
    if (axis == View.X_AXIS) {
      float val = EditorUtils.cssWidthOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);
      if (val != -1)
        return val;
    }
    else
    if (axis == View.Y_AXIS) {
      float val =
        EditorUtils.cssHeightOf(((EditorDocument)getElement().getDocument()).getStyleSheet(), this);

      if (val != -1)
        return val;
    }
    
    if (getParent() != null && EditorUtils.isHiddenView(getParent(),
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    if (EditorUtils.isHiddenView(this,
        ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
          return 0;
    
    if (hasContainer)
        if (component != null) {
          if (axis == View.X_AXIS)
            return component.getPreferredSize().width;
        }
    return super.getPreferredSpan(axis);
  }

  /**
   * Marks the cached view attributes stale and removes this element's entries from the style
   * sheet's style, attribute and view caches before the superclass rebuilds the view.
   */
  public void changedUpdate(DocumentEvent e, Shape allocation,
                              ViewFactory f) {
    attributesStale = true;
    // The style sheet must be a CachedStyleSheet; its caches use the element's hash code, as a
    // decimal string, as the key.
    HashMap vHash = ((CachedStyleSheet)((EditorDocument)getDocument()).getStyleSheet()).viewCache;
    HashMap attrCache = ((CachedStyleSheet)
        ((EditorDocument)getDocument()).getStyleSheet()).attributeCache;

    ((CachedStyleSheet)
        ((EditorDocument)getDocument()).getStyleSheet()).styleCache.remove
          (getElement().hashCode() + "");
    
      attrCache.remove(getElement().hashCode() +
        "");
      
      vHash.remove(getElement().hashCode() + "");

    super.changedUpdate(e, allocation, f);
  }
  
  /**
   * One input type gets a PreferredSizeButton directly; every other type goes through the
   * superclass and may be wrapped in a panel hosting a tag component.
   */
  protected Component createComponent() {

    AttributeSet attr = getElement().getAttributes();
    String type = (String)
      attr.getAttribute(HTML.Attribute.TYPE);

    Object model = attr.getAttribute(
      StyleConstants.ModelAttribute);
    
    if (type != null &&
      type.toLowerCase().equals(decodeString("")))
      {
        // The button shows the VALUE attribute, or no text when VALUE is absent, and shares the
        // element's ButtonModel if one is stored.
        String value = (String)
          attr.getAttribute(HTML.Attribute.VALUE);
        if (value == null)
          value = "";
        JButton button =
          new PreferredSizeButton(this, value);
        if (model != null) {
          button.setModel((ButtonModel)model);
        }
        component = button;

        applyStyle(button);
      }
      else {
        Component comp = super.createComponent();
        // When the superclass returns no control for a typed input that is not hidden, a
        // PreferredSizeButton stands in, labelled with VALUE when it is defined.
        if (comp == null && type != null && !EditorUtils.isHiddenView(this, null)) // a type the form view makes no control for
          comp = new PreferredSizeButton(this, attr.isDefined(HTML.Attribute.VALUE) ? (String) attr.getAttribute(HTML.Attribute.VALUE) : "");
        Element el = getElement();
        String cssClass = (String)el.getAttributes().getAttribute
            (HTML.Attribute.CLASS);
        String value = (String)el.getAttributes().getAttribute
            (HTML.Attribute.VALUE);
        String str = (String)el.getAttributes().getAttribute(
          decodeString(""));
        // Wrapping happens only when the CLASS attribute and a second, decoded attribute both
        // equal specific decoded values.
        if (cssClass != null && cssClass.equals(decodeString("")) &&
              str != null && str.equals(decodeString(""))) {
          hasContainer = true;
          Component comp2 = comp;
          TagBase defTag = null;
          EditorDocument doc =
            ((EditorDocument)el.getDocument());
          MutableAttributeSet set =
            ((MutableAttributeSet)el.getAttributes());
          
          try {
            // The transparent panel uses a centered FlowLayout with zero gaps, so the hosted tag
            // component sits at the center of the panel with no padding.
            comp = new PanelComponent(this);
            ((JPanel)comp).setOpaque(false);
            ((JPanel)comp).setLayout
              (new FlowLayout(FlowLayout.CENTER, 0, 0));
            Object obj =
              set.getAttribute
              (decodeString(""));
            // A tag already stored on the element is reused and pointed at the new panel;
            // otherwise a new TagComponent gets its text from HTMLEditor.componentDefinitions,
            // looked up by VALUE.
            if (obj == null) {
              defTag = new TagComponent();
              defTag.setText((String)
                HTMLEditor.componentDefinitions.get((String)set.getAttribute(HTML.Attribute.VALUE)));
              defTag.setElement(el);

              // The tag is disabled when the hosting editor pane is not editable.
              if (getContainer() != null) {
                  if (getContainer() instanceof JEditorPane &&
                    !((JEditorPane)getContainer()).isEditable())
                        defTag.setEnabled(false);
              }

              defTag.setHostComponent(comp);
            } else {
              defTag = (TagComponent)obj;
              
              defTag.setComponent(comp);
                
            }
          }
          catch (Throwable th) {
            // If building the panel fails, the superclass control is kept, turned into a flat
            // borderless button and hosted by a plain TagBase; this cast requires that control to
            // be a JButton.
            th.printStackTrace();
            if (comp2 != null) {
              ((JButton)comp2).setHorizontalTextPosition(JButton.CENTER);
              ((JButton)comp2).setVerticalTextPosition(JButton.BOTTOM);
              ((JButton)comp2).setMargin
                (new Insets(0, 0, 0, 0));
              ((JButton)comp2).setBorderPainted(false);
              ((JButton)comp2).setContentAreaFilled(false);

              ((JButton)comp2).setBorder(null);
              
              defTag = new TagBase();
              defTag.setText((String)
                HTMLEditor.componentDefinitions.get((String)set.getAttribute(HTML.Attribute.VALUE)));
              defTag.setElement(el);
              
              // fall back to the plain button created by the superclass
              comp = comp2;
              defTag.setHostComponent(comp);
              
              ((JButton)comp).setText(decodeString(""));
            }
          }

          // The tag is written back onto the element's attributes, so a later createComponent
          // finds it and takes the reuse branch; the write sits between the EditorDocument's begin
          // and end attribute-update calls.
          if (defTag != null) {
            try {
              doc.endAttributeUpdate();
              doc.beginAttributeUpdate();
              set.addAttribute(decodeString(""),
                    defTag);
              doc.endAttributeUpdate();
            }
            catch (Throwable thr) {
              // Failures while storing the tag are printed, not thrown, so the control is still
              // returned.
              thr.printStackTrace();
            }
          }
        }

        // Styling runs only after the final component is known, because applyStyle also sets
        // alignment and explicitSize for this view.
        applyStyle(comp);

        component = comp;

        // Controls of hidden views are built but made invisible.
        if (isInsideForm()) {
          if (component != null)
            component.setVisible(false);
        }

        return comp;
      }

    // Reached only by the button branch, which sets component itself.
    if (isInsideForm()) {
      if (component != null)
        component.setVisible(false);
    }
    
    return component;
  }

  /**
   * A wrapped panel takes the superclass alignment on both axes; other controls use the alignment
   * that applyStyle chose for the Y axis.
   */
  public float getAlignment(int axis) {
    switch (axis) {
      case View.Y_AXIS:
        if (!hasContainer) {
          return alignment;
        }
        // fall through
      default:
        return super.getAlignment(axis);
    }
  }

  /**
   * Applies the view's font and any foreground color, chooses the Y alignment from vertical-align,
   * clears the background and opacity, and forces any explicit width or height onto the preferred
   * size.
   */
  void applyStyle(Component comp) {
    try {
      ((EditorDocument)getElement().getDocument()).getStyleSheet();

      AttributeSet defAttr = getAttributes();
      if (defAttr != null) {
        comp.setFont(getStyleSheet2().getFont(defAttr));
        if (getStyleSheet2().getForeground(defAttr) != null)
          comp.setForeground(getStyleSheet2().getForeground(defAttr));
        getStyleSheet2().getBackground(defAttr);
        // The default alignment is 1.0; three vertical-align values change it to 0.0 and one other
        // changes it to 0.5.
        alignment = 1.0f;
        Object verticalAlign = defAttr.getAttribute
            (CSS.Attribute.VERTICAL_ALIGN);
        if (verticalAlign != null) {
          String va = verticalAlign.toString();
          if (decodeString("").equals(va) || decodeString("").equals(va) ||
              decodeString("").equals(va))
            alignment = 0.0f;
          else
          if (decodeString("").equals(va))
            alignment = 0.5f;
          // Every branch clears the background and makes the control non-opaque, so the background
          // that paint draws through BackgroundPainter shows through.
          comp.setBackground(null);
          ((JComponent)comp).setOpaque(false);
        }
        else {
          comp.setBackground(null);
          ((JComponent)comp).setOpaque(false);
        }
      }
      else {
        comp.setBackground(null);
          ((JComponent)comp).setOpaque(false);
      }

      // Example: an explicit width of 120 on a control whose preferred size is 80 by 22 makes its
      // preferred size 120 by 22; values of 0 or less are ignored.
      float w = getExplicitWidth();
      float h = getExplicitHeight();

      if (w > 0)
        ((JComponent)comp).setPreferredSize
          (new Dimension((int)w, comp.getPreferredSize().height));

      if (h > 0)
        ((JComponent)comp).setPreferredSize
          (new Dimension(comp.getPreferredSize().width, (int)h));
    }
    catch (Throwable thr) {}
    
    // explicitSize follows EditorUtils.needsRefresh, but is forced false for selected inputs and
    // for inline-block or floating views.
    explicitSize =  EditorUtils.needsRefresh(this, getStyleSheet2());
    
    if (explicitSize) {
      if (isSelected())
        explicitSize = false;
      if (EditorUtils.isInlineBlock(this,
        getStyleSheet2()) ||
          EditorUtils.isFloatingBlock
        (this, getStyleSheet2()))
          explicitSize = false;
    }
  }

  /**
   * Matches the TYPE attribute against a decoded name, ignoring case.
   */
  public boolean isHiddenType() {
    if (getElement().getAttributes().getAttribute(HTML.Attribute.TYPE) != null &&
      getElement().getAttributes().getAttribute(HTML.Attribute.TYPE).toString().
        equalsIgnoreCase(decodeString("")))
          return true;

    return false;
  }

  /**
   * Paints the component and all of its children into an image of the component's current size;
   * Component.createImage returns null when the component is not displayable.
   */
  public Image captureImage() {
    if (component == null)
      return null;
    
    int width = component.getSize().width;
    int height = component.getSize().height;
    Image img =
      component.createImage(width, height);
    Graphics g = img.getGraphics();
    
    component.paintAll(g);
    
    return img;
  }

  /**
   * Reads the style sheet through HTMLDocument, the same sheet that other methods reach by casting
   * to EditorDocument.
   */
  protected StyleSheet getStyleSheet2() {
    return ((HTMLDocument)getDocument()).getStyleSheet();
  }
  
  /**
   * Mirrors getPreferredSpan, except that an explicit Y height is returned without borders and
   * that rows inside a FloatingBlockView may dictate the X span.
   */
  public float getMaximumSpan(int axis) {
    
    if (EditorUtils.isHiddenView(this,
        getStyleSheet2()))
          return 0;
    
    if (axis == X_AXIS) {
      float width = getExplicitWidth();
      if (width != -1) {
        float offset = width + getTopBorder() +
          getBottomBorder();
        if (offset != -1)
          return offset;
      }
    }
    
    if (explicitSize)
      if (axis == View.X_AXIS) {
        float w;
        if ((w = this.getExplicitWidth()) != -1)
          return w + getTopBorder() + getBottomBorder() + getLeftMargin() +
            getRightMargin();

        // without an explicit width, take the width of the enclosing box
        View par = getParent();
          
        if (par != null &&
          getParent().getParent() != null &&
          getParent().getParent() instanceof BoxView)
            if (((BoxView)getParent().getParent()).getWidth() > 0)
              return ((BoxView)getParent().getParent()).getWidth();
      }
      else
      if (axis == View.Y_AXIS) {
        float h = getExplicitHeight();
        if (h != -1)
          return h;
      }

    // For a block-level view with explicitSize whose great-grandparent is a FloatingBlockView, the
    // maximum width is the span that view gives the enclosing row.
    if (axis == View.X_AXIS && explicitSize)
      if (!EditorUtils.isInlineBlock(this,
           ((EditorDocument)getElement().getDocument()).getStyleSheet()) &&
              !EditorUtils.isFloatingBlock(this,
                ((EditorDocument)getElement().getDocument()).getStyleSheet()))
        if (getParent().getParent().getParent()
             instanceof FloatingBlockView) {
               View row = EditorUtils.getEnclosingRow(this);

               if (row != null)
                 if (row.getParent() != null)
                    return ((FloatingBlockView)row.getParent())
                      .getSpan(View.X_AXIS, EditorUtils.indexOfView(row));
        }
    
    // Example: a superclass X span of 50 with top and bottom borders of 1 and margins of 4 each
    // gives 60.
    float span = super.getMaximumSpan(axis);
    
    if (axis == View.Y_AXIS)
      span += getLeftBorder() + getRightBorder();
    
    if (axis == View.X_AXIS)
      span += getTopBorder() + getBottomBorder() + getLeftMargin() +
        getRightMargin();
    
    return span;
  }

  /**
   * Resolution order: a CSS height parsed by parseCssLength, then a height string looked up in
   * element and view attributes, then relative or percentage forms; -1 means no explicit height.
   */
  public float getExplicitHeight() {

    AttributeSet set = getAttributes();
    float explicit = -1;
    if (EditorUtils.getCssAttribute
      (getStyleSheet2(), set,
      CSS.Attribute.HEIGHT) != null) {
            explicit = EditorUtils.parseCssLength
              (EditorUtils.getCssAttribute
                 (getStyleSheet2(), set,
                 CSS.Attribute.HEIGHT).toString());
            
            if (explicit != -1)
              return explicit;
          }

    AttributeSet p = getElement().getAttributes();

    // The element's attributes are checked before the view attributes, first under a decoded key
    // and then under HtmlKeys.HEIGHT.
    String height = (String)p.getAttribute
          (decodeString(""));
    if (height == null) {
      height = (String)set.getAttribute(
          decodeString(""));
    }
    
    if (height == null)
      height = (String)p.getAttribute
          (HtmlKeys.HEIGHT);
    
    if (height == null)
      height = (String)set.getAttribute
          (HtmlKeys.HEIGHT);

    // A height string is used only if one of the checked keys is actually defined; otherwise -1
    // comes back.
    if (height != null) {
      if (!p.isDefined
          (decodeString("")) &&
              !set.isDefined
          (HtmlKeys.HEIGHT) &&
              !p.isDefined
          (HtmlKeys.HEIGHT)
            )
            return explicit;
    }
    else
    if (!set.isDefined
          (HtmlKeys.HEIGHT) &&
              !p.isDefined
          (HtmlKeys.HEIGHT)
            )
            return explicit;
    
    // This relative form scales this view's font size: a factor of 1.5 with a 12-point font gives
    // 18.
    if (height != null &&
        height.indexOf
        (decodeString("")) != -1 &&
        height.indexOf
        (decodeString("")) == -1) {
          explicit =
            EditorUtils.parseRelativeSize(height);

          if (explicit != -1) {
            float val =
              (int)(getStyleSheet2().getFont
                (getAttributes()).getSize() *
                  explicit);

            percentSized = true;

            return val;
          }
          else
            return explicit;
    }

    // This second relative form scales the font size of the editor's root view and gives -1 when
    // no container is present.
    if (height != null &&
        height.indexOf
        (decodeString("")) != -1) {
          explicit =
            EditorUtils.parseRelativeSize(height);

          if (explicit != -1 && getContainer() != null) {
            View rootView = ((JEditorPane)getContainer()).getUI().getRootView
                ((JEditorPane)getContainer());
            float val =
              (int)(getStyleSheet2().getFont
                (rootView.getAttributes()).getSize() *
                  explicit);

            percentSized = true;

            return val;
          }
          else
            return -1;
    }

    if (height == null)
      return explicit;
    
    if (height.indexOf("") == -1)
      return explicit;

    try {
        height = height.substring(0,
          height.indexOf(""));

      float percent = Float.parseFloat(height);
      if (percent == -1)
        return explicit;

      // Percentages apply to the height of the grandparent BoxView: 50 of a 300-pixel height gives
      // 150; other parents give -1.
      if (getParent() instanceof BoxView)
        return (int)(((BoxView)getParent().getParent()).getHeight() *
           percent / 100.0f);
      else
        return explicit;
    }
    catch (Throwable ex) {
      return explicit;
    }
  }
  
  /**
   * Resolution order: CSS width from cssWidthOf, then a width string looked up in element and view
   * attributes, then relative or percentage forms; -1 means no explicit width.
   */
  public float getExplicitWidth() {

    float explicit;
    
    if ((explicit = EditorUtils.cssWidthOf(getStyleSheet2(), this)) != -1)
      return explicit;
    
    AttributeSet p = getElement().getAttributes();
    
    String width = (String)p.getAttribute
          (decodeString(""));

    AttributeSet set = getAttributes();
    if (width == null) {
      width = (String)set.getAttribute(
          decodeString(""));
    }
    
    if (width == null)
      width = (String)p.getAttribute
          (HtmlKeys.WIDTH);
    
    if (width == null)
      width = (String)set.getAttribute
          (HtmlKeys.WIDTH);

    // q records that a width string was found, and z that at least one of the checked keys is
    // defined; both are needed for any width to be used.
    boolean q = width != null;
    
    boolean z =
      p.isDefined
          (decodeString("")) ||
              set.isDefined
          (decodeString("")) ||
                  set.isDefined
              (HtmlKeys.WIDTH) ||
            p.isDefined
          (HtmlKeys.WIDTH)
            ;

    if (q & z) {
      if (width != null &&
        width.indexOf
        (decodeString("")) != -1 &&
        width.indexOf
        (decodeString("")) == -1) {
          // Example: a factor of 2 with a 10-point font gives a width of 20, and percentSized is
          // set.
          explicit =
            EditorUtils.parseRelativeSize(width);

          if (explicit != -1) {
            float val =
              (int)(getStyleSheet2(
              ).getFont(getAttributes()).getSize() * explicit);

            percentSized = true;

            return val;
          }
          else
            return explicit;
    }

    if (width != null &&
        width.indexOf
        (decodeString("")) != -1) {
          explicit =
            EditorUtils.parseRelativeSize(width);

          if (explicit != -1 && getContainer() != null) {
              View rootView = ((JEditorPane)getContainer()).getUI().getRootView
                ((JEditorPane)getContainer());
            float val =
              (int)(getStyleSheet2
                (
                ).getFont
                (rootView.getAttributes()).getSize() *
                  explicit);

            percentSized = true;

            return val;
          }
          else
            return -1;
    }

    if (width == null)
      return explicit;
    
    if (width.indexOf(""
            ) == -1)
      return explicit;

    try {
        width = width.substring(0
            , width.indexOf(""
            ));

      float percent = Float.parseFloat(width);
      if (percent == -1)
        return explicit;

      // Inside a FloatingBlockView, example: 50 of an available span of 400 gives 200, and
      // subtracting 1+1 for borders, no margins and offsets of 5+5 leaves 188.
      if (getParent() instanceof FloatingBlockView)
        return (int)((((FloatingBlockView)getParent()).getAvailableSpan () * percent) / 100.0f)
        - getTopBorder() - getBottomBorder() - getLeftMargin() - getRightMargin() -
    ((FloatingBlockView)getParent()).getLeftOffset() -
            ((FloatingBlockView)getParent()).getRightOffset();
      
      // Under a BlockBaseView grandparent, example: 50 of a width of 300 gives 150, and
      // subtracting insets of 4+4 and the fixed 2 leaves 140.
      if (getParent().getParent() instanceof BlockBaseView)
        {
        BlockBaseView ref = (BlockBaseView)getParent().getParent();
        return (int)((ref.getWidth() * percent) / 100.0f)
        - getTopBorder() - getBottomBorder() - getLeftMargin() - getRightMargin() -
          ref.getLeftInset() - ref.getRightInset() - 2;
        }
      
      return explicit;
    }
    catch (Throwable ex) {
      return explicit;
    }
    }

    return explicit;
  }
  
  /**
   * Example: with a preferred span of 80, a length of 100 gives GoodBreakWeight and a length of 60
   * gives BadBreakWeight.
   */
  public int getBreakWeight(int axis, float pos, float len) {
    float preferred = getPreferredSpan(axis);

      return (len >= preferred) ? GoodBreakWeight : BadBreakWeight;
  }

  /**
   * Always 1, which marks the view as resizable on both axes.
   */
  public int getResizeWeight(int axis) {
    return 1;
  }

  /**
   * Each border getter adds a base value from EditorUtils to the width taken from the attributes,
   * stores the sum and reuses it while the matching flag stays true.
   */
  public int getBottomBorder() {

    if (bottomBorderCached)
      return bottomBorder;

    bottomBorder = EditorUtils.computeBottomBorderBase(this) +
      EditorUtils.bottomBorderWidth(getAttributes(), getElement());
    bottomBorderCached = true;
    
    return bottomBorder;
  }

  public int getTopBorder() {

    if (topBorderCached)
      return topBorder;

    topBorder = EditorUtils.computeTopBorderBase(this) +
      EditorUtils.topBorderWidth(getAttributes(), getElement());
    topBorderCached = true;
    
    return topBorder;
  }

  public int getLeftBorder() {

    if (leftBorderCached)
      return leftBorder;

    leftBorder = EditorUtils.computeLeftBorderBase(this) +
      EditorUtils.leftBorderWidth(getAttributes(), getElement());
    leftBorderCached = true;

    return leftBorder;
  }

  public int getRightBorder() {

    if (rightBorderCached)
      return rightBorder;

    rightBorder = EditorUtils.computeRightBorderBase(this) +
      EditorUtils.rightBorderWidth(getAttributes(), getElement());
    rightBorderCached = true;
    
    return rightBorder;
  }
  
  /**
   * XORs each character with one of five constants picked by its index modulo 5; because XOR
   * undoes itself, applying this twice gives back the input.
   */
  private static String decodeString(String input) {
        char[] word = input.toCharArray();
        for (int i = 0; i < word.length; i++) {
            switch (i % 5) {
                case 0: word[i] = (char) (word[i] ^ 111); break;
                case 1: word[i] = (char) (word[i] ^ 7); break;
                case 2: word[i] = (char) (word[i] ^ 49); break;
                case 3: word[i] = (char) (word[i] ^ 118); break;
                default: word[i] = (char) (word[i] ^ 98); break;
            }
        }
        return new String(word);
    }
}
