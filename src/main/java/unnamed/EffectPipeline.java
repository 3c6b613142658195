/*
 * Records pixel effects as type codes with parameter lists and applies them in place to an ARGB
 * int array. Each add method appends one entry through addEntry, which grows the two parallel
 * arrays. applyOperations replays either only the newest entry or all entries in order, depending
 * on replayMode, and dispatches on the type code to a per-pixel loop. Blend entries also draw an
 * object into a render sink over the target rectangle, pass a row buffer to the sink row by row,
 * and combine each buffer value with the matching pixel.
 */
package unnamed;

public class EffectPipeline {

   /**
    * Parallel to params: entry k has type code types[k] and parameters params[k]; only the first
    * count slots hold entries.
    */
   private int[] types;
   private ParamList[] params;
   private int count;
   /**
    * 0 replays only the newest entry; any other value replays every entry in insertion order.
    */
   private int replayMode;

   public EffectPipeline() {
      // Starts with room for one entry; addEntry doubles capacity as needed.
      this.types = new int[1];
      this.params = new ParamList[1];
      this.count = 0;
      this.replayMode = 0;
   }

   public int getSize() {
      return this.count;
   }

   public void setReplayMode(int i) {
      this.replayMode = i;
   }

   public void addGrayscale() {
      // Grayscale needs no parameters, so its entry carries a null list.
      this.addEntry((int)20, (ParamList)null);
   }

   public void addAlpha(int i) {
      // The factor is stored scaled by 100000, so 50000 later halves each pixel's alpha.
      Object[] object = new Object[]{new Integer(i)};
      this.addEntry((int)6, new ParamList(object));
   }

   public void addColorShift(int i, int i0) {
      // Both colors keep only their RGB bits; any alpha byte is dropped.
      i &= 16777215;
      i0 &= 16777215;
      Object[] object = new Object[]{new Integer(i), new Integer(i0)};
      this.addEntry((int)15, new ParamList(object));
   }

   public void addColorKey(int i, int i0, boolean flag) {
      // Parameters are the key color, the replacement color, and whether alpha takes part in the
      // match.
      Object[] object = new Object[]{new Integer(i), new Integer(i0), new Boolean(flag)};
      this.addEntry((int)12, new ParamList(object));
   }

   public void addPipeline(EffectPipeline effectpipeline0) {
      Object[] object0 = new Object[]{effectpipeline0};
      this.addEntry((int)14, new ParamList(object0));
   }

   public void addEffect(int i, BitTable bittable0) {
      // Stores the blend mode and the object that blendWith later draws into the sink.
      Object[] object = new Object[]{new Integer(i), bittable0};
      this.addEntry((int)18, new ParamList(object));
   }

   /**
    * ai is changed in place; the sink, rect and renderer matter only to blend entries.
    */
   public void applyOperations(int[] ai, RenderSink rendersink0, InclusiveRect rect20, BaseShapeRenderer baseshaperenderer0) {
      // With no entries the pixels are left unchanged.
      if(this.count > 0) {
         // In replay mode 0 only the most recently added effect is applied.
         for(int i = this.replayMode == 0?this.count - 1:0; i < this.count; ++i) {
            // Type codes without a case, including 14 from addPipeline, leave the pixels as they
            // are.
            switch(this.types[i]) {
            case 6:
               this.applyAlpha(ai, (float)((Integer)this.params[i].values[0]).intValue() / 100000.0F);
               break;
            case 12:
               ParamList avx0 = this.params[i];
               this.colorKey(ai, ((Integer)avx0.values[0]).intValue(), ((Integer)avx0.values[1]).intValue(), ((Boolean)avx0.values[2]).booleanValue());
               break;
            case 15:
               ParamList avx2 = this.params[i];
               this.colorShift(ai, ((Integer)avx2.values[0]).intValue(), ((Integer)avx2.values[1]).intValue());
               break;
            case 18:
               // Blend entries need a sink to draw into; with a null sink they are skipped.
               if(rendersink0 != null) {
                  ParamList avx3 = this.params[i];
                  BitTable bittable0 = (BitTable)avx3.values[1];
                  this.blendWith(ai, rendersink0, rect20, baseshaperenderer0, ((Integer)avx3.values[0]).intValue(), bittable0);
               }
               break;
            case 20:
               this.grayscale(ai);
            }
         }
      }

   }

   private void applyAlpha(int[] ai, float i) {
      // A factor of exactly 1 would leave every alpha as it is, so the loop is skipped.
      if(i != 1.0F) {
         int i0 = ai.length;

         for(int i1 = 0; i1 < i0; ++i1) {
            int i2 = ai[i1];
            int i3 = (-16777216 & i2) >>> 24;
            int i4 = (int)(i * (float)i3);
            // Factors above 1 can overshoot, e.g. alpha 200 times 1.5 gives 300, which is clamped
            // to 255.
            if(i4 > 255) {
               i4 = 255;
            }

            // Only the alpha byte changes; the RGB bits are kept.
            ai[i1] = i4 << 24 | 16777215 & i2;
         }
      }

   }

   private void grayscale(int[] ai) {
      int i = ai.length;

      for(int i0 = 0; i0 < i; ++i0) {
         int i1 = ai[i0];
         int i2 = (16711680 & i1) >> 16;
         int i3 = (65280 & i1) >> 8;
         int i4 = 255 & i1;
         // The three weights sum to about 1/255, so multiplying by 255 gives a 0-255 luminance
         // with weights near 0.21, 0.71 and 0.08; e.g. pure red 255 gives 53. Alpha is kept.
         int i5 = (int)(((float)i2 * 0.000815686F + (float)i3 * 0.002801961F + (float)i4 * 0.000303922F) * 255.0F);
         ai[i0] = -16777216 & i1 | i5 << 16 | i5 << 8 | i5;
      }

   }

   private void colorShift(int[] ai, int i, int i0) {
      int i1 = ai.length;
      // Per-channel differences between the target color i0 and the base color i, later scaled by
      // each pixel's luminance.
      int i2 = (16711680 & i0) >> 16;
      int i3 = (65280 & i0) >> 8;
      int i4 = 255 & i0;
      int i5 = (16711680 & i) >> 16;
      int i6 = (65280 & i) >> 8;
      int i7 = 255 & i;
      int i8 = i2 - i5;
      int i9 = i3 - i6;
      int i10 = i4 - i7;

      for(int i11 = 0; i11 < i1; ++i11) {
         int i12 = ai[i11];
         float i13 = (float)((16711680 & i12) >> 16) * 0.000815686F + (float)((65280 & i12) >> 8) * 0.002801961F + (float)(255 & i12) * 0.000303922F;
         // The weights sum slightly above 1/255, so white can come out just over 1; clamping keeps
         // white at exactly the target color.
         if(i13 > 1.0F) {
            i13 = 1.0F;
         }

         // Each channel becomes base plus difference times luminance, so black pixels take color i
         // and white pixels color i0; e.g. base 0x000000, target 0xFFFFFF and luminance 0.5 give
         // 127 per channel.
         ai[i11] = -16777216 & i12 | ((int)((float)i8 * i13) << 16) + i + ((int)((float)i9 * i13) << 8) + (int)((float)i10 * i13);
      }

   }

   private void colorKey(int[] ai, int i, int i0, boolean flag) {
      int i1;
      int i2;
      int i3;
      int i4;
      int i5;
      int i6;
      int i7;
      int i8;
      // With the flag, all four channels including alpha must lie within 16 of the key, and a
      // matching pixel is replaced by i0 in full.
      if(flag) {
         i5 = (-16777216 & i) >>> 24;
         i6 = (16711680 & i) >> 16;
         i7 = (65280 & i) >> 8;
         i8 = 255 & i;

         for(int i9 = 0; i9 < ai.length; ++i9) {
            int i10 = ai[i9];
            int i11 = ((-16777216 & i10) >>> 24) - i5;
            int i12 = ((16711680 & i10) >> 16) - i6;
            int i13 = ((65280 & i10) >> 8) - i7;
            int i14 = (255 & i10) - i8;
            if(i11 <= 16 && i11 >= -16 && i12 <= 16 && i12 >= -16 && i13 <= 16 && i13 >= -16 && i14 <= 16 && i14 >= -16) {
               ai[i9] = i0;
            }
         }
      } else {
         // Without the flag, only RGB is compared and a match keeps its own alpha while taking
         // i0's RGB; e.g. key 0x00FF00 matches pixel 0x0AF00A (differences 10, -15, 10).
         i1 = (16711680 & i) >> 16;
         i2 = (65280 & i) >> 8;
         i3 = 255 & i;

         for(i5 = 0; i5 < ai.length; ++i5) {
            i6 = ai[i5];
            i7 = ((16711680 & i6) >> 16) - i1;
            i8 = ((65280 & i6) >> 8) - i2;
            int i15 = (255 & i6) - i3;
            if(i7 <= 16 && i7 >= -16 && i8 <= 16 && i8 >= -16 && i15 <= 16 && i15>= -16) {
               i4 = (-16777216 & i6) | 16777215 & i0;
               ai[i5] = i4;
            }
         }
      }

   }

   private void multiplyBlend(int[] ai, RenderSink rendersink0, InclusiveRect rect20) {
      // Index i runs row-major across the whole rect, so ai must hold at least width times height
      // pixels; this buffer is reused for every row.
      int[] ai1 = new int[rect20.width()];
      int i = 0;
      int i0 = rect20.top;

      for(int i1 = rect20.height() + i0; i0 < i1; ++i0) {
         rendersink0.writeIntArray(rect20.left, i0, rect20.width(), ai1, 0);
         int i2 = 0;

         for(int i3 = ai1.length; i2 < i3; ++i2) {
            int i4 = ai[i];
            int i5 = i4 >>> 24;
            int i6 = ai1[i2];
            // Alpha combines as a + (255 - a) * b / 255, the same in every blend mode; e.g. 128
            // with 128 gives 191.
            int i7 = (int)((float)(255 - i5) * ((float)(i6 >>> 24) / 255.0F) + (float)i5);
            // Each color channel is pixel times sink value over 255, e.g. 200 and 128 give 100.
            int i8 = (int)((float)(i4 >> 16 & 255) * ((float)(i6 >> 16 & 255) / 255.0F));
            int i9 = (int)((float)(i4 >> 8 & 255) * ((float)(i6 >> 8 & 255) / 255.0F));
            int i10 = (int)((float)(i4 & 255) * ((float)(i6 & 255) / 255.0F));
            ai[i] = i10 | i9 << 8 | i8 << 16 | i7 << 24;
            ++i;
         }
      }

   }

   private void darkenBlend(int[] ai, RenderSink rendersink0, InclusiveRect rect20) {
      int[] ai1 = new int[rect20.width()];
      int i = 0;
      int i0 = rect20.top;

      for(int i1 = rect20.height() + i0; i0 < i1; ++i0) {
         rendersink0.writeIntArray(rect20.left, i0, rect20.width(), ai1, 0);
         int i2 = 0;

         for(int i3 = ai1.length; i2 < i3; ++i2) {
            int i4 = ai[i];
            int i5 = i4 >>> 24;
            int i6 = i4 >> 16 & 255;
            int i7 = i4 >> 8 & 255;
            int i8 = i4 & 255;
            int i9 = ai1[i2];
            int i10 = i9 >> 16 & 255;
            int i11 = i9 >> 8 & 255;
            int i12 = i9 & 255;
            int i13 = (int)((float)(255 - i5) * ((float)(i9 >>> 24) / 255.0F) + (float)i5);
            // Darken keeps the smaller value of each channel pair.
            int i14 = i6 > i10?i10:i6;
            int i15 = i7 > i11?i11:i7;
            int i16 = i8 > i12?i12:i8;
            ai[i] = i16 | i15 << 8 | i14 << 16 | i13 << 24;
            ++i;
         }
      }

   }

   private void lightenBlend(int[] ai, RenderSink rendersink0, InclusiveRect rect20) {
      int[] ai1 = new int[rect20.width()];
      int i = 0;
      int i0 = rect20.top;

      for(int i1 = rect20.height() + i0; i0 < i1; ++i0) {
         rendersink0.writeIntArray(rect20.left, i0, rect20.width(), ai1, 0);
         int i2 = 0;

         for(int i3 = ai1.length; i2 < i3; ++i2) {
            int i4 = ai[i];
            int i5 = i4 >>> 24;
            int i6 = i4 >> 16 & 255;
            int i7 = i4 >> 8 & 255;
            int i8 = i4 & 255;
            int i9 = ai1[i2];
            int i10 = i9 >> 16 & 255;
            int i11 = i9 >> 8 & 255;
            int i12 = i9 & 255;
            int i13 = (int)((float)(255 - i5) * ((float)(i9 >>> 24) / 255.0F) + (float)i5);
            // Lighten keeps the larger value of each channel pair.
            int i14 = i6 >= i10?i6:i10;
            int i15 = i7 >= i11?i7:i11;
            int i16 = i8 >= i12?i8:i12;
            ai[i] = i16 | i15 << 8 | i14 << 16 | i13 << 24;
            ++i;
         }
      }

   }

   private void overlayBlend(int[] ai, RenderSink rendersink0, InclusiveRect rect20) {
      int[] ai1 = new int[rect20.width()];
      int i = 0;
      int i0 = rect20.top;

      for(int i1 = rect20.height() + i0; i0 < i1; ++i0) {
         rendersink0.writeIntArray(rect20.left, i0, rect20.width(), ai1, 0);
         int i2 = 0;

         for(int i3 = ai1.length; i2 < i3; ++i2) {
            int i4 = ai[i];
            int i5 = i4 >>> 24;
            int i6 = ai1[i2];
            int i7 = (int)((float)(255 - i5) * ((float)(i6 >>> 24) / 255.0F) + (float)i5);
            int i8 = i4 >> 16 & 255;
            int i9 = i6 >> 16 & 255;
            // Pixel values up to 127 scale the sink value by v/127 (64 on 200 gives 100); higher
            // values move the sink value toward 255, and 255 always gives 255.
            int i10 = i8 <= 127?(int)((float)i8 / 127.0F * (float)i9):(int)((float)(i8 - 128) / 127.0F * (float)(255 - i9) + (float)i9);
            int i11 = i4 >> 8 & 255;
            int i12 = i6 >> 8 & 255;
            int i13 = i11 <= 127?(int)((float)i11 / 127.0F * (float)i12):(int)((float)(i11 - 128) / 127.0F * (float)(255 - i12) + (float)i12);
            int i14 = i4 & 255;
            int i15 = i6 & 255;
            int i16 = i14 <= 127?(int)((float)i14 / 127.0F * (float)i15):(int)((float)(i14 - 128) / 127.0F * (float)(255 - i15) + (float)i15);
            ai[i] = i16 | i13 << 8 | i10 << 16 | i7 << 24;
            ++i;
         }
      }

   }

   private void screenBlend(int[] ai, RenderSink rendersink0, InclusiveRect rect20) {
      int[] ai1 = new int[rect20.width()];
      int i = 0;
      int i0 = rect20.top;

      for(int i1 = rect20.height() + i0; i0 < i1; ++i0) {
         rendersink0.writeIntArray(rect20.left, i0, rect20.width(), ai1, 0);
         int i2 = 0;

         for(int i3 = ai1.length; i2 < i3; ++i2) {
            int i4 = ai[i];
            int i5 = i4 >>> 24;
            int i6 = ai1[i2];
            int i7 = (int)((float)(255 - i5) * ((float)(i6 >>> 24) / 255.0F) + (float)i5);
            int i8 = i4 >> 16 & 255;
            int i9 = i6 >> 16 & 255;
            // Screen lifts the sink value toward 255 by the pixel's share, e.g. pixel 128 on sink
            // 100 gives 177.
            int i10 = (int)((float)i8 / 255.0F * (float)(255 - i9) + (float)i9);
            int i11 = i4 >> 8 & 255;
            int i12 = i6 >> 8 & 255;
            int i13 = (int)((float)i11 / 255.0F * (float)(255 - i12) + (float)i12);
            int i14 = i4 & 255;
            int i15 = i6 & 255;
            int i16 = (int)((float)i14 / 255.0F * (float)(255 - i15) + (float)i15);
            ai[i] = i16 | i13 << 8 | i10 << 16 | i7 << 24;
            ++i;
         }
      }

   }

   // Blend modes: 0 multiply, 1 lighten, 2 darken, 3 overlay, 4 screen.
   private void blendWith(int[] ai, RenderSink rendersink0, InclusiveRect rect20, BaseShapeRenderer baseshaperenderer0, int i, BitTable bittable0) {
      bittable0.setIntValue(27, 0, 0);
      // The value from getCapacity is saved, 16777215 is passed to skipInt while the quad is
      // written, and the saved value is passed back afterwards.
      int i0 = rendersink0.getCapacity();
      rendersink0.skipInt(16777215);
      int i1 = rect20.left;
      int i2 = 16;
      // Coordinates and sizes are shifted left by 16 before the quad is written, e.g. left 3
      // becomes 196608.
      int i3 = i1 << i2;
      int i4 = rect20.top;
      int i5 = i4 << i2;
      int i6 = rect20.width();
      int i7 = i6 << i2;
      int i8 = rect20.height();
      int i9 = i8 << i2;
      rendersink0.writeQuad(i3, i5, i7, i9);
      rendersink0.skipInt(i0);
      // Blending runs only when the renderer reports success; an unlisted mode leaves the pixels
      // unchanged.
      if(baseshaperenderer0.renderObject(bittable0)) {
         switch(i) {
         case 0:
            this.multiplyBlend(ai, rendersink0, rect20);
            break;
         case 1:
            this.lightenBlend(ai, rendersink0, rect20);
            break;
         case 2:
            this.darkenBlend(ai, rendersink0, rect20);
            break;
         case 3:
            this.overlayBlend(ai, rendersink0, rect20);
            break;
         case 4:
            this.screenBlend(ai, rendersink0, rect20);
         }
      }

   }

   public void addEntry(int i, ParamList avx0) {
      // When full, both arrays double together (1, 2, 4, ...) so they always stay the same length.
      if(this.count == this.types.length) {
         int[] i0 = new int[this.types.length << 1];
         ParamList[] avx1 = new ParamList[i0.length];
         System.arraycopy(this.types, 0, i0, 0, this.types.length);
         System.arraycopy(this.params, 0, avx1, 0, this.params.length);
         this.types = i0;
         this.params = avx1;
      }

      this.types[this.count] = i;
      this.params[this.count] = avx0;
      ++this.count;
   }
}
