package unnamed;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class RadialGradientPaint implements Paint {

	// The parameters of the gradient
	private Point2D center;
	private Point2D radiusPoint;
	private Color innerColor;
	private Color outerColor;

	// Create a radial gradient, given its centre, a radius vector and
	// the colours at the centre and at the radius
	public RadialGradientPaint(double centerX, double centerY,
			Color innerColor, Point2D radiusPoint, Color endColour) {
		// A zero-length radius is rejected because the paint context divides by this length.
		if (radiusPoint.distance(0, 0) <= 0)
			throw new IllegalArgumentException("Radius must be greater than 0.");
		this.center = new Point2D.Double(centerX, centerY);
		this.innerColor = innerColor;
		this.radiusPoint = radiusPoint;
		this.outerColor = endColour;
	}

	// Create the context object with the current transform and point
	public final PaintContext createContext(ColorModel colorModel,
			Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		// Transform the parameters to account for the graphics transform
		Point2D center2 = xform.transform(center, null);
		// deltaTransform skips translation, because radiusPoint is a direction and length rather
		// than a position; only scale, rotation and shear apply.
		Point2D radiusPoint2 = xform.deltaTransform(radiusPoint, null);

		// Create the context
		return new GradientPaintContext(center2, innerColor, radiusPoint2,
				outerColor);
	}

	public final int getTransparency() {
		// Alphas lie in 0..255, so their bitwise AND equals 0xff only when both are 255.
		if (((innerColor.getAlpha() & outerColor.getAlpha()) == 0xff))
			return OPAQUE;
		else
			return TRANSLUCENT;
	}
}
