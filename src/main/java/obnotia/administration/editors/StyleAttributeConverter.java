/*
 * Converts Swing attribute sets that carry CSS properties into sets shaped for HTML output, where
 * each property becomes style text or a tag entry like B, I, U, STRIKE, SUP, SUB or FONT.
 * convertAttributes clears its target, then picks buildInlineStyle, buildFontAttributes or
 * buildStyle from two HTMLEditor flags. Each of these walks the source names once, then puts the
 * gathered style on the set itself, in a SPAN set or in a FONT set, depending on the method and on
 * whether a CONTENT tag is present. The instance methods resolve font sizes through the document
 * field. toSpanAttributes and applyFontAttribute are static and move family, size and color into
 * FONT attributes, and addOrMergeAttribute edits its target in place.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Klasse preobrazuja svojstva iz html formata u style.
 */
public class StyleAttributeConverter
{
   /**
    * Source of the StyleSheet used to resolve a Font whenever a size must be recomputed. Nothing
    * in this class assigns it, so it must be set before any conversion reaches a FONT_SIZE branch,
    * or getStyleSheet() throws a NullPointerException.
    */
   HTMLDocument document;

   private boolean modified = false;

   /**
    * Fallback target for convertAttributes when the caller passes null. The same object is reused
    * and cleared on every such call, so a result returned from the span path is overwritten by the
    * next call that passes a null target.
    */
   MutableAttributeSet defaultAttributes = new SimpleAttributeSet();
   MutableAttributeSet workAttributes = new SimpleAttributeSet();

   /**
    * Metoda koja vrsi konverziju stilova.
    * Parametar a predstavlja objekat stila nakon promene.
    * Provdedjeni attribute predstavljaju konvertovane attribute.
    */
   public AttributeSet convertAttributes(AttributeSet a, MutableAttributeSet attributes)
   {
      // Picks one of three conversions from the HTMLEditor flags, checked in this order: span
      // generation, then font-tag generation, then the default buildStyle. Parameter a is the
      // source set; attributes is the target, replaced by the shared defaultAttributes when null.
      if (attributes == null)
         attributes = defaultAttributes;
      // Passing the set to its own removeAttributes drops every name/value pair it holds, so each
      // conversion starts from an empty target and carries no entries over from an earlier call.
      attributes.removeAttributes(attributes);

      // In forced span mode the caller's set (or defaultAttributes) is filled and returned
      // directly, so the caller sees its own object changed. The other two paths build into a copy
      // instead.
      if (HTMLEditor.isForcedSpanGeneration())
      {
         buildInlineStyle(a, attributes);
         return attributes;
      }

      // Font-tag mode converts into a copy of the just-cleared target, so the caller's object is
      // left empty rather than filled.
      if (HTMLEditor.isForcedFontTagGeneration())
         return buildFontAttributes(a, (MutableAttributeSet)
            attributes.copyAttributes());

      // Default path: a copy of the cleared target receives the result of buildStyle, which maps
      // CSS properties to tags where it can and keeps the rest as style text.
      MutableAttributeSet c = (MutableAttributeSet) attributes.copyAttributes();
      return buildStyle(a, c);
   }

   /**
    * Metoda koja odredjuje da li se data vrednost vec nalazi u span-u ili a
    * elementu datog dokumenta
    */
   public static boolean hasAttributeInTags(AttributeSet set, Object value)
   {
      // Returns true when the value stored in set under the key value also appears, with the same
      // name and an equal value, inside at least one of the nested SPAN, LINK or A sets. Each
      // nested value is cast to AttributeSet. For example, if set holds COLOR=red and its SPAN set
      // also holds COLOR=red, the result is true even when A lacks it.
      boolean retVal = false;

      // All three checks always run, with no early return. Any match sets retVal, and a later miss
      // never resets it to false.
      if (set.isDefined(HTML.Tag.SPAN))
         if (((AttributeSet) set.getAttribute(HTML.Tag.SPAN))
            .containsAttribute(value, set.getAttribute(value)))
            retVal = true;

      if (set.isDefined(CustomTags.LINK))
         if (((AttributeSet) set.getAttribute(CustomTags.LINK))
            .containsAttribute(value, set.getAttribute(value)))
            retVal = true;

      if (set.isDefined(HTML.Tag.A))
         if (((AttributeSet) set.getAttribute(HTML.Tag.A))
            .containsAttribute(value, set.getAttribute(value)))
            retVal = true;

      // The result is false when none of SPAN, LINK or A is defined in set, or when none of them
      // holds the value.
      return retVal;
   }

   /**
    * prevodi attribute u style atribut
    */
   public MutableAttributeSet buildStyle(AttributeSet a, MutableAttributeSet attributes)
   {
      // Builds the HTML form of a into attributes. CSS weight, style, decoration and vertical
      // alignment become B, I, U, STRIKE, SUP and SUB entries where the value allows, other style
      // properties are joined into one style string, a nested FONT set is reduced, and names not
      // handled are copied unchanged. A null source leaves attributes untouched and returns it.
      if (a == null)
         return attributes;

      // Only names held by a itself are enumerated, though values read with getAttribute may
      // resolve through a's resolve parent.
      Enumeration attribs = a.getAttributeNames();

      // Collects style text across the whole loop; it is placed into the result only after every
      // name has been seen.
      String style = "";

      while (attribs.hasMoreElements())
      {
         Object name = attribs.nextElement();

         // StyleKeys names are neither copied nor converted.
         if (name instanceof StyleKeys)
            continue;

         // Every CSS attribute, HtmlKeys name, or name accepted by
         // AttributeFilter.isStyleAttribute is handled in this block and then skipped by the
         // continue below, so none of them reaches the plain copy at the end of the loop.
         if (name instanceof CSS.Attribute || name instanceof HtmlKeys || AttributeFilter.isStyleAttribute(name))
         {
            if (name == CSS.Attribute.FONT_SIZE)
            {
               // A FONT_SIZE key whose value is null adds nothing and skips the remaining checks.
               if (a.getAttribute(name) == null)
                  continue;
               String size = a.getAttribute(name).toString();

               // The size text is checked against a set of suffixes and exact keywords. When none
               // matches, the size is recomputed as the integer point size of the Font that the
               // document stylesheet resolves for a, written in one of two forms chosen by
               // HTMLEditor.fontSizeMode. When any matches, the original text is appended as it
               // stands.
               if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                  && !size.endsWith(unscramble("")) && !size.endsWith(unscramble(""))
                  && !size.endsWith("")
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")))
               {
                  // velicina se uzima iz fonta stila dokumenta
                  if (HTMLEditor.fontSizeMode.startsWith(
                     unscramble("")))
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).
                        getSize() + unscramble("") + "";
                  else
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).getSize()
                        + unscramble("") + "";
               }
               else
                  style = style + unscramble("")
                     + size + "";
            }
            else
            {
               // Weight is read by its CSS key, which is the same key as name in this branch.
               if (name == CSS.Attribute.FONT_WEIGHT)
               {
                  Object weight = a.getAttribute(CSS.Attribute.FONT_WEIGHT);

                  // A weight other than one specific value becomes a B tag when it matches one of
                  // three listed values ignoring case, and stays as style text otherwise. The
                  // specific value is kept as style text only when a defines FONT_WEIGHT itself;
                  // isDefined ignores the resolve parent, so an inherited value is not repeated.
                  if (weight != null && !weight.toString().equals(unscramble("")))
                  {
                     if (weight.toString().equalsIgnoreCase(unscramble(""))
                        || weight.toString().equalsIgnoreCase(unscramble(""))
                        || weight.toString().equalsIgnoreCase(unscramble("")))
                        addOrMergeAttribute(attributes, HTML.Tag.B,
                           SimpleAttributeSet.EMPTY);
                     else
                        style = style + " " + name + ""
                           + a.getAttribute(name) + "";
                  }
                  else
                     if (weight != null && weight.toString().equals(unscramble("")))
                        if (a.isDefined(CSS.Attribute.FONT_WEIGHT))
                        {
                           style = style + " " + name + ""
                              + a.getAttribute(name) + "";
                        }
               }
               else
                  if (name == CSS.Attribute.FONT_STYLE)
                  {
                     if (a.getAttribute(name).toString().
                        indexOf(unscramble("")) >= 0)
                     {
                        addOrMergeAttribute(attributes, HTML.Tag.I,
                           SimpleAttributeSet.EMPTY);
                     }
                  }
                  else
                     if (name == CSS.Attribute.TEXT_DECORATION)
                     {
                        // The substring tests are independent, so one decoration value can add
                        // both U and STRIKE. Only the third test keeps the full decoration as
                        // style text, and a value matching none of them is dropped.
                        String decoration = a.getAttribute(name).toString();
                        if (decoration.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.U,
                              SimpleAttributeSet.EMPTY);
                        }
                        if (decoration.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.STRIKE,
                              SimpleAttributeSet.EMPTY);
                        }
                        if (decoration.indexOf(unscramble(""))
                           >= 0)
                        {
                           style = style + " " + name + ""
                              + a.getAttribute(name) + "";
                        }
                     }
                     else
                        if (name == CSS.Attribute.VERTICAL_ALIGN)
                        {
                           // Vertical alignment only ever yields SUP or SUB tags, possibly both,
                           // and is never kept as style text.
                           String val_align = a.getAttribute(name).toString();
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUP,
                                 SimpleAttributeSet.EMPTY);
                           }
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUB,
                                 SimpleAttributeSet.EMPTY);
                           }
                        }
                        else
                           if (name == CSS.Attribute.TEXT_ALIGN && a.isDefined(HTML.Attribute.ALIGN))
                           {
                              // text-align moves to the HTML ALIGN attribute only when a already
                              // defines ALIGN. addOrMergeAttribute sets it only if attributes has
                              // no ALIGN yet, so a plain string copied there earlier stays.
                              // Without ALIGN in a, text-align falls through to the style text
                              // below, which takes any non-null, non-empty value.
                              addOrMergeAttribute(attributes, HTML.Attribute.ALIGN,
                                 a.getAttribute(name).toString());
                           }
                           else
                              if (a.getAttribute(name) != null && a.getAttribute(name).toString() != null

                                 && !a.getAttribute(name).toString().equals(""))
                                 style = style + " " + name + ""
                                    + a.getAttribute(name) + "";
            }
            // Skips the generic copy at the end of the loop for every name handled above,
            // including values that were dropped.
            continue;
         }

         // A nested FONT set is split: its CSS entries become style text; COLOR, SIZE, FACE and
         // FontAttributes.CUSTOM_ATTRIBUTE are dropped; all other entries are collected in font2.
         if (name instanceof HTML.Tag && name == HTML.Tag.FONT
            && a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet)
         {
            AttributeSet font = (AttributeSet) a.getAttribute(name);
            SimpleAttributeSet font2 = new SimpleAttributeSet();
            Enumeration fontatribs = font.getAttributeNames();

            while (fontatribs.hasMoreElements())
            {
               Object fname = fontatribs.nextElement();
               if (name instanceof StyleKeys)
                  continue;
               if (fname instanceof CSS.Attribute || name instanceof HtmlKeys)
               {
                  // Same size handling as the outer FONT_SIZE branch, but the Font is resolved
                  // from the nested font set.
                  if (fname == CSS.Attribute.FONT_SIZE)
                  {
                     if (font.getAttribute(fname) == null)
                        continue;
                     String size =
                        font.getAttribute(fname).toString();

                     if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                        && !size.endsWith(unscramble(""))
                        && !size.endsWith("")
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")))
                     {
                        if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                           style = style + unscramble("")
                              + document.getStyleSheet().getFont(font).
                              getSize() + unscramble("") + "";
                        else
                           style = style + unscramble("")
                              + document.getStyleSheet().getFont(font).
                              getSize()
                              + unscramble("") + "";
                     }
                     else
                        style = style + unscramble("")
                           + size + "";
                  }
                  else
                     style = style + " " + fname + ""
                        + font.getAttribute(fname) + "";
               }
               else
                  if (fname == HTML.Attribute.COLOR
                     || fname == HTML.Attribute.SIZE
                     || fname == HTML.Attribute.FACE
                     || fname == FontAttributes.CUSTOM_ATTRIBUTE)
                  {
                     // ove atribute ignorise
                  }
                  else
                     font2.addAttribute(fname, font.getAttribute(fname));
            }
            // FONT is written only when font2 has entries, so a font set whose entries were all
            // dropped or turned into style leaves no FONT key. When written, it replaces any FONT
            // already in attributes.
            if (!font2.isEmpty())
               attributes.addAttribute(HTML.Tag.FONT, font2);
            continue;
         }
         if (name == HTML.Tag.B || name == HTML.Tag.I
            || name == HTML.Tag.U)
         {
            // The instanceof test guards the cast, so a value that is not a set is dropped rather
            // than failing.
            if (a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet
               && ((AttributeSet) a.getAttribute(name)).getAttributeCount() > 0)
               attributes.addAttribute(name, a.getAttribute(name));
            continue;
         }

         // Remaining HtmlKeys names are not copied, and two String names matched ignoring case are
         // skipped as well.
         if (name instanceof HtmlKeys)
            continue;
         if (name instanceof String
            && (name.toString().equalsIgnoreCase(unscramble(""))
            || name.toString().equalsIgnoreCase(unscramble(""))))
            continue;
         // Any other name is copied with its value unchanged.
         attributes.addAttribute(name, a.getAttribute(name));
      }

      // With no style text, the result holds only tags and copied names.
      if (style.length() <= 0)
         return attributes;

      // When EditorUtils.hasTag finds no CONTENT tag in a, the style goes on the set itself as an
      // HTML STYLE attribute. If a has a nested SPAN, that span is first converted recursively
      // into a fresh set and stored under SPAN.
      if (!EditorUtils.hasTag(a, HTML.Tag.CONTENT))
      {
         if (a.getAttribute(HTML.Tag.SPAN)
            != null)
         {
            // The nested SPAN value is cast to MutableAttributeSet, so a span set that is not
            // mutable throws ClassCastException.
            MutableAttributeSet at =
               buildStyle((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
            attributes.addAttribute(HTML.Tag.SPAN, at);
            attributes.addAttribute(HTML.Attribute.STYLE,
               style.trim());
            return attributes;
         }
         // Style text made of spaces only still has a length above zero; this check keeps an empty
         // STYLE attribute from being written.
         if (style.trim().equals(""))
            return attributes;
         attributes.addAttribute(HTML.Attribute.STYLE,
            style.trim());
         return attributes;
      }

      // For content, the style goes into a new SPAN set instead of onto the set itself.
      SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(HTML.Attribute.STYLE, style.trim());

      // With an existing SPAN, its converted attributes join the new set, and any STYLE that
      // conversion produced is joined with this call's style, which comes first.
      if (a.getAttribute(HTML.Tag.SPAN)
         != null)
      {
         // ako postoji span initial attr se posle dodaju na extracted postojeci
         MutableAttributeSet initial_attr =
            buildStyle((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
               new SimpleAttributeSet());

         // A converted span without STYLE contributes only its other entries.
         if (initial_attr.getAttribute(HTML.Attribute.STYLE) == null)
            attr.addAttributes(initial_attr);
         else
         {
            String comb = style + ""
               + (String) initial_attr.getAttribute(HTML.Attribute.STYLE);

            attr.addAttributes(initial_attr);
            // STYLE is set again after addAttributes; otherwise the span's own STYLE would
            // overwrite the joined text and this call's style would be lost.
            attr.addAttribute(HTML.Attribute.STYLE, comb.trim());
         }

         attributes.addAttribute(HTML.Tag.SPAN,
            attr);
         return attributes;
      }

      // Without a source SPAN, the new set holding only STYLE becomes the SPAN.
      attributes.addAttribute(HTML.Tag.SPAN, attr);

      return attributes;
   }

   public MutableAttributeSet buildFontAttributes(AttributeSet a, MutableAttributeSet attributes)
   {
      // Same walk as buildStyle, but aimed at FONT tags: font family and color go into FONT FACE
      // and COLOR, a size may become a FONT SIZE index, and style text left over for content ends
      // up inside FONT rather than a SPAN. A null source returns attributes unchanged.
      if (a == null)
         return attributes;

      Enumeration attribs = a.getAttributeNames();

      String style = "";

      while (attribs.hasMoreElements())
      {
         Object name = attribs.nextElement();

         if (name instanceof StyleKeys)
            continue;

         // Names are classified as in buildStyle. Each branch below either writes into attributes
         // directly or appends to style.
         if (name instanceof CSS.Attribute || name instanceof HtmlKeys || AttributeFilter.isStyleAttribute(name))
         {
            if (name == CSS.Attribute.FONT_SIZE)
            {
               if (a.getAttribute(name) == null)
                  continue;
               String size = a.getAttribute(name).toString();

               // When none of the suffix and keyword tests match, the size is recomputed from the
               // stylesheet's Font as in buildStyle. When any matches, the code tries a FONT SIZE
               // index before falling back to the raw text.
               if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                  && !size.endsWith(unscramble("")) && !size.endsWith(unscramble(""))
                  && !size.endsWith("")
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")))
               {
                  // HTMLEditor.fontSizeMode only chooses between two text forms around the same
                  // integer point size.
                  if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                  {
                     style = style + unscramble("") + document.getStyleSheet().
                        getFont(a).getSize() + unscramble("") + "";
                  }
                  else
                     style = style + unscramble("") + document.getStyleSheet().
                        getFont(a).getSize() + unscramble("") + "";
               }
               else
               {
                  // recalculation of size from style to font tag index
                  int size3_2 = ((HtmlCssStyleSheet) document.
                     getStyleSheet()).findSizeIndex((int) (((Font)
                     document.getStyleSheet().getFont(a)).getSize() / 1.33F));

                  // The point size of the resolved Font is divided by 1.33F and truncated. For
                  // example, a 16 point font gives 16 / 1.33F ≈ 12.03, so findSizeIndex(12) is
                  // asked. A result of -1 means no index fits, and the raw size text is appended
                  // as style instead.
                  if (size3_2 != -1)
                  {
                     // Reuses a FONT set already in attributes, so FACE or COLOR added earlier in
                     // the loop survive. That value must be a MutableAttributeSet for the cast to
                     // succeed.
                     MutableAttributeSet a3set = (MutableAttributeSet) attributes.getAttribute(HTML.Tag.FONT);
                     if (a3set == null)
                        a3set = new SimpleAttributeSet();
                     // The stored index comes from findSizeUpperIndex on the same truncated value,
                     // so findSizeIndex only decides whether SIZE is written. The index is stored
                     // as a string.
                     a3set.addAttribute(HTML.Attribute.SIZE,
                        HtmlCssStyleSheet.findSizeUpperIndex((int)
                        (document.getStyleSheet().getFont(a).getSize() / 1.33F)) + "");

                     // Storing the set is needed when it was newly created; for an existing set it
                     // puts back the same object.
                     attributes.addAttribute(HTML.Tag.FONT, a3set);
                  }
                  else
                     style += unscramble("") + size + "";
               }
            }
            else
               if (name == CSS.Attribute.FONT_WEIGHT)
               {
                  // Weight, style, decoration, vertical alignment and text-align follow the same
                  // rules as in buildStyle.
                  Object weight = a.getAttribute(CSS.Attribute.FONT_WEIGHT);

                  if (weight != null && !weight.toString().equals(unscramble("")))
                  {
                     if (weight.toString().equalsIgnoreCase(unscramble(""))
                        || weight.toString().equalsIgnoreCase(unscramble(""))
                        || weight.toString().equalsIgnoreCase(unscramble("")))
                        addOrMergeAttribute(attributes, HTML.Tag.B,
                           SimpleAttributeSet.EMPTY);
                     else
                        style = style + " " + name + ""
                           + a.getAttribute(name) + "";
                  }
                  else
                     if (weight != null && weight.toString().equals(unscramble("")))
                        if (a.isDefined(CSS.Attribute.FONT_WEIGHT))
                        {
                           style = style + " " + name + ""
                              + a.getAttribute(name) + "";
                        }
               }
               else
                  if (name == CSS.Attribute.FONT_STYLE)
                  {
                     if (a.getAttribute(name).toString().
                        indexOf(unscramble("")) >= 0)
                     {
                        addOrMergeAttribute(attributes, HTML.Tag.I,
                           SimpleAttributeSet.EMPTY);
                     }
                  }
                  else
                     if (name == CSS.Attribute.TEXT_DECORATION)
                     {
                        String txtd = a.getAttribute(name).toString();
                        if (txtd.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.U,
                              SimpleAttributeSet.EMPTY);
                        }
                        if (txtd.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.STRIKE,
                              SimpleAttributeSet.EMPTY);
                        }
                        if (txtd.indexOf(unscramble(""))
                           >= 0)
                        {
                           style = style + " " + name
                              + "" + a.getAttribute(name)
                              + "";
                        }
                     }
                     else
                        if (name == CSS.Attribute.VERTICAL_ALIGN)
                        {
                           String val_align = a.getAttribute(name).toString();
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUP,
                                 SimpleAttributeSet.EMPTY);
                           }
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUB,
                                 SimpleAttributeSet.EMPTY);
                           }
                        }
                        else
                           if (name == CSS.Attribute.TEXT_ALIGN
                              && a.isDefined(HTML.Attribute.ALIGN))
                           {
                              addOrMergeAttribute(attributes, HTML.Attribute.ALIGN,
                                 a.getAttribute(name).toString());
                           }
                           else
                              if (name == CSS.Attribute.FONT_FAMILY)
                              {
                                 // Font family becomes FACE of the FONT set instead of style text.
                                 // Its value is taken with toString, so any object stored there is
                                 // written as text.
                                 MutableAttributeSet attributeSet = (MutableAttributeSet)
                                    attributes.getAttribute(HTML.Tag.FONT);

                                 if (attributeSet == null)
                                    attributeSet = new SimpleAttributeSet();

                                 attributeSet.addAttribute(HTML.Attribute.FACE,
                                    a.getAttribute(name).toString() + "");
                                 attributes.addAttribute(HTML.Tag.FONT,
                                    attributeSet);
                              }
                              else
                                 if (name == CSS.Attribute.COLOR)
                                 {
                                    // Color becomes COLOR of the same FONT set, so family, color
                                    // and size from one source end up in a single FONT entry.
                                    MutableAttributeSet attributeSet = (MutableAttributeSet)
                                       attributes.getAttribute(HTML.Tag.FONT);

                                    if (attributeSet == null)
                                       attributeSet = new SimpleAttributeSet();

                                    attributeSet.addAttribute(HTML.Attribute.COLOR,
                                       a.getAttribute(name).toString() + "");
                                    attributes.addAttribute(HTML.Tag.FONT,
                                       attributeSet);
                                 }
                                 else
                                    if (a.getAttribute(name) != null && a.getAttribute(name).toString() != null
                                       && !a.getAttribute(name).toString().equals(""))
                                       style = style + " " + name + ""
                                          + a.getAttribute(name) + "";
            // Names handled above never reach the generic copy at the end of the loop.
            continue;
         }

         // Nested FONT: CSS entries go to style text; COLOR, SIZE, FACE and CUSTOM_ATTRIBUTE are
         // dropped; other entries are collected in font2.
         if (name instanceof HTML.Tag && name == HTML.Tag.FONT
            && a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet)
         {
            AttributeSet font = (AttributeSet) a.getAttribute(name);
            SimpleAttributeSet font2 = new SimpleAttributeSet();
            Enumeration fontatribs = font.getAttributeNames();

            while (fontatribs.hasMoreElements())
            {
               Object fname = fontatribs.nextElement();
               if (name instanceof StyleKeys)
                  continue;
               if (fname instanceof CSS.Attribute || name instanceof HtmlKeys)
               {
                  if (fname == CSS.Attribute.FONT_SIZE)
                  {
                     if (font.getAttribute(fname) == null)
                        continue;
                     String size =
                        font.getAttribute(fname).toString();

                     if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                        && !size.endsWith(unscramble(""))
                        && !size.endsWith("")
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")))
                     {
                        if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                        {
                           style = style + unscramble("") + document.getStyleSheet().
                              getFont(font).getSize() + unscramble("") + "";
                        }
                        else
                           style = style + unscramble("") + document.getStyleSheet().
                              getFont(font).getSize() + unscramble("") + "";
                     }
                     else
                        style += unscramble("") + size + "";
                  }
                  else
                     style = style + " " + fname + ""
                        + font.getAttribute(fname) + "";
               }
               else
                  if (fname == HTML.Attribute.COLOR
                     || fname == HTML.Attribute.SIZE
                     || fname == HTML.Attribute.FACE
                     || fname == FontAttributes.CUSTOM_ATTRIBUTE)
                  {
                     // ove atribute ignorise
                  }
                  else
                     font2.addAttribute(fname, font.getAttribute(fname));
            }
            // Unlike buildStyle, font2 is merged into a FONT set already built instead of
            // replacing it, so FACE, COLOR or SIZE added earlier in the loop are kept.
            if (!font2.isEmpty())
               addOrMergeAttribute(attributes, HTML.Tag.FONT, font2);
            continue;
         }
         if (name == HTML.Tag.B || name == HTML.Tag.I
            || name == HTML.Tag.U)
         {
            if (a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet
               && ((AttributeSet) a.getAttribute(name)).getAttributeCount() > 0)
               attributes.addAttribute(name, a.getAttribute(name));
            continue;
         }

         if (name instanceof HtmlKeys)
            continue;
         if (name instanceof String
            && (name.toString().equalsIgnoreCase(unscramble(""))
            || name.toString().equalsIgnoreCase(unscramble(""))))
            continue;
         attributes.addAttribute(name, a.getAttribute(name));
      }

      if (style.length() <= 0)
         return attributes;

      // When there is no CONTENT tag, the style is placed on the set itself, exactly as buildStyle
      // does.
      if (!EditorUtils.hasTag(a, HTML.Tag.CONTENT))
      {
         if (a.getAttribute(HTML.Tag.SPAN)
            != null)
         {
            // Here the nested SPAN is converted with buildStyle, while the content path below
            // recurses into this method.
            MutableAttributeSet at =
               buildStyle((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
            attributes.addAttribute(HTML.Tag.SPAN, at);
            attributes.addAttribute(HTML.Attribute.STYLE,
               style.trim());
            return attributes;
         }
         if (style.trim().equals(""))
            return attributes;
         attributes.addAttribute(HTML.Attribute.STYLE,
            style.trim());
         return attributes;
      }

      SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(HTML.Attribute.STYLE, style.trim());

      if (a.getAttribute(HTML.Tag.SPAN)
         != null)
      {
         // ako postoji span initial attr se posle dodaju na extracted postojeci
         MutableAttributeSet initial_attr =
            buildFontAttributes((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
               new SimpleAttributeSet());

         // The span's converted style is joined after this call's style, and STYLE is set after
         // addAttributes so the joined text is what remains.
         if (initial_attr.getAttribute(HTML.Attribute.STYLE) == null)
            attr.addAttributes(initial_attr);
         else
         {
            String comb = style + ""
               + (String) initial_attr.getAttribute(HTML.Attribute.STYLE);

            attr.addAttributes(initial_attr);
            attr.addAttribute(HTML.Attribute.STYLE, comb.trim());
         }

         attributes.addAttribute(HTML.Tag.SPAN,
            attr);
         return attributes;
      }

      // dodao FONT atribut da ne ostane prazan tag
      MutableAttributeSet fontAttr = (MutableAttributeSet) attributes.getAttribute(HTML.Tag.FONT);
      // A FONT set already built in the loop is reused, so STYLE sits next to FACE, COLOR or SIZE
      // in one entry.
      if (fontAttr == null)
         fontAttr = new SimpleAttributeSet();

      // addAttributes copies the STYLE entry from attr and replaces any STYLE the FONT set already
      // had.
      fontAttr.addAttributes(attr);

      // stavljam u FONT atributima - ne treba da crta <span>
      attributes.addAttribute(HTML.Tag.FONT, fontAttr);

      return attributes;
   }

   public static MutableAttributeSet toSpanAttributes(
      AttributeSet a, MutableAttributeSet attributes)
   {
      // Static conversion that needs no document. Family, size and color move into FONT tag
      // attributes, either through applyFontAttribute or by taking an existing FONT set. Weight,
      // style, decoration and vertical alignment become tags, and other CSS properties are joined
      // into a style string with a separator between entries. The style then goes on the set, and
      // also into a SPAN under the conditions at the end.
      if (a == null)
         return attributes;

      Enumeration attribs = a.getAttributeNames();

      String style = "";

      while (attribs.hasMoreElements())
      {
         Object name = attribs.nextElement();

         // Unlike the instance methods, this one neither skips StyleKeys nor consults
         // AttributeFilter, so only CSS attributes and HtmlKeys names enter this block.
         if (name instanceof CSS.Attribute || name instanceof HtmlKeys)
         {
            if (name == CSS.Attribute.FONT_FAMILY ||
               name == CSS.Attribute.FONT_SIZE ||
               name == CSS.Attribute.COLOR)
            {
               // Elements whose name is an HTML.UnknownTag get no FONT mapping for these three
               // properties.
               if (a == null ||
                  a.getAttribute(StyleConstants.NameAttribute)
                     instanceof HTML.UnknownTag)
                  continue;

               // When the property's value already appears in a nested SPAN, LINK or A set and a
               // has a FONT set, that FONT set is stored as it is. Otherwise applyFontAttribute
               // writes the single property into the FONT entry.
               if (StyleAttributeConverter.hasAttributeInTags(a, name)
                  && a.getAttribute(HTML.Tag.FONT) != null)
                  attributes.addAttribute(HTML.Tag.FONT,
                     a.getAttribute(HTML.Tag.FONT));
               else
                  StyleAttributeConverter.applyFontAttribute((CSS.Attribute) name,
                     a, attributes);
            }
            else
               if (name == CSS.Attribute.FONT_WEIGHT)
               {
                  // Any weight other than one listed value becomes a B tag. Unlike buildStyle, no
                  // weight is ever kept as style text.
                  Object weight = a.getAttribute(CSS.Attribute.FONT_WEIGHT);
                  if (weight != null && !weight.toString().equals(unscramble("")))
                  {
                     addOrMergeAttribute(attributes, HTML.Tag.B,
                        SimpleAttributeSet.EMPTY);
                  }
               }
               else
                  if (name == CSS.Attribute.FONT_STYLE)
                  {
                     // FONT_STYLE, TEXT_DECORATION and VERTICAL_ALIGN map to I, U, STRIKE, SUP and
                     // SUB as in buildStyle, but no decoration value is kept as style text here.
                     if (a.getAttribute(name).toString().indexOf(
                        unscramble("")) >= 0)
                     {
                        addOrMergeAttribute(attributes, HTML.Tag.I,
                           SimpleAttributeSet.EMPTY);
                     }
                  }
                  else
                     if (name == CSS.Attribute.TEXT_DECORATION)
                     {
                        // U and STRIKE are tested independently, so a single value can add both.
                        String txtd = a.getAttribute(name).toString();
                        if (txtd.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.U,
                              SimpleAttributeSet.EMPTY);
                        }
                        if (txtd.indexOf(unscramble("")) >= 0)
                        {
                           addOrMergeAttribute(attributes, HTML.Tag.STRIKE,
                              SimpleAttributeSet.EMPTY);
                        }
                     }
                     else
                        if (name == CSS.Attribute.VERTICAL_ALIGN)
                        {
                           String val_align = a.getAttribute(name).toString();
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUP,
                                 SimpleAttributeSet.EMPTY);
                           }
                           if (val_align.indexOf(unscramble("")) >= 0)
                           {
                              addOrMergeAttribute(attributes, HTML.Tag.SUB,
                                 SimpleAttributeSet.EMPTY);
                           }
                        }
                        else
                           if (name == CSS.Attribute.TEXT_ALIGN
                              && a.isDefined(HTML.Attribute.ALIGN))
                           {
                              // text-align becomes HTML ALIGN only when a defines ALIGN; otherwise
                              // it joins the style text below.
                              addOrMergeAttribute(attributes, HTML.Attribute.ALIGN,
                                 a.getAttribute(name).toString());
                           }
                           else
                              if (a.getAttribute(name) != null
                                 && a.getAttribute(name).toString() != null)
                              {
                                 // A separator goes before every entry except the first, so the
                                 // string has none at the start. Each entry is the name, a joining
                                 // text and the value.
                                 if (style.length() > 0)
                                    style = style + unscramble("");
                                 if (a.getAttribute(name) != null)
                                    style = style + name + unscramble("")
                                       + a.getAttribute(name);
                              }
            continue;
         }

         // A name whose text matches one listed value, ignoring case, is treated as a style entry
         // even though it is neither a CSS attribute nor an HtmlKeys name.
         if (name.toString().equalsIgnoreCase(unscramble("")))
         {
            // These entries share the separator rule of the CSS entries above, so the order of
            // names in a fixes the order of entries in the string.
            if (style.length() > 0)
               style = style + unscramble("");
            if (a.getAttribute(name) != null)
            {
               style = style + name + unscramble("")
                  + a.getAttribute(name);
            }
            continue;
         }

         if (name instanceof HTML.Tag
            && a.getAttribute(name) instanceof AttributeSet
            && name == HTML.Tag.FONT)
         {
            // FONT sets on SCRIPT, COMMENT or unknown-tag elements are left out of the result.
            if (a.getAttribute(StyleConstants.NameAttribute) ==
               HTML.Tag.SCRIPT
               || a.getAttribute(StyleConstants.NameAttribute) ==
               HTML.Tag.COMMENT)
            {
               continue;
            }
            if (a == null ||
               a.getAttribute(StyleConstants.NameAttribute)
               instanceof HTML.UnknownTag)
            {
               continue;
            }
            AttributeSet att = new SimpleAttributeSet();

            // The nested FONT set is stored under FONT unchanged, replacing any FONT entry already
            // in attributes, including one built by applyFontAttribute earlier in this loop.
            attributes.addAttribute(HTML.Tag.FONT,
               a.getAttribute(name));
            continue;
         }

         // Other names are copied only when their value is non-null.
         if (a.getAttribute(name) != null && a.getAttribute(name).toString() != null)
            attributes.addAttribute(name, a.getAttribute(name));
      }
      // Without style text, the tags and copied names are the whole result.
      if (style.length() <= 0)
         return attributes;

      // Nothing more is added for sources that EditorUtils.hasTag reports as SCRIPT.
      if (!EditorUtils.hasTag(a, HTML.Tag.SCRIPT))
      {
         // STYLE is put on the set itself in every non-script case, even when a SPAN below also
         // receives it.
         attributes.addAttribute(HTML.Attribute.STYLE, style);
         if (attributes.getAttribute(HTML.Tag.SPAN)
            != null)
         {
            // An existing SPAN that is mutable gets the same style and the method returns at once.
            // A span that is not mutable is left as it is, and no new SPAN is made.
            if (attributes.getAttribute(HTML.Tag.SPAN) instanceof MutableAttributeSet)
            {
               MutableAttributeSet styleSpan = (MutableAttributeSet)
                  attributes.getAttribute(HTML.Tag.SPAN);
               // The span's STYLE is replaced, not appended to.
               styleSpan.addAttribute(HTML.Attribute.STYLE, style);
               return attributes;
            }
         }

         if (attributes.getAttribute(HTML.Tag.SPAN) == null)
         {
            // A new SPAN holding the style is created only when the target attributes, rather than
            // a, carries a CONTENT tag.
            if (EditorUtils.hasTag(attributes, HTML.Tag.CONTENT))
            {
               MutableAttributeSet attribsSpan = new SimpleAttributeSet();
               attribsSpan.addAttribute(HTML.Attribute.STYLE, style);
               attributes.addAttribute(HTML.Tag.SPAN, attribsSpan);
            }
         }
      }
      return attributes;
   }

   /**
    * prenosi dati CSS atribut u atribute FONT taga
    */
   private static void applyFontAttribute(CSS.Attribute name, AttributeSet a, MutableAttributeSet attributes)
   {
      // Writes one CSS property of a into the FONT set of attributes, creating that set first when
      // missing. An existing FONT value is cast to MutableAttributeSet and changed in place.
      MutableAttributeSet font = (MutableAttributeSet) attributes.getAttribute(HTML.Tag.FONT);
      // A missing FONT set is stored at once, so even a property with no FONT mapping leaves an
      // empty FONT entry behind.
      if (font == null)
      {
         font = new SimpleAttributeSet();
         attributes.addAttribute(HTML.Tag.FONT, font);
      }
      // The property value is read as text, so a null value throws a NullPointerException here.
      String value = a.getAttribute(name).toString();

      // FONT_FAMILY maps to FACE and COLOR maps to COLOR, with the text unchanged.
      // BACKGROUND_COLOR is stored in the FONT set under its CSS key. Any other property leaves
      // the FONT set unchanged.
      if (name == CSS.Attribute.FONT_FAMILY)
         font.addAttribute(HTML.Attribute.FACE, value);
      else
         if (name == CSS.Attribute.FONT_SIZE)
         {
            // When none of the suffix and keyword tests match, the value is parsed as a number.
            // Otherwise it is appended to the FONT set's STYLE text.
            if (!value.endsWith(unscramble("")) & !value.endsWith(unscramble(""))
               && !value.endsWith(unscramble(""))
               && !value.endsWith("")
               && !value.trim().equals(unscramble("")) && !value.trim().equals(unscramble(""))
               && !value.trim().equals(unscramble("")) && !value.trim().equals(unscramble(""))
               && !value.trim().equals(unscramble("")) && !value.trim().equals(unscramble(""))
               && !value.trim().equals(unscramble("")))
            {
               // Any Throwable from parsing or from the size lookup, such as NumberFormatException
               // for non-numeric text, is swallowed, and no size is written.
               try
               {
                  float size = Float.parseFloat(value);
                  // Values below 8.0F are written as FONT SIZE. For example, 6 parses to 6.0F, so
                  // SIZE is set either to HtmlCssStyleSheet.findSizeLowerIndex(6.0F) or to "6" as
                  // given, depending on HTMLEditor.fontSizeMode. A value of 12 parses to 12.0F and
                  // goes into the STYLE text instead.
                  if (size < 8.0F)
                  {
                     if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                        font.addAttribute(HTML.Attribute.SIZE,
                           HtmlCssStyleSheet.findSizeLowerIndex(Float.parseFloat(value)) + "");
                     else
                        font.addAttribute(HTML.Attribute.SIZE, value);
                  }
                  else
                     if (font.getAttribute(HTML.Attribute.STYLE) != null
                        && font.isDefined(HTML.Attribute.STYLE))
                     {
                        // An existing STYLE string is extended rather than replaced. The two
                        // branches differ only in the joining text, chosen by a test on how the
                        // old string ends.
                        String oldStyle = font.getAttribute(HTML.Attribute.STYLE).toString();
                        font.addAttribute(HTML.Attribute.STYLE,
                           oldStyle.trim().endsWith("")
                              ? oldStyle + unscramble("") + value + unscramble("")
                              : oldStyle + unscramble("") + value + unscramble(""));
                     }
                     else
                        font.addAttribute(HTML.Attribute.STYLE,
                           unscramble("") + value + unscramble(""));
               }
               catch (Throwable e)
               {
                  // neispravna velicina se preskace
               }
            }
            else
               if (font.getAttribute(HTML.Attribute.STYLE) != null
                  && font.isDefined(HTML.Attribute.STYLE))
               {
                  // For a size that is not parsed, an existing STYLE string is likewise extended
                  // rather than replaced.
                  String oldStyle = font.getAttribute(HTML.Attribute.STYLE).toString();
                  // The value is appended only when the STYLE text does not already contain it
                  // with its prefix, so repeated calls for the same size do not duplicate the
                  // entry.
                  if (oldStyle.indexOf(unscramble("") + value) == -1)
                     font.addAttribute(HTML.Attribute.STYLE,
                        oldStyle.trim().endsWith("")
                           ? oldStyle + unscramble("") + value
                           : oldStyle + unscramble("") + value);
               }
               else
                  font.addAttribute(HTML.Attribute.STYLE, unscramble("") + value);
         }
         else
            if (name == CSS.Attribute.COLOR)
               font.addAttribute(HTML.Attribute.COLOR, value);
            else
               if (name == CSS.Attribute.BACKGROUND_COLOR)
                  font.addAttribute(CSS.Attribute.BACKGROUND_COLOR, value);

      // Without a FONT set in the source there is nothing more to carry over.
      if (a.getAttribute(HTML.Tag.FONT) == null)
         return;
      // FontAttributes.CUSTOM_ATTRIBUTE from the source's FONT set is copied into the target FONT
      // set on every call, whatever property was converted. The source FONT value must be an
      // AttributeSet.
      if (((AttributeSet) a.getAttribute(HTML.Tag.FONT)).getAttribute(FontAttributes.CUSTOM_ATTRIBUTE) != null)
         font.addAttribute(FontAttributes.CUSTOM_ATTRIBUTE,
            ((AttributeSet) a.getAttribute(HTML.Tag.FONT)).getAttribute(FontAttributes.CUSTOM_ATTRIBUTE));
   }

   /**
    * prevodi attribute u style atribut
    */
   public MutableAttributeSet buildInlineStyle(AttributeSet a, MutableAttributeSet attributes)
   {
      if (a == null)
         return attributes;

      Enumeration attribs = a.getAttributeNames();

      String style = "";

      while (attribs.hasMoreElements())
      {
         Object name = attribs.nextElement();

         if (name instanceof StyleKeys)
            continue;

         // The same name classes as buildStyle enter this block, and every one of them is written
         // as text rather than as a tag.
         if (name instanceof CSS.Attribute ||
            name instanceof HtmlKeys ||
            AttributeFilter.isStyleAttribute(name))
         {
            // Font size is recomputed or kept exactly as in buildStyle.
            if (name == CSS.Attribute.FONT_SIZE)
            {
               if (a.getAttribute(name) == null)
                  continue;
               String size =
                  a.getAttribute(name).toString();

               if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                  && !size.endsWith(unscramble("")) && !size.endsWith(unscramble(""))
                  && !size.endsWith("")
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")))
               {
                  if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).
                        getSize() + unscramble("") + "";
                  else
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).getSize()
                        + unscramble("") + "";
               }
               else
                  style = style + unscramble("")
                     + size + "";
            }
            else
               if (a.getAttribute(name) != null && a.getAttribute(name).toString() != null
                  && !a.getAttribute(name).toString().equals(""))
                  style = style + " " + name + ""
                     + a.getAttribute(name) + "";
            // Every style-type name stops here, including those whose empty value added nothing.
            continue;
         }

         // The nested FONT set is split exactly as in buildStyle: CSS entries to style, COLOR,
         // SIZE, FACE and CUSTOM_ATTRIBUTE dropped, and the rest kept only if any remain.
         if (name == HTML.Tag.FONT
            && a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet)
         {
            AttributeSet font = (AttributeSet) a.getAttribute(name);
            SimpleAttributeSet font2 = new SimpleAttributeSet();
            Enumeration fontatribs = font.getAttributeNames();

            while (fontatribs.hasMoreElements())
            {
               Object fname = fontatribs.nextElement();
               if (name instanceof StyleKeys)
                  continue;
               if (fname instanceof CSS.Attribute ||
                  name instanceof HtmlKeys)
               {
                  if (fname == CSS.Attribute.FONT_SIZE)
                  {
                     if (font.getAttribute(fname) == null)
                        continue;
                     String size =
                        font.getAttribute(fname).toString();

                     if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                        && !size.endsWith(unscramble(""))
                        && !size.endsWith("")
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")))
                     {
                        if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                        {
                           style = style + unscramble("") + document.getStyleSheet().
                              getFont(font).getSize() + unscramble("") + "";
                        }
                        else
                           style = style + unscramble("") + document.getStyleSheet().
                              getFont(font).getSize() + unscramble("") + "";
                     }
                     else
                        style += unscramble("") + size + "";
                  }
                  else
                     style = style + " " + fname + ""
                        + font.getAttribute(fname) + "";
               }
               else
                  if (fname == HTML.Attribute.COLOR
                     || fname == HTML.Attribute.SIZE
                     || fname == HTML.Attribute.FACE
                     || fname == FontAttributes.CUSTOM_ATTRIBUTE)
                  {
                     // ove atribute ignorise
                  }
                  else
                     font2.addAttribute(fname, font.getAttribute(fname));
            }
            if (!font2.isEmpty())
               attributes.addAttribute(HTML.Tag.FONT, font2);
            continue;
         }
         if (name == HTML.Tag.B || name == HTML.Tag.I
            || name == HTML.Tag.U)
         {
            if (a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet
               && ((AttributeSet) a.getAttribute(name)).getAttributeCount() > 0)
               attributes.addAttribute(name, a.getAttribute(name));
            continue;
         }

         // As in buildStyle, remaining HtmlKeys names and two String names matched ignoring case
         // are not copied.
         if (name instanceof HtmlKeys)
            continue;
         if (name instanceof String
            && (name.toString().equalsIgnoreCase(unscramble(""))
            || name.toString().equalsIgnoreCase(unscramble(""))))
            continue;
         // All other names are copied with their values unchanged.
         attributes.addAttribute(name, a.getAttribute(name));
      }

      if (style.length() <= 0)
         return attributes;

      // Placement matches buildStyle. A nested SPAN is converted with buildStyle, so the span's
      // own properties still get tag mapping.
      if (!EditorUtils.hasTag(a, HTML.Tag.CONTENT))
      {
         if (a.getAttribute(HTML.Tag.SPAN)
            != null)
         {
            MutableAttributeSet at =
               buildStyle((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
            attributes.addAttribute(HTML.Tag.SPAN, at);
            attributes.addAttribute(HTML.Attribute.STYLE,
               style.trim());
            return attributes;
         }
         if (style.trim().equals(""))
            return attributes;
         attributes.addAttribute(HTML.Attribute.STYLE,
            style.trim());
         return attributes;
      }

      // For content, the style goes into a new SPAN set.
      SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(HTML.Attribute.STYLE, style.trim());

      if (a.getAttribute(HTML.Tag.SPAN)
         != null)
      {
         // ako postoji span initial attr se posle dodaju na extracted postojeci
         MutableAttributeSet initial_attr =
            buildStyle((MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
               new SimpleAttributeSet());

         // The span's style is joined after this call's style, and STYLE is written after
         // addAttributes so the joined text wins.
         if (initial_attr.getAttribute(HTML.Attribute.STYLE) == null)
            attr.addAttributes(initial_attr);
         else
         {
            String comb = style + ""
               + (String) initial_attr.getAttribute(HTML.Attribute.STYLE);

            attr.addAttributes(initial_attr);
            attr.addAttribute(HTML.Attribute.STYLE, comb.trim());
         }

         attributes.addAttribute(HTML.Tag.SPAN,
            attr);
         return attributes;
      }
      // Without a source SPAN, a new SPAN holding only STYLE is stored.
      attributes.addAttribute(HTML.Tag.SPAN, attr);
      return attributes;
   }

   private void addSpanStyle(AttributeSet a, MutableAttributeSet attributes)
   {
      if (a == null)
         return;

      Enumeration attribs = a.getAttributeNames();

      String style = "";

      while (attribs.hasMoreElements())
      {
         Object name = attribs.nextElement();

         if (name instanceof CSS.Attribute)
         {
            if (name == CSS.Attribute.FONT_SIZE)
            {
               if (a.getAttribute(name) == null)
                  continue;
               String size =
                  a.getAttribute(name).toString();

               if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                  && !size.endsWith(unscramble("")) && !size.endsWith(unscramble(""))
                  && !size.endsWith("")
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                  && !size.trim().equals(unscramble("")))
               {
                  if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).
                        getSize() + unscramble("") + "";
                  else
                     style = style + unscramble("")
                        + document.getStyleSheet().getFont(a).getSize()
                        + unscramble("") + "";
               }
               else
                  style = style + unscramble("")
                     + size + "";
            }
            else
               if (a.getAttribute(name) != null && a.getAttribute(name).toString() != null
                  && !a.getAttribute(name).toString().equals(""))
                  style = style + " " + name + ""
                     + a.getAttribute(name) + "";
            continue;
         }

         if (name == HTML.Tag.FONT
            && a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet)
         {
            AttributeSet font = (AttributeSet) a.getAttribute(name);
            Enumeration fontatribs = font.getAttributeNames();

            while (fontatribs.hasMoreElements())
            {
               Object fname = fontatribs.nextElement();
               if (fname instanceof CSS.Attribute)
               {
                  if (fname == CSS.Attribute.FONT_SIZE)
                  {
                     if (font.getAttribute(fname) == null)
                        continue;
                     String size =
                        font.getAttribute(fname).toString();

                     if (!size.endsWith(unscramble("")) & !size.endsWith(unscramble(""))
                        && !size.endsWith(unscramble(""))
                        && !size.endsWith("")
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")) && !size.trim().equals(unscramble(""))
                        && !size.trim().equals(unscramble("")))
                     {
                        if (HTMLEditor.fontSizeMode.startsWith(unscramble("")))
                           style = style + unscramble("")
                              + document.getStyleSheet().getFont(font).
                              getSize() + unscramble("") + "";
                        else
                           style = style + unscramble("")
                              + document.getStyleSheet().getFont(font).
                              getSize()
                              + unscramble("") + "";
                     }
                     else
                        style += unscramble("") + size + "";
                  }
                  else
                     style = style + " " + fname + ""
                        + font.getAttribute(fname) + "";
               }
            }
            continue;
         }

         if (name == HTML.Tag.B || name == HTML.Tag.I
            || name == HTML.Tag.U)
         {
            if (a.getAttribute(name) != null && a.getAttribute(name) instanceof AttributeSet
               && ((AttributeSet) a.getAttribute(name)).getAttributeCount() > 0)
               attributes.addAttribute(name, a.getAttribute(name));
            continue;
         }
         attributes.addAttribute(name, a.getAttribute(name));
      }

      if (style.length() > 0)
      {
         SimpleAttributeSet attr = new SimpleAttributeSet();
         attr.addAttribute(HTML.Attribute.STYLE, style);

         if (a.getAttribute(HTML.Tag.SPAN)
            != null)
         {
            attr.addAttributes(
               ((MutableAttributeSet)
               a.getAttribute(HTML.Tag.SPAN)).copyAttributes());
            attributes.addAttribute(HTML.Tag.SPAN, attr);
         }
         else
            attributes.addAttribute(HTML.Tag.SPAN, attr);
      }
   }

   /**
    * ne radi sa kopijom, menja parametar tabela dodavanjem novog stila
    */
   private static void addOrMergeAttribute(MutableAttributeSet attr, Object name, Object value)
   {
      // Sets name to value when the key is absent or holds the shared SimpleAttributeSet.EMPTY
      // instance; the comparison is by identity, so another empty set counts as a real value. For
      // an existing mutable set, value's entries are merged into that set in place. In every other
      // case the call does nothing, for example when the existing value is a String ALIGN.
      Object oldAttr = attr.getAttribute(name);
      // if there isn't any attribute
      // of the specified name or the attribute
      // is an empty attribute set add the specified
      // new attribute.
      if (oldAttr == null || oldAttr == SimpleAttributeSet.EMPTY)
      {
         // For example, merging B with EMPTY into a set without B stores EMPTY; a second merge
         // finds EMPTY and stores EMPTY again, so tags never pile up.
         attr.addAttribute(name, value);
         return;
      }
      // ako ima stara vrednost
      if (oldAttr instanceof MutableAttributeSet)
      {
         // A value that is not a set cannot be merged into a set, so it is ignored.
         if (!(value instanceof AttributeSet))
            return;
         ( (MutableAttributeSet) oldAttr)
            .addAttributes( (AttributeSet) value);
         // The merge changes the existing set object itself, which any other holder of that object
         // also sees.
         return;
      }
   }

   /** Decrypt passed in string */
   private static String unscramble(String toast)
   {
      // Returns a new string in which each character is XORed with one of five fixed keys, chosen
      // by its position modulo 5.
      char[] chars = toast.toCharArray();

      for (int i = 0,
         len = chars.length;
         i < len;
         i++)
      {
         // The keys cycle every five characters. Positions 0, 5 and 10 use 19; position 7 (7 % 5 =
         // 2) uses 122; positions 4 and 9 fall to default and use 66. XOR with the same key twice
         // restores a character, so calling this on its own output returns the original text.
         switch (i % 5)
         {
            case 0:
               chars[i] = (char) (chars[i] ^ 19);
               break;
            case 1:
               chars[i] = (char) (chars[i] ^ 57);
               break;
            case 2:
               chars[i] = (char) (chars[i] ^ 122);
               break;
            case 3:
               chars[i] = (char) (chars[i] ^ 34);
               break;
            default:
               chars[i] = (char) (chars[i] ^ 66);
         }

      }
      // toCharArray returned a fresh array, so the caller's string is never changed.
      return new String(chars);
   }

}
