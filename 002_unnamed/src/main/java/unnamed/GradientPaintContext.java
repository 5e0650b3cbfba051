package unnamed;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class GradientPaintContext implements PaintContext {

	private Point2D center;
	private Point2D radiusVector;
	private Color startColor;
	private Color endColor;

	public GradientPaintContext(Point2D center, Color startColor,
			Point2D radiusVector, Color endColor) {
		this.center = center;
		this.startColor = startColor;
		this.radiusVector = radiusVector;
		this.endColor = endColor;
	}

	public final void dispose() {
	}

	public final ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * t is the pixel's distance from center divided by the length of radiusVector.
	 * With a radius of 50, a pixel 25 away gets t = 0.5, the midpoint colour.
	 * t is clamped to 1, so pixels beyond the radius get endColor.
	 */
	public final Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(
				w, h);
		// Four ints per pixel (R, G, B, A), matching the bands of the default RGB colour model.
		int[] data = new int[w * h * 4];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {

				// Calculate fraction
				double t = this.center.distance(x + i, y + j)
						/ this.radiusVector.distance(0.0, 0.0);
				if (t > 1)
					t = 1;

				// Set pixel colour to gradient color at this point
				data[(j * w + i) * 4] = (int) (startColor.getRed() + t
						* (endColor.getRed() - startColor.getRed()));
				data[(j * w + i) * 4 + 1] = (int) (startColor.getGreen() + t
						* (endColor.getGreen() - startColor.getGreen()));
				data[(j * w + i) * 4 + 2] = (int) (startColor.getBlue() + t
						* (endColor.getBlue() - startColor.getBlue()));
				data[(j * w + i) * 4 + 3] = (int) (startColor.getAlpha() + t
						* (endColor.getAlpha() - startColor.getAlpha()));
			}
		}
		raster.setPixels(0, 0, w, h, data);
		return raster;
	}
}
