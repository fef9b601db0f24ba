package obnotia.administration.editors;

import java.awt.Shape;
import java.awt.Stroke;

/** A stroke that applies the second stroke to the outline produced by the first. */
class ChainedStroke implements Stroke {

    private Stroke firstStroke, secondStroke;
    
    public ChainedStroke(Stroke firstStroke, Stroke secondStroke) {
        this.firstStroke = firstStroke;
        this.secondStroke = secondStroke;
    }

    public Shape createStrokedShape(Shape shape) {
        return secondStroke.createStrokedShape(
            firstStroke.createStrokedShape(shape));
    }
}
