/*
 * Writes a list from a styled document into the shared ExportState output, keeping its open and
 * closed status in that state's flags. The constructor opens the list, and insertLine writes an
 * item header before each item's first text. The header is built from the itemColors, itemValues,
 * itemTypes and itemStyles entries at itemIndex. handleKey closes items, and once itemIndex equals
 * itemValues.size() it closes the list and adds a clone of itemValues to completedLists.
 * updateLevel moves state.level when nesting keys arrive, and the paragraph-tag methods build
 * markup from the alignment and scaled left indent.
 */
package obnotia.administration.editors.escape;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.EditorUtils;

class ListWriter extends SpanWriter implements DocumentSink 
{
  /**
   * Same ExportState object passed to SpanWriter, so flags and output changed here are the ones
   * the superclass sees.
   */
  private final ExportState state2;
  boolean hasPendingItem = false;
  boolean ended = false;
  /**
   * Output length at construction time, taken before this writer appends anything.
   */
  int startLength = -1;
  StringBuffer listBuffer;
  /**
   * Set by one key in handleKey and cleared by updateLevel, which then takes the new level.
   */
  boolean pendingBreak = false;
  int depth = 0;
  /**
   * Number of item headers written in the current list; it indexes the per-item vectors and goes
   * back to 0 when the list closes.
   */
  int itemIndex = 0;
  StringBuffer headBuffer;
  StringBuffer tailBuffer;
  
  public ListWriter(ExportState state)
  {
    super(state);
    state2 = state;
    startLength = state.output.length();
    
    // Only a writer that finds no list open appends the opening markup and clears completedLists,
    // so later header numbering counts lists from that point.
    if (!state.listOpen) 
    {
      state.output.append(xorDecode(""));
      state.listOpen = true;
      state.completedLists.removeAllElements();
    }
    
    // afterList is set by handleKey when the previous list closed, so a list that directly follows
    // one gets extra markup and an open block.
    if (state.afterList)
    {
      state.output.append(xorDecode(""));
      state.blockOpen = true;
    }
    
    state.afterList = false;
    state.inList = true;
    state.paragraphOpen = false;
  }
  
  public void finish() 
  {
    super.finish();
  }
  
  protected void openParagraph() 
  {
    // inside a list, paragraphs are only opened within an item
    if (!state2.inList || state2.inItem) 
    {
      state2.paragraphOpen = true;
      AttributeSet attrs = getParagraphAttributes();
      String align = xorDecode("");
      switch (StyleConstants.getAlignment(attrs)) 
      {
        case StyleConstants.ALIGN_LEFT : 
          align = xorDecode("");
          break;
        case StyleConstants.ALIGN_CENTER :
          align = xorDecode("");
          break;
        case StyleConstants.ALIGN_RIGHT :
          align = xorDecode("");
          break;
        case StyleConstants.ALIGN_JUSTIFIED :
          align = xorDecode("");
          break;
      }
      
      // Left indent is scaled by 1.33; for example, an indent of 30 gives 39.9.
      float indent1 = (float) (1.33 * StyleConstants.getLeftIndent(attrs));
      
      String indent2 = xorDecode("") + indent1 + xorDecode("");
      String bullet = "";
      
      if (attrs.getAttribute(xorDecode("")) != null) 
      {
        bullet += xorDecode("") + attrs.getAttribute(xorDecode(""));
      }
      
      // When both bullet attributes are present, the second is joined to the first with a
      // separator instead of replacing it.
      if (attrs.getAttribute(xorDecode("")) != null) 
      {
        if (bullet.equals("")) 
        {
          bullet = xorDecode("") + attrs.getAttribute(xorDecode(""));
        } 
        else 
        {
          bullet = bullet + xorDecode("") + attrs.getAttribute(xorDecode(""));
        }
      }
      
      state2.output.append(xorDecode("") + indent2 + bullet + xorDecode("") + align + xorDecode(""));
      state2.paragraphOpen = true;
    }
  }
  
  public boolean updateLevel(String currentState, int ps) 
  {
    // While markup is skipped, the key counts as handled and neither the level nor the superclass
    // is touched.
    if (state2.skipMarkup) 
    {
      return true;
    }
    
    if (currentState.equals(xorDecode(""))) 
    {
      // Markup is written only when the level actually rises; an equal ps leaves level and output
      // unchanged.
      if (ps > state2.level) 
      {
        state2.output.append(xorDecode(""));
        state2.level = ps;
      }
    }
    
    if (currentState.equals(xorDecode(""))) 
    {
      if (ps < state2.level) 
      {
        state2.output.append(xorDecode(""));
        state2.level = ps;
      }
    }
    
    // Deep levels of 2 or more are taken directly unless a break is pending.
    if (currentState.equals(xorDecode("")) && ps >= 2 && !pendingBreak) 
    {
      state2.level = ps;
    }
    
    // Level 0 inside a list resets the level and delegates at once, skipping the pending-break
    // check below.
    if (currentState.equals(xorDecode("")) && ps == 0 && state2.inList) 
    {
      state2.level = ps;
      return super.updateLevel(currentState, ps);
    }
    
    if (currentState.equals(xorDecode("")) && pendingBreak) 
    {
      pendingBreak = false;
      state2.level = ps;
    }
    
    return super.updateLevel(currentState, ps);
  }
  
  public boolean handleKey(String currentState) 
  {
    if (state2.skipMarkup) 
    {
      return true;
    }
    
    // This check is independent of the chain below, so the same key may also be handled there.
    if (currentState.equals(xorDecode(""))) 
    {
      pendingBreak = true;
    }
    
    if (currentState.equals(xorDecode(""))) 
    {
      return true;
    }
    else if (currentState.equals(xorDecode(""))) 
    {
      ended = true;
      return true;
    }
    else if (currentState.equals(xorDecode(""))) 
    {
      state2.output.append(xorDecode(""));
      state2.blockOpen = false;
      state2.spanOpen = true;
      return true;
    }
    else if (currentState.equals(xorDecode(""))) 
    {
      if (state2.spanOpen) 
      {
        state2.output.append(xorDecode(""));
        state2.spanOpen = false;
      }
      
      state2.itemHeaderEnabled = false;
      return true;
    }
    
    // Keys other than the two item-closing ones go to the superclass.
    if (!currentState.equals(xorDecode("")) && !currentState.equals(xorDecode(""))) 
    {
      return super.handleKey(currentState);
    }
    
    if (state2.inList) 
    {
      // An item closed before any text would have no header; inserting a single space writes the
      // header, and insertLine then returns because the text trims to empty.
      if (!state2.inItem) 
      {
        insertLine(" ", getTextAttributes());
      }
      
      state2.output.append(xorDecode(""));
      state2.inItem = false;
      
      // all items written: close the list
      if (state2.itemValues.size() == itemIndex) 
      {
        state2.output.append(xorDecode(""));
        state2.blockOpen = false;
        state2.pendingText = "";
        state2.afterList = true;
        state2.inList = false;
        hasPendingItem = true;
        itemIndex = 0;
        // Growing completedLists changes the list number used in later item headers.
        state2.completedLists.addElement(state2.itemValues.clone());
      }

      return true;
    }
    else 
    {
      return super.handleKey(currentState);
    }
  }
  
  /**
   * Uses the same alignment and indent as openParagraph but without bullet attributes.
   */
  void endParagraph() 
  {
    MutableAttributeSet attrs = getParagraphAttributes();
    String align = xorDecode("");
    switch (StyleConstants.getAlignment(attrs)) 
    {
      case StyleConstants.ALIGN_LEFT : 
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_CENTER :
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_RIGHT :
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_JUSTIFIED :
        align = xorDecode("");
        break;
    }
    
    float indent1 = (float) (1.33 * StyleConstants.getLeftIndent(attrs));
    
    String indent2 = xorDecode("") + indent1 + xorDecode("");
    
    state2.output.append(xorDecode("") + indent2 + xorDecode("") + align + xorDecode(""));
    state2.paragraphOpen = true;
  }
  
  /**
   * Returns the tag instead of appending it, so insertLine can place it inside the item header.
   */
  String buildParagraphTag() 
  {
    MutableAttributeSet attrs = getParagraphAttributes();
    String align = xorDecode("");
    switch (StyleConstants.getAlignment(attrs)) 
    {
      case StyleConstants.ALIGN_LEFT : 
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_CENTER :
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_RIGHT :
        align = xorDecode("");
        break;
      case StyleConstants.ALIGN_JUSTIFIED :
        align = xorDecode("");
        break;
    }
    
    float indent1 = (float) (1.33 * StyleConstants.getLeftIndent(attrs));
    
    String indent2 = xorDecode("") + indent1 + xorDecode("");
    return xorDecode("") + indent2 + xorDecode("") + align + "";
  }
  
  public void insertLine(String text, AttributeSet set) 
  {
    // The first text written while item headers are disabled closes the list opener and the
    // current block.
    if (!state2.itemHeaderEnabled && state2.listOpen) 
    {
      state2.output.append(xorDecode(""));
      state2.listOpen = false;
      closeBlock();
    }
    
    // writes the item header before the first text of a list item
    if (!state2.inItem && state2.inList && state2.itemHeaderEnabled) 
    {
      String ls = "";
      // Each item attribute is used only if its vector exists, reaches itemIndex and holds the
      // expected type; otherwise it adds nothing.
      if (state2.itemColors != null && state2.itemColors.size() > itemIndex && state2.itemColors.elementAt(itemIndex) instanceof Color) 
      {
        ls = xorDecode("") + EditorUtils.colorToString((Color) state2.itemColors.elementAt(itemIndex));
      }
      
      String val = "";
      if (state2.itemValues != null && state2.itemValues.size() > itemIndex && state2.itemValues.elementAt(itemIndex) instanceof Integer) 
      {
        val = xorDecode("") + ((Integer) state2.itemValues.elementAt(itemIndex)).intValue();
      }
      
      String type = "";
      if (state2.itemTypes != null && state2.itemTypes.size() > itemIndex) 
      {
        type = (String) state2.itemTypes.elementAt(itemIndex);
        // An empty type entry is replaced by a default value.
        if (type != null && ((String) type).equals("")) 
        {
          type = xorDecode("");
        }
      }
      else 
      {
        type = "";
      }
      
      String wrap = "";
      if (state2.itemStyles != null && state2.itemStyles.size() > itemIndex) 
      {
        wrap = (String) state2.itemStyles.elementAt(itemIndex);
        if (wrap != null && ((String) wrap).equals("")) 
        {
          wrap = "";
        }
      }
      else 
      {
        wrap = "";
      }
      
      String width = "";
      if (state2.itemWidth > 0) 
      {
        width = xorDecode("") + state2.itemWidth + xorDecode("");
      }
      
      String paraTag = buildParagraphTag();
      // The header identifier joins the number of completed lists and the item index; for example,
      // the first item of the second list uses 1 and 0.
      state2.output.append(xorDecode("") + state2.completedLists.size() + "" + itemIndex + xorDecode("") + ls + val + width + type + wrap + paraTag + xorDecode(""));
      state2.inItem = true;
      itemIndex++;
      
      // Whitespace-only text writes just the header; other text first gets a paragraph.
      if (text.trim().equals("")) 
      {
        return;
      }
      else 
      {
        endParagraph();
      }
    }
    
    // The passed attribute set is replaced by getTextAttributes.
    super.insertLine(text, getTextAttributes());
  }

  public void breakLine() 
  {
    {
      super.breakLine();
    }
  }
  
  public void applyDictionary(Dictionary dictionary) 
  {
    super.applyDictionary(dictionary);
  }
  
  /**
   * Decodes a string obfuscated with a repeating five-value XOR key.
   */
  private static String xorDecode(String input)
  {
    // XORs each character with one of five key values chosen by its position modulo 5, so applying
    // it twice gives back the input.
    char[] chars = input.toCharArray();
    for (int c = 0, length = chars.length; c < length; c++) 
    {
      chars[c] = (char) (((int) chars[c]) ^ (c%5 == 0 ? 0x33 : c%5 == 1 ? 0x7E  : c%5 == 2 ? 0x78 : c%5 == 3 ? 0x48 : 0x11));
    }
    return new String(chars);
  }
}
