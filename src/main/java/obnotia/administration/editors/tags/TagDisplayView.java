package obnotia.administration.editors.tags;

import obnotia.common.ImageSource;

/**
 * Display view of a tag's pluggable component: its markup and its image
 */
interface TagDisplayView extends ImageSource {

    /**
     * Returns the markup shown by the view
     *
     * @return the markup
     */
    String getMathMLContent();
}
