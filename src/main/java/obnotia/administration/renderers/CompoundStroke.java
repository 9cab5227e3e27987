package obnotia.administration.renderers;

import java.awt.Shape;
import java.awt.Stroke;

class CompoundStroke implements Stroke {
   private Stroke first;
   private Stroke second;

   public CompoundStroke(Stroke stroke1, Stroke stroke2) {
      this.first = stroke1;
      this.second = stroke2;
   }

   // strokes the outline made by the first stroke with the second one
   public Shape createStrokedShape(Shape shape) {
      return this.second.createStrokedShape(this.first.createStrokedShape(shape));
   }
}
