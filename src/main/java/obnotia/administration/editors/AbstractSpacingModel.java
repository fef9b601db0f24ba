/*
 * Declares an abstract, package-private contract for reading and setting indent, spacing and
 * alignment, scaling widths, heights and sizes, and reporting depth, weight and ratio, with one
 * shared constant.
 */
package obnotia.administration.editors;

abstract class AbstractSpacingModel
{
   public static final int DEFAULT_FLAG = 0x01;

   abstract void setIndent(int newIndent);

   abstract int getIndent();

   abstract void setSpacing(int newValue);

   abstract int getSpacing();

   abstract int getAlignment();

   abstract void setAlignment(int newValue);

   abstract float scaleWidth(float w);

   abstract float scaleHeight(float h);

   abstract float scaleSize(float newSize);

   abstract int getDepth();

   abstract float getWeight();

   abstract float getRatio();
}
