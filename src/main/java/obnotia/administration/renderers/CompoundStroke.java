package obnotia.administration.renderers;

import java.awt.Shape;
import java.awt.Stroke;

class CompoundStroke implements Stroke {
   private Stroke first;
   private Stroke second;

   public CompoundStroke(Stroke first, Stroke second) {
      this.first = first;
      this.second = second;
   }

   // strokes the outline made by the first stroke with the second one
   public Shape createStrokedShape(Shape shape) {
      return this.second.createStrokedShape(this.first.createStrokedShape(shape));
   }
}
