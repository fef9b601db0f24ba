package obnotia.administration.editors;

import java.awt.Component;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;

import obnotia.administration.xmlcomponents.GenericEmptyXMLTagComponent;

/**
 * View of an empty custom XML tag: the component registered for the tag
 * (a GenericEmptyXMLTagComponent class name), by default a button.
 */
public class CustomBlockView extends ComponentView {

    public CustomBlockView(Element elem) {
        super(elem);
    }

    protected Component createComponent() {
        GenericEmptyXMLTagComponent tag = null;
        Object type = CustomXMLTagsGrammarSpecification.getGrammarComponentMapping().get(getElement().getName());
        try {
            if (type != null)
                tag = (GenericEmptyXMLTagComponent) Class.forName(type.toString()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            tag = null;
        }
        if (tag == null)
            tag = new GenericEmptyXMLTagComponent();
        tag.setElement(getElement());
        return tag.getComponent();
    }
}
