/*
 * Displacement-warp brush over a thumbnail-sized image. Each dab adds a radial falloff of the drag
 * vector into two shared double buffers, one for x offsets and one for y offsets. Every pixel
 * under the dab with a nonzero offset is then resampled from intBuffers[0] at its displaced
 * position by bilinear blending and written to images[0]. strokeMirrored repeats the dab reflected
 * across the width and/or height, as item.params select, and can negate the matching drag
 * component. Offsets keep adding up across calls, so the buffers hold the total warp, which
 * warpAll reapplies to every displaced pixel.
 */
package unnamed;

final class WarpBrush implements SizePresets {

  public static void strokeMirrored(
      
      AnimatedTile item, int x, int y,
      int dx,
      int dy) {
    
    int nx = x;
    int ny = y;
    int mirrorDx = dx;
    int mirrorDy = dy;
    // Radius is margins[0] unless the item's radius is locked, in which case item.radius is used.
    int radius = margins[0];

    if (item.radiusLocked)
      radius = item.radius;

    // With neither mirror flag on, only the original point is stamped.
    if (item.params[0]==0 && item.params[2]==0) {

      // draw center only
      stampDab(item.brushType, radius, x, y, dx, dy);

    } else {

      // draw x axis
      if (item.params[0]==1) {
        for (int c=0; c<2; c++) {
          if (c==1) {
            // The mirror is the width minus x, so for a width of 100, a dab at x 30 is repeated at
            // x 70.
            nx = thumbSizeData[0] - nx;
            if (item.params[1]==1)
              mirrorDx = -mirrorDx;
          }
          // A negative x, whether original or mirrored, returns from the whole method, so the y
          // pass below is skipped too.
          if (nx<0)
            return;
          stampDab(item.brushType, radius, nx, y, mirrorDx, dy);
        }
      }

      // draw y axis
      if (item.params[2]==1) {
        // With both axes on, the x pass has stamped row y at x and at the mirrored x, so this pass
        // adds the mirrored row at both.
        for (int c=0; c<2; c++) {
          if (c==1) {
            ny = thumbSizeData[1] - ny;
            if (item.params[3]==1)
              mirrorDy = -mirrorDy;
          }
          // Here a negative y only ends this loop, unlike the x pass, which returns.
          if (ny<0)
            break;
          // With only the y axis on, pass 0 stamps the original point (nx still equals x) and pass
          // 1 stamps the mirrored row. With both axes on, pass 0 stamps nothing, because the x
          // pass already drew row y.
          if (item.params[0]==1 && c==1)
            stampDab(item.brushType, radius, x, ny, dx, mirrorDy);
          if (item.params[0]==0 || c==1)
            stampDab(item.brushType, radius, nx, ny, mirrorDx, mirrorDy);
        }
      }

    }

  }


  private static void stampDab(
      
      int distType, int radius, int x,
      int y,
      int dx,
      int dy) {

    // Any brush type above 1 is treated as 1, so only type 0 gets the flattened falloff.
    if (distType>1)
      distType = 1;

    accumulateDisplacement(distType, radius, x, y, dx, dy);
    
    // The shared clipRect spans the same square, from x minus radius up to but not including x
    // plus radius, that the accumulation just covered.
    clipRect.setBounds(x - radius, y - radius, radius * 2, radius * 2);
    
    int startX = clipRect.x;
    int startY = clipRect.y;

    if (startX<0)
      startX = 0;
    if (startY<0)
      startY = 0;

    // Only the left and top are clamped to 0; the right and bottom are cut off by the image size
    // in the loop tests.
    for (int c = startX; c<thumbSizeData[0] && c<clipRect.x + clipRect.width; c++) {
      
      for (int d = startY; d<thumbSizeData[1] && d<clipRect.y + clipRect.height; d++) {

        int flatIndex = d * thumbSizeData[0] + c;
        
        // Pixels whose total offset is zero are left unchanged, which also skips square corners
        // beyond the radius unless earlier dabs displaced them.
        if (doubleBuffers[0][flatIndex]!=0 || doubleBuffers[1][flatIndex]!=0)
          warpPixel(flatIndex, c, d);
      
      }
      
    }

  }


  protected static void accumulateDisplacement(
      
      int distType, int radius, int x,
      int y,
      int dx,
      int dy) {
    
    int startX = x - radius;
    int startY = y - radius;

    if (startX<0)
      startX = 0;
    
    if (startY<0)
      startY = 0;

    for (int c = startX; c<thumbSizeData[0] && c<x + radius; c++) {
      
      for (int d = startY; d<thumbSizeData[1] && d<y + radius; d++) {

        int flatIndex = d * thumbSizeData[0] + c;
        double radial;
        double a = Math.pow(c - x, 2) + Math.pow(d - y, 2);

        a = Math.sqrt(a);
        radial = a / radius;

        // For a radius of 10, a point 5 away has a radial of 0.5 and gains half of dx and dy. Type
        // 0 raises any radial under 0.9 to 0.9, so every point within 9 pixels gains only a tenth.
        if (radial<1) {
          
          // soften the radial falloff slightly
          if (distType==0 && radial<0.9)
            radial = 0.9;
          
          // The offsets accumulate, so repeated dabs on one spot keep adding to the offset.
          doubleBuffers[0][flatIndex] += (1 - radial) * dx;
          doubleBuffers[1][flatIndex] += (1 - radial) * dy;
          
        }
        
      }
      
    }

  }


  private static void warpPixel(
      
      int flatIndex, int x, int y) {
    
    double dx = doubleBuffers[0][flatIndex];
    double dy = doubleBuffers[1][flatIndex];

    // fractional parts of the source position
    double fx;
    double fy;
    
    int x0;
    int y0;

    // The stored offset is relative, so adding the pixel's own position gives the source point to
    // sample.
    dx += x;
    dy += y;

    // Clamping to width minus 2 and height minus 2 keeps x0 + 1 and y0 + 1 inside the image for
    // the four samples below.
    if (dx>thumbSizeData[0] - 2)
      dx = thumbSizeData[0] - 2;
    if (dx<0)
      dx = 0;
    if (dy>thumbSizeData[1] - 2)
      dy = thumbSizeData[1] - 2;
    if (dy<0)
      dy = 0;

    x0 = (int) dx;
    y0 = (int) dy;
    fx = dx - x0;
    fy = dy - y0;

    int[] pix = new int[4];
    int[] a = new int[4];
    int[] r = new int[4];
    int[] g = new int[4];
    int[] b = new int[4];
    int c;

    // Samples 0 and 1 are the left column (top, bottom) and samples 2 and 3 the right column,
    // matching the fy and fx weights. For example, with fx 0.25 and fy 0.5, samples 0 and 1 each
    // weigh 0.375 and samples 2 and 3 each weigh 0.125.
    pix[0] = intBuffers[0][y0 * thumbSizeData[0] + x0];
    pix[1] = intBuffers[0][(y0 + 1) * thumbSizeData[0] + x0];
    pix[2] = intBuffers[0][(y0) * thumbSizeData[0] + x0 + 1];
    pix[3] = intBuffers[0][(y0 + 1) * thumbSizeData[0] + x0 + 1];

    for (c=0; c<4; c++) {
      // Colour channels keep their bit positions, so the blend weights apply without shifting;
      // alpha is taken down to 0..255, as in its top bits it would blend as a signed value.
      a[c] = pix[c] >>> 24;
      r[c] = pix[c] & 0x00FF0000;
      g[c] = pix[c] & 0x0000FF00;
      b[c] = pix[c] & 0x000000FF;
    }

    double ca = (a[0] * (1 - fy) + a[1] * fy) * (1 - fx) 
    + (a[2] * (1 - fy) + a[3] * fy) * fx;
    double cr = (r[0] * (1 - fy) + r[1] * fy) * (1 - fx) 
    + (r[2] * (1 - fy) + r[3] * fy) * fx;
    double cg = (g[0] * (1 - fy) + g[1] * fy) * (1 - fx) 
    + (g[2] * (1 - fy) + g[3] * fy) * fx;
    double cb = (b[0] * (1 - fy) + b[1] * fy) * (1 - fx) 
    + (b[2] * (1 - fy) + b[3] * fy) * fx;
    // Truncating and then masking keeps each blended channel in its own bits; a blended red can
    // spill below bit 16, and the mask drops those bits.
    ca = (int) ca;
    cr = (int) cr;
    cg = (int) cg;
    cb = (int) cb;
    a[0] = (int) ca;
    a[0] = a[0] << 24;
    r[0] = (int) cr;
    r[0] = r[0] & 0x00FF0000;
    g[0] = (int) cg;
    g[0] = g[0] & 0x0000FF00;
    b[0] = (int) cb;
    b[0] = b[0] & 0x000000FF;
    // After masking, the channels occupy separate bits, so adding them acts as a bitwise or. The
    // result goes to the destination pixel, not to the sampled source.
    c = a[0] + r[0] + g[0] + b[0];
    images[0].setRGB(x, y, c);

  }


  /**
   * Reapplies the accumulated offsets over the whole image, column by column, touching only
   * displaced pixels.
   */
  public static void warpAll() {
    
    for (int c=0; c<thumbSizeData[0]; c++)
      for (int d=0; d<thumbSizeData[1]; d++) {
        int flatIndex = d * thumbSizeData[0] + c;
        if (doubleBuffers[0][flatIndex]!=0 || doubleBuffers[1][flatIndex]!=0)
          warpPixel(flatIndex, c, d);
      }
    
  }

}
