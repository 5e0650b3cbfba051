package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MultipleGradientPaint.CycleMethod;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Shared constants and state of the editor, next to the buffers of SizePresets. Every implementer
 * sees the same arrays, so any write is global.
 */
public interface UiConstants extends SizePresets {
	/**
	 * One base name per icon, loaded by RaidN.init as /icon/name.gif into icons.
	 */
	public static String[] iconNames = new String[]{
		"open","save","undo","redo","reset","play","tools","mode","record","help",
		"stop","ok","cancel","icon13","icon14","sound","icon16","grip","icon18","icon19",
		"icon20","indicator0","indicator1","indicator2","mute","rec","removedot","dotprops","adddot","removeall",
		"allprops","icon31","icon32","icon33","icon34","movie","frame","warp","distort","distorteffect",
		"register","thumbgrip","addframe","removeframe","clearframes","unlockradius","lockradius","unlockeffect","lockeffect","seteffect",
		"copydot","paste","lockallradius","unlockallradius","lockalleffects","unlockalleffects","icon56","icon57","unsaved","about",
		"update","spritebadge","loadsprite","spriteprops","enablesprite","disablesprite"};
	public static ImageIcon[] icons = new ImageIcon[iconNames.length];
	/**
	 * Dot images of levels 0-9, the marker 10 and the disabled dot 11, and the colour of each.
	 */
	public static Image[] dotImages = new Image[12];
	public static Color[] dotColors = new Color[12];
	public static int[] imageSize = new int[]{20,20};

	/**
	 * [0] panel colour, [1] workspace background.
	 */
	public static Color[] themeColors = new Color[]{new Color(176,196,222),new Color(96,96,104)};
	public static float[] gradientFractions = new float[]{0.0f,1.0f};
	public static Color[] gradientColors = new Color[]{Color.white,themeColors[0]};
	public static CycleMethod[] gradientCycles = new CycleMethod[]{CycleMethod.NO_CYCLE};

	/**
	 * Pointer on the canvas, -1 when off it.
	 */
	public static int[] pointerPos = new int[]{-1,-1};
	/**
	 * What DotCanvas draws: [1] level badge, [2] radius, [3] mirror copies, [4] radius of every
	 * dot, [5] brush cursor.
	 */
	public static int[] viewOptions = new int[]{0,1,1,1,0,1};
	/**
	 * Sound state: [0] track 0 none / 1 recorded / 2 imported, [1] SWF start-sound mode, [3] record
	 * from the default line, [4] imported file loaded, [5] a recording exists, [6] record sound
	 * while previewing.
	 */
	public static int[] stateFlags = new int[7];
	/**
	 * [0] temp recording, [1] imported file, [2] silent.mp3.
	 */
	public static String[] soundPaths = new String[3];
	/**
	 * [0] 1 MP3 without readable length, 2 MP3, 3 WAVE.
	 */
	public static int[] soundFormats = new int[1];
	/**
	 * [0] picture formats to open, [1] sound formats, [2] save formats: 0 swf, 1 gif, 2 (hidden),
	 * 3 mov, then still-image formats that ImageIO writes.
	 */
	public static String[][] formatNames = new String[][]{
		{"jpg","png","gif","bmp"},
		{"mp3","wav"},
		{"swf","gif","avi","mov","png","jpg","bmp"}};
	public static int[] formatIndexes = new int[3];
	/**
	 * [1] followed by a frame number names a recorded movie frame.
	 */
	public static String[] tempPaths = new String[2];
	/**
	 * [0] licensed, [2] licence state copied for a playback.
	 */
	public static boolean[] enabledFlags = new boolean[3];
	/**
	 * [0] 0 Windows, 1 Mac, 2 Linux; [1] Nimbus loaded.
	 */
	public static int[] osFlags = new int[2];

	public static String osName = System.getProperty("os.name");
	public static String fileSeparator = System.getProperty("file.separator");
	public static String userHome = System.getProperty("user.home");
	public static String tmpRoot = System.getProperty("java.io.tmpdir");
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public static int screenWidth = screenSize.width;
	public static int screenHeight = screenSize.height;
	public static String[] configKeys = new String[]{"workingDirectory="};

	/**
	 * [0] the committed effect column.
	 */
	public static int[] committed = new int[1];
	/**
	 * Effect parameters per row (the three parameters of the ImageEffects method) and column (the
	 * ImageFilterDispatcher method): 0 jitter, 1 shearTiles, 2 wobble, 3/4 waveRows/Columns,
	 * 5/6 rippleRows/Columns, 7/8 slide, 9 displaceByImage, 10 displaceByPalette, 11 twirl,
	 * 12/13 pinch, 14/15 stretchCenter.
	 */
	public static int[] paramCounts = new int[]{2,2,2,3,3,2,2,2,2,2,3,2,2,2,2,2};
	public static String[][] tooltips = new String[][]{
		{"X Jitter","Y Shear","Amplitude","Frequency","Frequency","Wave Length","Wave Length","Frequency",
			"Frequency","X Amplitude","X Amplitude","Radius","Amount","Amount","Horizontal Range","Horizontal Range"},
		{"Y Jitter","X Shear","Zoom","Amplitude","Amplitude","Y Step","X Step","Amplitude",
			"Amplitude","Y Amplitude","Y Amplitude","Twist","Scale","Scale","Vertical Range","Vertical Range"},
		{"","","","Phase","Phase","","","","","","Frequency","","","","",""}};
	public static int[][] minValues = new int[][]{
		{0,0,0,0,0,1,1,0,0,-100,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,-100,0,-100,1,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};
	public static int[][] maxValues = new int[][]{
		{50,50,100,20,20,200,200,50,50,100,100,400,100,100,400,400},
		{50,50,200,100,100,50,50,100,100,100,100,100,20,9,400,400},
		{10,10,10,100,100,10,10,10,10,10,100,10,10,10,10,10}};
	public static int[][] defaultValues = new int[][]{
		{10,10,30,3,3,40,40,10,10,30,10,100,15,15,100,100},
		{10,10,90,10,10,5,5,20,20,30,10,30,10,0,100,100},
		{0,0,0,0,0,0,0,0,0,0,20,0,0,0,0,0}};
	public static int[][] defaultStart = new int[][]{minValues[0].clone(),minValues[1].clone(),minValues[2].clone()};
	public static int[][] defaultCurrent = new int[][]{defaultValues[0].clone(),defaultValues[1].clone(),defaultValues[2].clone()};
	public static int[][] defaultEnd = new int[][]{maxValues[0].clone(),maxValues[1].clone(),maxValues[2].clone()};
	public static boolean[][] defaultRangeModes = new boolean[3][16];
	public static boolean[][] loopDefaults = new boolean[][]{
		{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true},
		{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true},
		{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true}};

	/**
	 * Export options: [0] MOV keeps transparency, [1] SWF reuses the first image, [2] SWF
	 * screen-video track, [3] JPEG quality in percent, [4] no stop action at the SWF end, [6] an
	 * empty frame file ends the frame, [7] repeat the shorter MOV track.
	 */
	public static int[] options = new int[]{0,0,0,80,0,0,0,1};
	public static float[] quality = new float[]{0.8f};
	/**
	 * [0][level] start delay in seconds.
	 */
	public static int[][] levelDelays = new int[1][10];
	/**
	 * Width, height, row height and page height of the dialog panel.
	 */
	public static int[] panelSize = new int[]{300,150,25,110};
}
