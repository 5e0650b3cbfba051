/*
 * Maps a filter number from 0 to 15 to one ImageEffects call and returns that call's image.
 * Strength, scale, segments and the work buffer are passed through unchanged. Some pairs of
 * numbers share a routine and differ only in a fixed flag: 7 and 8 slide with 0 and 1, 12 and 13
 * pinch with 1 and 0, and 14 and 15 stretch with 0 and 1. Only the two wave methods and the
 * palette displacement receive mode. Filters 9 and 10 use the input image as its own displacement
 * source.
 */
package unnamed;

import java.awt.image.BufferedImage;

final public class ImageFilterDispatcher implements Drawable {

  public static BufferedImage applyFilter(BufferedImage image, int method, int strength, int scale, int segments, int mode,
      int[] buffer) {
    
    // A method outside 0 to 15 matches no branch, so null is returned.
    BufferedImage holder = null;
    
    if (method==0) holder = ImageEffects.jitter(image, strength, scale, segments, buffer);
    if (method==1) holder = ImageEffects.shearTiles(image, strength, scale, segments, buffer);
    if (method==2) holder = ImageEffects.wobble(image, strength, scale, segments, buffer);
    if (method==3) holder = ImageEffects.waveRows(image, strength, scale, segments, mode, buffer);
    if (method==4) holder = ImageEffects.waveColumns(image, strength, scale, segments, mode, buffer);
    if (method==5) holder = ImageEffects.rippleRows(image, strength, scale, segments, buffer);
    if (method==6) holder = ImageEffects.rippleColumns(image, strength, scale, segments, buffer);
    if (method==7) holder = ImageEffects.slide(image, strength, scale, segments, 0, buffer);
    if (method==8) holder = ImageEffects.slide(image, strength, scale, segments, 1, buffer);
    if (method==9) holder = ImageEffects.displaceByImage(image, image, strength, scale, segments, buffer);
    if (method==10) holder = ImageEffects.displaceByPalette(image, image, strength, scale, segments, mode, buffer);
    if (method==11) holder = ImageEffects.twirl(image, strength, scale, segments, buffer);
    if (method==12) holder = ImageEffects.pinch(image, strength, scale, segments, 1, buffer);
    if (method==13) holder = ImageEffects.pinch(image, strength, scale, segments, 0, buffer);
    if (method==14) holder = ImageEffects.stretchCenter(image, strength, scale, segments, buffer, 0);
    if (method==15) holder = ImageEffects.stretchCenter(image, strength, scale, segments, buffer, 1);
    
    
    return holder;

  }


}
