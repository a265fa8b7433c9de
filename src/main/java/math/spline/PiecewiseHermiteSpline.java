/*
 * Builds a 2D path from timed points and samples it by time, where each span between consecutive
 * times is either a straight line or a quarter-ellipse arc. The constructor turns per-span mode
 * codes into CurveSegment objects, and each arc precomputes a lookup that spaces its angle so
 * equal time steps cover roughly equal arc length. Every query clamps the time to the first and
 * last knot, picks the first segment whose end time is not before it, and reads that segment. Arc
 * queries call updateTrig, which stores sinT and cosT on the segment, before reading those fields,
 * so a segment keeps the last sampled angle between calls.
 */
package math.spline;

import java.util.Arrays;

public class PiecewiseHermiteSpline extends Spline {
   /**
    * The constructor's own array; segment i spans times[i] to times[i+1], so at least two times
    * are needed, and modes needs one entry per segment and points one per time.
    */
   public final double[] knots;
   public CurveSegment[] segments;

   public PiecewiseHermiteSpline(int[] modes, double[] times, double[][] points) {
      this.knots = times;
      this.segments = new CurveSegment[times.length - 1];
      // mode 0 is a straight line, 1 and 2 are arcs of either direction, 3 flips the previous arc direction;
      // any other value reuses the previous segment's mode
      int arcMode = 1;
      // Starting at 1 means a first segment whose code is outside 0-3 becomes a reversed arc (mode
      // 1).
      int segmentMode = 1;

      for(int index = 0; index < this.segments.length; ++index) {
         int mode = modes[index];
         if (mode != 0) {
            if (mode != 1) {
               if (mode != 2) {
                  // Example: codes {1, 3, 0, 3} give segment modes 1, 2, 3, 1, because the line in
                  // between leaves arcMode at 2 for the last toggle.
                  if (mode == 3) {
                     if (arcMode != 1) {
                        arcMode = 1;
                     } else {
                        arcMode = 2;
                     }

                     segmentMode = arcMode;
                  }
               } else {
                  arcMode = 2;
                  segmentMode = arcMode;
               }
            } else {
               arcMode = 1;
               segmentMode = arcMode;
            }
         } else {
            // Code 0 maps to CurveSegment mode 3, the line, and leaves arcMode as it was.
            segmentMode = 3;
         }

         int next = index + 1;
         // Each points entry is read as {x, y}.
         this.segments[index] = new CurveSegment(segmentMode, times[index], times[next], points[index][0], points[index][1], points[next][0], points[next][1]);
      }

   }

   @Override
   public double evaluate(double time, int axis) {
      CurveSegment[] all = this.segments;
      // A NaN time fails every comparison here and in the loop, so it reaches the NaN return.
      if (time < all[0].x0) {
         time = all[0].x0;
      } else if (time > all[all.length - 1].x1) {
         all = this.segments;
         time = all[all.length - 1].x1;
      }

      for(int index = 0; index < this.segments.length; ++index) {
         // The first segment with x1 >= time wins, so a time exactly on a shared knot uses the
         // earlier segment.
         if (time <= this.segments[index].x1) {
            if (this.segments[index].linear) {
               return axis == 0 ? this.segments[index].xAt(time) : this.segments[index].yAt(time);
            }

            // Must run before xPos and yPos, which read the sinT and cosT it stores.
            this.segments[index].updateTrig(time);
            return axis == 0 ? this.segments[index].xPos() : this.segments[index].yPos();
         }
      }

      return Double.NaN;
   }

   @Override
   public void evaluateFloat(double time, float[] out) {
      CurveSegment[] all = this.segments;
      if (time < all[0].x0) {
         time = all[0].x0;
      } else {
         all = this.segments;
         if (time > all[all.length - 1].x1) {
            all = this.segments;
            time = all[all.length - 1].x1;
         }
      }

      for(int index = 0; index < this.segments.length; ++index) {
         if (time <= this.segments[index].x1) {
            if (this.segments[index].linear) {
               out[0] = (float)this.segments[index].xAt(time);
               out[1] = (float)this.segments[index].yAt(time);
            } else {
               this.segments[index].updateTrig(time);
               out[0] = (float)this.segments[index].xPos();
               out[1] = (float)this.segments[index].yPos();
            }
            break;
         }
      }

   }

   @Override
   public void evaluateWithDerivative(double time, double[] out) {
      CurveSegment[] all = this.segments;
      if (time < all[0].x0) {
         time = all[0].x0;
      }

      all = this.segments;
      if (time > all[all.length - 1].x1) {
         all = this.segments;
         time = all[all.length - 1].x1;
      }

      for(int index = 0; index < this.segments.length; ++index) {
         if (time <= this.segments[index].x1) {
            if (this.segments[index].linear) {
               out[0] = this.segments[index].xAt(time);
               out[1] = this.segments[index].yAt(time);
            } else {
               this.segments[index].updateTrig(time);
               out[0] = this.segments[index].xPos();
               out[1] = this.segments[index].yPos();
            }
            break;
         }
      }

   }

   @Override
   public double[] getKnots() {
      // Returns the array passed in; editing it does not rebuild the segments.
      return this.knots;
   }

   @Override
   public void normal(double time, double[] out) {
      CurveSegment[] all = this.segments;
      if (time < all[0].x0) {
         time = all[0].x0;
      } else {
         all = this.segments;
         if (time > all[all.length - 1].x1) {
            all = this.segments;
            time = all[all.length - 1].x1;
         }
      }

      for(int index = 0; index < this.segments.length; ++index) {
         if (time <= this.segments[index].x1) {
            if (this.segments[index].linear) {
               out[0] = this.segments[index].baseX;
               out[1] = this.segments[index].baseY;
            } else {
               this.segments[index].updateTrig(time);
               CurveSegment segment = this.segments[index];
               double dx = segment.dxScale * segment.cosT;
               double dy = -segment.dyScale * segment.sinT;
               double scale = segment.lengthScale / Math.hypot(dx, dy);
               out[0] = (segment.reversed ? -dx : dx) * scale;
               CurveSegment sameSegment = this.segments[index];
               double dx2 = sameSegment.dxScale * sameSegment.cosT;
               double dy2 = -sameSegment.dyScale * sameSegment.sinT;
               double scale2 = sameSegment.lengthScale / Math.hypot(dx2, dy2);
               out[1] = sameSegment.reversed ? -dy2 * scale2 : dy2 * scale2;
            }
            break;
         }
      }

   }

   public static class CurveSegment {
      // cumulative arc length over a quarter ellipse, shared by all segments and rebuilt by each arc
      public static double[] arcLengthTable = new double[91];
      public double arcLength;
      /**
       * For an arc, the ellipse centre, (startX, endY) or (endX, startY) when reversed; for a
       * line, the x displacement per time unit, which normal returns as is.
       */
      public double baseX;
      public double baseY;
      public double cosT;
      /**
       * Signed ellipse radii: dx and -dy, or -dx and dy when reversed.
       */
      public double dxScale;
      public double dyScale;
      public double endX;
      public double endY;
      public double invSpan;
      public boolean linear = false;
      /**
       * Path length divided by the span's duration, used as the magnitude in normal.
       */
      public double lengthScale;
      // maps an even progress step to the matching fraction of the quarter turn
      public double[] lookup;
      public boolean reversed;
      public double sinT;
      public double startX;
      public double startY;
      public double x0;
      public double x1;

      public CurveSegment(int mode, double x0, double x1, double startX, double startY, double endX, double endY) {
         this.reversed = mode == 1;
         this.x0 = x0;
         this.x1 = x1;
         this.invSpan = 1.0D / (x1 - x0);
         if (3 == mode) {
            this.linear = true;
         }

         double dx = endX - startX;
         double dy = endY - startY;
         // A span with |dx| or |dy| below 0.001 becomes a line even in an arc mode.
         if (!this.linear && !(Math.abs(dx) < 0.001D) && !(Math.abs(dy) < 0.001D)) {
            this.lookup = new double[101];
            boolean flip = this.reversed;
            this.dxScale = (flip ? -1 : 1) * dx;
            this.dyScale = dy * (flip ? 1 : -1);
            // Check for mode 2: angle 0 gives (startX, endY - dy), the start, and pi/2 gives
            // (startX + dx, endY), the end.
            this.baseX = flip ? endX : startX;
            this.baseY = flip ? startY : endY;
            double yRange = startY - endY;
            double total = 0.0D;
            double prevX = 0.0D;
            double prevY = 0.0D;

            // Samples the arc at each whole degree and stores cumulative chord length; entry 0 is
            // never written and stays 0.
            for(int step = 0; step < arcLengthTable.length; ++step) {
               double angle = Math.toRadians(step * 90.0D / (arcLengthTable.length - 1));
               double sin = Math.sin(angle);
               double cos = Math.cos(angle);
               double pointX = sin * dx;
               double pointY = cos * yRange;
               if (step > 0) {
                  total += Math.hypot(pointX - prevX, pointY - prevY);
                  arcLengthTable[step] = total;
               }

               prevY = pointY;
               prevX = pointX;
            }

            this.arcLength = total;

            // Normalising makes the table rise from 0 to 1, the sorted order binarySearch needs.
            for(int step = 0; step < arcLengthTable.length; ++step) {
               arcLengthTable[step] /= total;
            }

            for(int entry = 0; entry < this.lookup.length; ++entry) {
               double fraction = (double)entry / (this.lookup.length - 1);
               int found = Arrays.binarySearch(arcLengthTable, fraction);
               if (found >= 0) {
                  this.lookup[entry] = (double)found / (arcLengthTable.length - 1);
               } else if (found == -1) {
                  this.lookup[entry] = 0.0D;
               } else {
                  // insertion is the insertion point plus one, so lower and insertion - 1 bracket
                  // the fraction; e.g. 0.5 between table[44] = 0.49 and table[45] = 0.51 gives
                  // (0.5 + 44) / 90 ≈ 0.494.
                  int insertion = -found;
                  int lower = insertion - 2;
                  this.lookup[entry] = ((fraction - arcLengthTable[lower]) / (arcLengthTable[insertion - 1] - arcLengthTable[lower]) + lower) / (arcLengthTable.length - 1);
               }
            }

            this.lengthScale = this.arcLength * this.invSpan;
         } else {
            this.linear = true;
            this.startX = startX;
            this.endX = endX;
            this.startY = startY;
            this.endY = endY;
            double length = Math.hypot(dy, dx);
            this.arcLength = length;
            this.lengthScale = length * this.invSpan;
            this.baseX = dx / (this.x1 - this.x0);
            this.baseY = dy / (this.x1 - this.x0);
         }

      }

      public double xAt(double time) {
         double progress = (time - this.x0) * this.invSpan;
         double start = this.startX;
         return start + progress * (this.endX - start);
      }

      public double yAt(double time) {
         double progress = (time - this.x0) * this.invSpan;
         double start = this.startY;
         return start + progress * (this.endY - start);
      }

      public double xPos() {
         return this.baseX + this.dxScale * this.sinT;
      }

      public double yPos() {
         return this.baseY + this.dyScale * this.cosT;
      }

      public void updateTrig(double time) {
         // Reversed arcs count progress from x1, so their angle goes from pi/2 at x0 down to 0 at
         // x1.
         double progress = (this.reversed ? this.x1 - time : time - this.x0) * this.invSpan;
         double eased = 0.0D;
         if (!(progress <= 0.0D)) {
            eased = 1.0D;
            if (!(progress >= 1.0D)) {
               double[] table = this.lookup;
               // E.g. progress 0.255 gives position 25.5, halfway between lookup[25] and
               // lookup[26]; progress below 1 keeps index + 1 at most 100.
               double position = progress * (table.length - 1);
               int index = (int)position;
               eased = (table[index + 1] - table[index]) * (position - index) + table[index];
            }
         }

         double angle = eased * (Math.PI / 2D);
         this.sinT = Math.sin(angle);
         this.cosT = Math.cos(angle);
      }
   }
}
