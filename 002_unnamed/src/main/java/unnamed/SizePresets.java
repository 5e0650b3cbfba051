package unnamed;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Shared static presets and buffers. Every implementer sees the same arrays and Vectors, so any
 * write is global.
 */
public interface SizePresets {
	public static int[] flags = new int[]{0,0,0,0,0,0,0,1,1,0,1,0,0};
	public static String[] sizeLabels = new String[]{
		"640 x 425","640 x 360","560 x 418","418 x 560","320 x 240",
		"285 x 185","185 x 285","215 x 145","145 x 215"};
	public static int[][] sizePairs = new int[][]{
		{640,425},{640,360},{560,418},{418,560},{320,240},
		{285,185},{185,285},{215,145},{145,215}};
	public static int[] sizeData = new int[] {640,425,640,425,200,200,200};
	public static int[] defaultSize = new int[]{640,425};
	/**
	 * The source region that ThumbnailPanel scales into 40 x 40 thumbnails.
	 */
	public static int[] thumbSizeData = new int[] {200,200};
	public static int[][] intBuffers = new int[2][];
	public static int[][] intBuffersAlt = new int[2][];
	public static double[][] doubleBuffers = new double[2][];
	public static BufferedImage[] images = new BufferedImage[2];
	public static Graphics2D[] graphics = new Graphics2D[2];
	public static int[] margins = new int[]{20,0,5,5,1,5,5};
	public static int[][] defaults = new int[][]{
		{100,100,100,100,100,5,0},{100,100,100,100,100,5,0},
		{100,100,100,100,100,5,0}};
	/**
	 * Computed once at class load from sizeData[2] and sizeData[3], giving {0,0,640,425}. Later
	 * changes to sizeData do not update it.
	 */
	public static int[] bounds = new int[]{0,0,sizeData[2],sizeData[3]};
	public static float[] alphas = new float[]{0.5f,0.5f};
	public static int[] offsets = new int[]{10,10};
	public static int[] padding = new int[]{10,10};
	public static Rectangle clipRect = new Rectangle();
	public static Vector buffer1 = new Vector();
	public static Vector buffer2 = new Vector();
	public static Vector buffer3 = new Vector();
	/**
	 * Holds the thumbnail file names that ThumbnailPanel adds, removes and deletes.
	 */
	public static Vector buffer4 = new Vector();
	public static Font[] fonts = new Font[1];
	public static Composite[] composites = new Composite[1];
	public static int[] insets = new int[]{0,0,0,0};
}
