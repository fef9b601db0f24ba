package obnotia.administration.editors;

/**
 * Owner of the style attribute sets {@link NamedStyle}, {@link ParentAttributeSet} and
 * {@link IndexedAttributeSet}; they keep a reference to it and read nothing from it.
 */
class StyleOwner {
}
