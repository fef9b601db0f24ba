package obnotia.administration.editors;

/**
 * A block whose child offsets and spans can be read by the blocks around it.
 */
public interface IBlockView {

    int getOffset(int axis, int childIndex);

    int getSpan(int axis, int childIndex);

    int getTopMargin();
}
