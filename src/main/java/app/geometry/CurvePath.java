package app.geometry;

import android.graphics.PointF;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CurvePath implements Transformable {
   static int segmentCount = 8;
   float startX;
   float startY;
   float ctrl1X;
   float ctrl1Y;
   float ctrl2X;
   float ctrl2Y;
   float endX;
   float endY;
   private List<Byte> bytes;
   private List<PointF> points;
   boolean mirrored;

   public CurvePath(boolean mirrored, float startX, float startY, float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float endX, float endY) {
      this.setValues(mirrored, startX, startY, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY);
   }

   // Each step is stored as two bytes offset by 144; a step beyond +-111 needs a finer subdivision.
   private List<Byte> encodeSegments(PointF p0, PointF p1, PointF p2, PointF p3) {
      int numSegs = CurvePath.segmentCount;
      this.subdivide(p0, p1, p2, p3, numSegs);
      boolean tooBig = true;

      List<PointF> segments;
      for(segments = null; tooBig; ) {
         segments = this.subdivide(p0, p1, p2, p3, numSegs);
         tooBig = false;
         int lastX = 0;
         int lastY = 0;

         for(int i = 0; i < segments.size(); ++i) {
            int dx = (int)(segments.get(i).x - lastX);
            int dy = (int)(segments.get(i).y - lastY);
            if (dx > 111 || dy > 111 || dx < -111 || dy < -111) {
               tooBig = true;
               numSegs += 2;
               break;
            }

            lastX += dx;
            lastY += dy;
         }
      }

      this.points = segments;
      int prevX = 0;
      int prevY = 0;
      List<Byte> byteVector = new ArrayList<>();

      for(int i = 0; i < segments.size(); ++i) {
         int stepX = (int)(segments.get(i).x - prevX);
         int stepY = (int)(segments.get(i).y - prevY);
         byteVector.add((byte)(stepX + 144));
         byteVector.add((byte)(stepY + 144));
         prevX += stepX;
         prevY += stepY;
      }

      return byteVector;
   }

   private List<PointF> subdivide(PointF p0, PointF p1, PointF p2, PointF p3, int resolution) {
      List<PointF> points = new ArrayList<>();

      for(float i = 0.0F; i < resolution; ++i) {
         float t = (i + 1.0F) / resolution;
         PointF point = PointMath.pointOnCurve(t, p0, p1, p2, p3);

         PointF relativePoint = new PointF(point.x - p0.x, point.y - p0.y);
         points.add(relativePoint);
      }

      PointF lastTheoretical = new PointF(p3.x - p0.x, p3.y - p0.y);
      PointF lastActual;
      if (!(lastActual = points.get(points.size() - 1)).equals(lastTheoretical)) {
         points.set(points.size() - 1, lastTheoretical);
      }

      return points;
   }

   @Override
   public String format() {
      Object[] formatArguments = new Object[8];

      String formatString;
      if (this.mirrored) {
         int seed = DataAdapterHelper.getSeed();
         formatString = DataAdapterHelper.decode(1403, seed * 5 % seed != 0 ? XorStringHelper.decode("qqltrksvfx~|", 64)
                 : "\u0019\u0006l}z.3d !+4a+,$9j.+!\"w16:'p4=7(}?80-f\"'-6c%7");
         formatArguments[0] = Float.valueOf(this.startX + ShapeCanvas.getOffsetX());
         formatArguments[1] = Float.valueOf(this.startY + ShapeCanvas.getOffsetY());
         formatArguments[2] = Float.valueOf(this.ctrl1X + ShapeCanvas.getOffsetX());
         formatArguments[3] = Float.valueOf(this.ctrl1Y + ShapeCanvas.getOffsetY());
         formatArguments[4] = Float.valueOf(this.ctrl2X + ShapeCanvas.getOffsetX());
         formatArguments[5] = Float.valueOf(this.ctrl2Y + ShapeCanvas.getOffsetY());
         formatArguments[6] = Float.valueOf(this.endX + ShapeCanvas.getOffsetX());
         formatArguments[7] = Float.valueOf(this.endY + ShapeCanvas.getOffsetY());

         formatString = String.format(formatString, formatArguments);
      } else {
         int seed = DataAdapterHelper.getSeed();
         formatString = DataAdapterHelper.decode(319, seed * 5 % seed == 0 ? "]\u001aqafjw dmgx-oh`}6rw}f3urvk<xysl9cdlq\"fciz/i{"
                 : DataAdapterHelper.decode(102, "wu{xxx"));
         formatArguments[0] = Float.valueOf(this.startX + ShapeCanvas.getOffsetX());
         formatArguments[1] = Float.valueOf(this.startY + ShapeCanvas.getOffsetY());
         formatArguments[2] = Float.valueOf(this.ctrl1X + ShapeCanvas.getOffsetX());
         formatArguments[3] = Float.valueOf(this.ctrl1Y + ShapeCanvas.getOffsetY());
         formatArguments[4] = Float.valueOf(this.ctrl2X + ShapeCanvas.getOffsetX());
         formatArguments[5] = Float.valueOf(this.ctrl2Y + ShapeCanvas.getOffsetY());
         formatArguments[6] = Float.valueOf(this.endX + ShapeCanvas.getOffsetX());
         formatArguments[7] = Float.valueOf(this.endY + ShapeCanvas.getOffsetY());

         formatString = String.format(formatString, formatArguments);
      }

      // Decimal commas from the locale become points, then '#' becomes the separator.
      return formatString.replace(',', '.').replace('#', ',');
   }

   @Override
   public void rotateAround(double angle, PointF origin) {
      PointF start = new PointF(this.startX, this.startY);
      PointF ctrl1 = new PointF(this.ctrl1X, this.ctrl1Y);
      PointF ctrl2 = new PointF(this.ctrl2X, this.ctrl2Y);
      PointF end = new PointF(this.endX, this.endY);
      start = PointMath.rotateAround(start, origin, angle);
      this.startX = start.x;
      this.startY = start.y;
      ctrl1 = PointMath.rotateAround(ctrl1, origin, angle);
      this.ctrl1X = ctrl1.x;
      this.ctrl1Y = ctrl1.y;
      ctrl2 = PointMath.rotateAround(ctrl2, origin, angle);
      this.ctrl2X = ctrl2.x;
      this.ctrl2Y = ctrl2.y;
      end = PointMath.rotateAround(end, origin, angle);
      this.endX = end.x;
      this.endY = end.y;
   }

   @Override
   public void shiftY(float shiftDistance) {
      this.startY += shiftDistance;
      this.ctrl1Y += shiftDistance;
      this.ctrl2Y += shiftDistance;
      this.endY += shiftDistance;
   }

   @Override
   public void setBounds(float minX, float minY, float maxX, float maxY) {
   }

   public void setValues(boolean mirror, float startX, float startY, float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float endX, float endY) {
      this.mirrored = mirror;
      this.startX = startX;
      this.startY = startY;
      this.ctrl1X = ctrl1X;
      this.ctrl1Y = ctrl1Y;
      this.ctrl2X = ctrl2X;
      this.ctrl2Y = ctrl2Y;
      this.endX = endX;
      this.endY = endY;
   }

   @Override
   public void flipY() {
      this.startY *= -1.0F;
      this.ctrl1Y *= -1.0F;
      this.ctrl2Y *= -1.0F;
      this.endY *= -1.0F;
   }

   @Override
   public void shiftX(float shiftDistance) {
      this.startX += shiftDistance;
      this.ctrl1X += shiftDistance;
      this.ctrl2X += shiftDistance;
      this.endX += shiftDistance;
   }

   public void rebuildBytes() {
      BigDecimal rounded = (new BigDecimal(this.startX + ShapeCanvas.getOffsetX())).setScale(2, RoundingMode.HALF_UP);
      float startX = rounded.floatValue();
      rounded = (new BigDecimal(this.startY + ShapeCanvas.getOffsetY()))
              .setScale(2, RoundingMode.HALF_UP);
      float startY = rounded.floatValue();
      rounded = (new BigDecimal(this.ctrl1X + ShapeCanvas.getOffsetX()))
              .setScale(2, RoundingMode.HALF_UP);
      float ctrl1X = rounded.floatValue();
      rounded = (new BigDecimal(this.ctrl1Y + ShapeCanvas.getOffsetY()))
              .setScale(2, RoundingMode.HALF_UP);
      float ctrl1Y = rounded.floatValue();
      rounded = (new BigDecimal(this.ctrl2X + ShapeCanvas.getOffsetX()))
              .setScale(2, RoundingMode.HALF_UP);
      float ctrl2X = rounded.floatValue();
      rounded = (new BigDecimal(this.ctrl2Y + ShapeCanvas.getOffsetY()))
              .setScale(2, RoundingMode.HALF_UP);
      float ctrl2Y = rounded.floatValue();
      rounded = (new BigDecimal(this.endX + ShapeCanvas.getOffsetX()))
              .setScale(2, RoundingMode.HALF_UP);
      float endX = rounded.floatValue();
      rounded = (new BigDecimal(this.endY + ShapeCanvas.getOffsetY()))
              .setScale(2, RoundingMode.HALF_UP);
      float endY = rounded.floatValue();
      PointF startF = new PointF(startX, startY);
      PointF ctrl1F = new PointF(ctrl1X, ctrl1Y);
      PointF ctrl2F = new PointF(ctrl2X, ctrl2Y);
      PointF endF = new PointF(endX, endY);
      this.bytes = this.encodeSegments(startF, ctrl1F, ctrl2F, endF);
   }

   @Override
   public void flipX() {
      this.startX *= -1.0F;
      this.ctrl1X *= -1.0F;
      this.ctrl2X *= -1.0F;
      this.endX *= -1.0F;
   }

   public List<Byte> getBytes() {
      return this.bytes;
   }

   public float getEndX() {
      return this.endX;
   }

   public float getEndY() {
      return this.endY;
   }

   public List<PointF> getPoints() {
      return this.points;
   }

   public float getStartX() {
      return this.startX;
   }

   public float getStartY() {
      return this.startY;
   }

   public float getRoundedEndX() {
      return (float) (Math.round((this.endX + ShapeCanvas.getOffsetX()) * 100.0D) / 100.0D);
   }

   public float getCtrl1X() {
      return this.ctrl1X;
   }

   public float getCtrl2X() {
      return this.ctrl2X;
   }

   public float getRoundedEndY() {
      return (float)(Math.round((this.endY + ShapeCanvas.getOffsetY()) * 100.0D) / 100.0D);
   }

   public float getCtrl1Y() {
      return this.ctrl1Y;
   }

   public float getCtrl2Y() {
      return this.ctrl2Y;
   }
}
