/**
 * Pairs an object-list position with a chosen JPEG quality, -1 unset.
 */
public class SWFImageDescription {
  int index = -1;
  int jpgQuality = -1;
  public SWFImageDescription(int index) {
    this.index = index;
  }
}
