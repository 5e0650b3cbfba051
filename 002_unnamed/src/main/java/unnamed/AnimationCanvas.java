package unnamed;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Timer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The picture at the bottom of the layered pane: images[0] drawn at bounds[0], bounds[1]. Dot
 * strokes warp it, and the playback part plays and exports it.
 */
public final class AnimationCanvas extends JPanel implements UiConstants {

  private static final long serialVersionUID = 42L;

  RaidN game;
  DotCanvas dots;

  /** Set when the pointer left the pane, so the next drag starts a new segment. */
  boolean ignoreNextMove = false;

  // stroke: last pointer point, and whether its state is already on the undo stack
  private int lastX;
  private int lastY;
  private boolean strokeSaved;
  // [0] undo, [1] redo; each entry is a state file, the dot moved and its target
  private HistoryStacks[] history = { new HistoryStacks(), new HistoryStacks() };
  private int historyCount = 0;

  // playback state
  static GameWorker worker;
  Timer playTimer;
  int mode = 0;
  int playMode = 0;
  boolean stopped = true;
  boolean running = false;
  boolean ready = false;
  boolean cancelRequested = false;
  boolean hasFrames = false;


  AnimationCanvas(RaidN raid, DotCanvas canvas) {

    super();
    game = raid;
    dots = canvas;
    setSize(sizeData[2], sizeData[3]);
    setLocation(0, 0);
    // other code draws on graphics[0] before any picture is opened
    setImage(new BufferedImage(thumbSizeData[0], thumbSizeData[1], BufferedImage.TYPE_INT_ARGB));

  }


  // ---- picture and editing ----

  /**
   * The picture, scaled down to fit sizeData[0] x sizeData[1], becomes the source of every warp.
   */
  protected final void setImage(BufferedImage image) {
    java.awt.Dimension size = AnimationExporter.fitDimension(image.getWidth(), image.getHeight(), sizeData[0], sizeData[1]);
    int w = thumbSizeData[0] = Math.max(size.width, 1);
    int h = thumbSizeData[1] = Math.max(size.height, 1);
    images[0] = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    graphics[0] = images[0].createGraphics();
    graphics[0].drawImage(image, 0, 0, w, h, null);
    intBuffers[0] = images[0].getRGB(0, 0, w, h, null, 0, w);
    doubleBuffers[0] = new double[w * h];
    doubleBuffers[1] = new double[w * h];
    composites[0] = graphics[0].getComposite();
    fonts[0] = new Font("Serif", Font.BOLD, Math.max(w / 10, 8));
    resetHistory();
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.drawImage(images[0], bounds[0], bounds[1], this);
  }

  /** A press on a dot: the stroke starts at (x, y). */
  protected final void startStroke(int x, int y) {
    lastX = x;
    lastY = y;
    strokeSaved = false;
    ignoreNextMove = false;
  }

  /**
   * A drag of the picked dot to (x, y): the Warp brush pushes the picture along the drag, the
   * Distort brush stamps the dot's effect every margins[6] tenths of the radius, and a Distort
   * effect dot takes its effect along.
   */
  protected final void updateDrag(int x, int y) {
    AnimatedTile item = game.selectedItem;
    if (ignoreNextMove) {
      lastX = x;
      lastY = y;
      ignoreNextMove = false;
      return;
    }
    if (x == lastX && y == lastY)
      return;
    if (!strokeSaved) {
      saveState(history[0], item);
      clearHistory(history[1]);
      strokeSaved = true;
      RaidN.frameModified = true;
      setHistoryEnabled();
    }
    if (item.brushType == 3) {
      item.setTarget(x, y);
      redraw();
    } else if (item.brushType == 2) {
      int radius = item.radiusLocked ? item.radius : margins[0];
      if (Math.hypot(x - lastX, y - lastY) < radius * margins[6] / 10.0)
        return;
      applyEffect(item, x - bounds[0], y - bounds[1]);
    } else {
      WarpBrush.strokeMirrored(item, x - bounds[0], y - bounds[1], lastX - x, lastY - y);
    }
    lastX = x;
    lastY = y;
    repaint();
  }

  /** The release that ends a stroke. */
  protected final void endStroke(int x, int y) {
    if (strokeSaved)
      updateDrag(x, y);
    ignoreNextMove = false;
  }

  /** 0 steps back to the state before the last stroke, 1 forward again. */
  protected final void undoOrRedo(int direction) {
    HistoryStacks from = history[direction];
    if (from.peekName() == null)
      return;
    saveState(history[1 - direction], (AnimatedTile) from.dots.peek());
    String name = (String) from.names.pop();
    AnimatedTile item = (AnimatedTile) from.dots.pop();
    int[] target = (int[]) from.targets.pop();
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(name));
      try {
        int[] pixels = (int[]) in.readObject();
        doubleBuffers[0] = (double[]) in.readObject();
        doubleBuffers[1] = (double[]) in.readObject();
        images[0].setRGB(0, 0, thumbSizeData[0], thumbSizeData[1], pixels, 0, thumbSizeData[0]);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      JLog.log("Failed to read history " + e, 1);
    }
    new File(name).delete();
    item.setTarget(target[0], target[1]);
    RaidN.frameModified = true;
    setHistoryEnabled();
    dots.repaint();
    repaint();
  }

  protected final void resetHistory() {
    clearHistory(history[0]);
    clearHistory(history[1]);
  }

  /** Reset, first part: the displacement of every stroke is dropped. */
  protected final void clearDisplacement() {
    Arrays.fill(doubleBuffers[0], 0);
    Arrays.fill(doubleBuffers[1], 0);
  }

  /** Reset, second part: the original picture comes back, with the dots' effects. */
  protected final void restorePicture() {
    refreshEffects();
  }

  /**
   * The picture is drawn again from the source after the brush or the committed effect changed:
   * unlocked dots take the committed effect.
   */
  protected final void refreshEffects() {
    RaidN.reloadFrames();
    redraw();
  }

  /** The source warped by the displacement field, with each Distort effect dot's effect. */
  private void redraw() {
    int w = thumbSizeData[0];
    images[0].setRGB(0, 0, w, thumbSizeData[1], intBuffers[0], 0, w);
    WarpBrush.warpAll();
    for (int i = 0; i < buffer1.size(); i++) {
      AnimatedTile item = (AnimatedTile) buffer1.get(i);
      if (item.brushType == 3 && item.inUse && item.active)
        applyEffect(item, (int) item.target.x - bounds[0], (int) item.target.y - bounds[1]);
    }
    repaint();
  }

  /**
   * Runs the dot's effect column with its values over the square of its radius around (x, y) of
   * the picture, and draws the circle of it back with the dot's alpha.
   */
  static void applyEffect(AnimatedTile item, int x, int y) {
    int radius = item.radiusLocked ? item.radius : margins[0];
    Rectangle area = new Rectangle(x - radius, y - radius, 2 * radius, 2 * radius).intersection(new Rectangle(thumbSizeData[0], thumbSizeData[1]));
    if (area.isEmpty())
      return;
    int[] pixels = images[0].getRGB(area.x, area.y, area.width, area.height, null, 0, area.width);
    BufferedImage part = new BufferedImage(area.width, area.height, BufferedImage.TYPE_INT_ARGB);
    part.setRGB(0, 0, area.width, area.height, pixels, 0, area.width);
    int effect = item.index;
    ImageFilterDispatcher.applyFilter(part, effect, area.width, item.currentValues[0][effect], item.currentValues[1][effect], item.currentValues[2][effect], pixels);
    Graphics2D g = images[0].createGraphics();
    g.setClip(new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius));
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, item.alpha));
    g.drawImage(part, area.x, area.y, null);
    g.dispose();
  }

  /** Puts the picture, the displacement and the dot's target on the stack. */
  private void saveState(HistoryStacks stack, AnimatedTile item) {
    String name = tempPaths[0] + "h" + (historyCount++);
    try {
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(name));
      try {
        out.writeObject(images[0].getRGB(0, 0, thumbSizeData[0], thumbSizeData[1], null, 0, thumbSizeData[0]));
        out.writeObject(doubleBuffers[0]);
        out.writeObject(doubleBuffers[1]);
      } finally {
        out.close();
      }
    } catch (Exception e) {
      JLog.log("Failed to write history " + e, 1);
      return;
    }
    stack.names.push(name);
    stack.dots.push(item);
    stack.pushTarget(new int[] { (int) item.target.x, (int) item.target.y });
  }

  private static void clearHistory(HistoryStacks stack) {
    for (int i = 0; i < stack.names.size(); i++)
      new File((String) stack.names.get(i)).delete();
    stack.clearAll();
  }

  /** Undo and Redo follow their stacks; Reset is on once there is a stroke. */
  private void setHistoryEnabled() {
    for (int i = 0; i < 2; i++) {
      boolean any = history[i].peekName() != null;
      RaidN.setPanelVisible(i + 2, any);
      dots.setGlobalItemEnabled(i + 2, any);
    }
    RaidN.setPanelVisible(4, true);
    dots.setGlobalItemEnabled(4, true);
  }


  // ---- playback and export ----

  /**
   * n: 0 Linear play, 1 Linear export, 2 Movie recording, 3 Movie play, 4 Movie export, 5 Frame
   * play, 6 Frame export. Recording and Movie play tick on playTimer, the others run on worker.
   */
  protected final void startPlayback(int n) {
    mode = n;
    playMode = n;
    stopped = false;
    running = true;
    cancelRequested = false;
    ready = true;
    frames = measureFrames();
    frameDelay = 1000 / fps;
    saveBuffer();
    if (n == 2) {
      // a new recording replaces the last one
      dropMovie();
      game.setFrameCount(0);
    }
    if (n == 2 || n == 3) {
      shown = 0;
      held = 0;
      playTimer = new Timer();
      playTimer.scheduleAtFixedRate(new AnimationTickTask(this), 0, frameDelay);
    } else {
      worker = new GameWorker(this);
      worker.execute();
    }
  }

  /**
   * Ends any playback; 1 (a new picture or a reset) also drops the recorded movie. A frame that an
   * export is writing is finished first.
   */
  protected final synchronized void stopPlayback(int n) {
    stopped = true;
    running = false;
    cancelRequested = true;
    if (playTimer != null)
      playTimer.cancel();
    if (worker != null)
      worker.cancel(true);
    // the end of a recording keeps the picture as it is now
    if (mode == 2 || n == 1)
      savedPicture = null;
    if (n == 1)
      dropMovie();
  }

  private void dropMovie() {
    recorded = 0;
    lastFrame = null;
    hasFrames = false;
    buffer2.clear();
    buffer3.clear();
  }

  /** A play that ran to its end: the stop button turns into Play, and the picture comes back. */
  protected final void ready() {
    // a newer playback is running
    if (running)
      return;
    if (game.playing) {
      RaidN.controlPanel.buttons[0].replaceIcon(icons[5]);
      RaidN.controlPanel.buttons[0].setToolTipText("Play");
      game.endPlayback(0);
    }
    restoreBuffer(0);
  }

  /** A recording tick: the picture becomes the next movie frame, or holds the last one. */
  protected final void recordFrame() {
    int w = thumbSizeData[0];
    int[] pixels = images[0].getRGB(0, 0, w, thumbSizeData[1], null, 0, w);
    if (lastFrame != null && Arrays.equals(pixels, lastFrame)) {
      int i = buffer2.indexOf(recorded - 1);
      if (i < 0) {
        buffer2.add(recorded - 1);
        buffer3.add(1);
      } else
        buffer3.set(i, (Integer) buffer3.get(i) + 1);
      return;
    }
    try {
      AnimationExporter.writeIntArray(tempPaths[1] + recorded, pixels, w, thumbSizeData[1], w);
    } catch (IOException e) {
      JLog.log("Failed to write frame " + e, 1);
      return;
    }
    lastFrame = pixels;
    recorded++;
    hasFrames = true;
    game.setFrameCount(recorded);
  }

  /** A Movie play tick: the next recorded frame shows, kept for its hold count of ticks. */
  protected final void playMovieFrame() {
    if (held > 0) {
      held--;
      return;
    }
    if (shown >= recorded || stopped) {
      playTimer.cancel();
      running = false;
      stopped = true;
      SwingUtilities.invokeLater(this::ready);
      return;
    }
    showStored(tempPaths[1] + shown);
    int i = buffer2.indexOf(shown);
    held = i < 0 ? 0 : (Integer) buffer3.get(i);
    shown++;
  }

  /** The working picture back after a playback or an export; any other n keeps the copy. */
  protected final synchronized void restoreBuffer(int n) {
    if (savedPicture == null)
      return;
    int w = thumbSizeData[0];
    images[0].setRGB(0, 0, w, thumbSizeData[1], savedPicture[0], 0, w);
    intBuffers[0] = savedPicture[1].clone();
    doubleBuffers[0] = savedWarp[0].clone();
    doubleBuffers[1] = savedWarp[1].clone();
    if (n == 0)
      savedPicture = null;
    repaint();
  }

  /** Space while recording a movie: the picture as it was when the recording started. */
  protected final void restoreBuffer() {
    if (running && mode == 2)
      restoreBuffer(1);
  }

  /** Stores the picture as a frame file for a new thumbnail and returns its name. */
  protected final String saveFrameFile() {
    String name = tempPaths[0] + "f" + (frameFiles++);
    int w = thumbSizeData[0];
    try {
      AnimationExporter.writeIntArray(name, images[0].getRGB(0, 0, w, thumbSizeData[1], null, 0, w), w, thumbSizeData[1], w);
    } catch (IOException e) {
      JLog.log("Failed to write frame " + e, 1);
      return null;
    }
    return name;
  }

  /** The FPS spinner while playing: the next frames follow the new rate. */
  protected final void setFps(int fps) {
    if (fps > 0)
      frameDelay = 1000 / fps;
  }

  /**
   * Linear: from the original picture each enabled, active dot goes from its position to its
   * target in margins[3] steps, after its level's delay, pushing the picture (or stamping its
   * Distort brush effect) as it goes; then back again as its loop back or back to original says,
   * repeatCount more times.
   */
  protected final void runAnimation() {
    int skip = flags[11];
    synchronized (this) {
      Arrays.fill(doubleBuffers[0], 0);
      Arrays.fill(doubleBuffers[1], 0);
      stamps.clear();
    }
    for (int f = 0; f < frames + skip; f++) {
      if (!stepDots(f))
        break;
      if (f < skip)
        continue;
      if (!showFrame(f - skip))
        break;
    }
    running = false;
  }

  /** Frame: the stored frames one after another, and back again with Loop back (flags[8]). */
  protected final void playFrames() {
    int[] order = frameOrder();
    for (int i = 0; i < order.length; i++) {
      showStored((String) buffer4.get(order[i]));
      if (stopped || !showFrame(i))
        break;
    }
    running = false;
  }

  /** Frame export: the same frames, written out with the progress page following. */
  protected final void exportFrames() {
    playFrames();
  }

  /** Movie export: every recorded frame; the exporter reads the frame files itself. */
  protected final void exportMovie() {
    for (int i = 0; i < recorded; i++)
      if (!showFrame(i))
        break;
    running = false;
  }


  // ---- playback helpers ----

  // the working picture, its source and displacement, kept while a playback draws over them
  private int[][] savedPicture;
  private double[][] savedWarp;
  // the Distort brush stamps of the Linear animation so far: the dot with its values, x, y
  private java.util.ArrayList<Object[]> stamps = new java.util.ArrayList<Object[]>();
  private AnimatedTile[] playing = new AnimatedTile[0];
  private int fps = 5;
  private int steps = 5;
  private int frames = 0;
  private int frameDelay = 200;
  // the recorded movie: its frames, the last one's picture, the one on show and its held ticks
  private int recorded = 0;
  private int[] lastFrame;
  private int shown = 0;
  private int held = 0;
  private int frameFiles = 0;

  /**
   * Counts the frames of the current mode and puts their timing for the export in
   * defaults[flags[0]]: [1] and [2] the frames, [3] a frame in ms, [4] in 1/100 s, [5] frames a
   * second.
   */
  final int measureFrames() {
    int m = flags[0];
    fps = Math.max(m == 1 ? margins[5] : margins[2], 1);
    steps = Math.max(margins[3], 1);
    int count = recorded;
    if (m == 0) {
      java.util.ArrayList<AnimatedTile> list = new java.util.ArrayList<AnimatedTile>();
      count = 1;
      for (int i = 0; i < buffer1.size(); i++) {
        AnimatedTile dot = (AnimatedTile) buffer1.get(i);
        if (dot.inUse && dot.active) {
          list.add(dot);
          count = Math.max(count, 1 + delay(dot) + cycle(dot) * (1 + Math.max(dot.repeatCount, 0)));
        }
      }
      playing = list.toArray(new AnimatedTile[0]);
      count -= flags[11];
    }
    if (m == 2)
      count = frameOrder().length;
    defaults[m][1] = count;
    defaults[m][2] = count;
    defaults[m][3] = 1000 / fps;
    defaults[m][4] = 100 / fps;
    defaults[m][5] = fps;
    return count;
  }

  private int delay(AnimatedTile dot) {
    return levelDelays[0][dot.level] * fps;
  }

  /** Frames of one run of the dot: there, and back step by step or at once. */
  private int cycle(AnimatedTile dot) {
    return steps + (dot.loop ? steps : dot.backToOriginal ? 1 : 0);
  }

  /** How many steps along its path the dot stands at frame f. */
  private int stepAt(AnimatedTile dot, int f) {
    int elapsed = f - delay(dot);
    int cycleLength = cycle(dot);
    if (elapsed <= 0)
      return 0;
    if (elapsed > cycleLength * (1 + Math.max(dot.repeatCount, 0)))
      return cycleLength > steps ? 0 : steps;
    int s = (elapsed - 1) % cycleLength + 1;
    return s <= steps ? s : dot.loop ? 2 * steps - s : 0;
  }

  /** The point k steps along a path of the current steps. */
  private int at(double from, double to, int k) {
    return (int) Math.round(from + (to - from) * k / steps);
  }

  /**
   * Takes the dots to frame f of the Linear animation: the source warped by the displacement so
   * far, the Distort brush stamps so far, then the effect dots and sprites where the dots stand.
   */
  private synchronized boolean stepDots(int f) {
    if (stopped)
      return false;
    int w = thumbSizeData[0];
    for (AnimatedTile dot : playing) {
      int from = f == 0 ? 0 : stepAt(dot, f - 1);
      int to = stepAt(dot, f);
      // a sprite moves without warping unless "Warp With Sprite" is on
      if (dot.hasSprite && dot.spriteEnabled && !dot.warpWithSprite)
        continue;
      for (int j = from + 1; j <= to; j++)
        stamp(dot, j, 1, f);
      for (int j = from; j > to; j--)
        stamp(dot, j, -1, f);
    }
    images[0].setRGB(0, 0, w, thumbSizeData[1], intBuffers[0], 0, w);
    WarpBrush.warpAll();
    for (Object[] stamp : stamps)
      applyEffect((AnimatedTile) stamp[0], (Integer) stamp[1], (Integer) stamp[2]);
    Graphics2D g = images[0].createGraphics();
    for (AnimatedTile dot : playing) {
      int step = stepAt(dot, f);
      int x = at(dot.position.x, dot.target.x, step) - bounds[0];
      int y = at(dot.position.y, dot.target.y, step) - bounds[1];
      if (dot.brushType == 3)
        applyEffect(withValues(dot, f), x, y);
      if (dot.hasSprite && dot.spriteEnabled)
        drawSprite(g, dot, x, y, f > 0 && step < stepAt(dot, f - 1) ? dot.spriteBackDirection : dot.spriteStartDirection);
    }
    g.dispose();
    return true;
  }

  /** Step j of the dot's path, forward (1) or taken back (-1): the Warp push or a Distort brush stamp. */
  private void stamp(AnimatedTile dot, int j, int sign, int f) {
    int x0 = at(dot.position.x, dot.target.x, j - 1);
    int y0 = at(dot.position.y, dot.target.y, j - 1);
    int x = at(dot.position.x, dot.target.x, j);
    int y = at(dot.position.y, dot.target.y, j);
    if (dot.brushType < 2)
      WarpBrush.strokeMirrored(dot, x - bounds[0], y - bounds[1], sign * (x0 - x), sign * (y0 - y));
    else if (dot.brushType == 2 && sign > 0)
      stamps.add(new Object[] { withValues(dot, f), x - bounds[0], y - bounds[1] });
  }

  /**
   * The dot with its effect values at frame f: in range mode each steps from start to end by
   * stepValues, starting over at the end when its loop box is on.
   */
  private AnimatedTile withValues(AnimatedTile dot, int f) {
    AnimatedTile copy;
    try {
      copy = (AnimatedTile) dot.clone();
    } catch (CloneNotSupportedException ex) {
      return dot;
    }
    int effect = dot.index;
    int elapsed = Math.max(f - delay(dot), 0);
    copy.currentValues = new int[3][dot.currentValues[0].length];
    for (int i = 0; i < 3; i++) {
      int v = dot.currentValues[i][effect];
      if (dot.rangeModes[i][effect]) {
        v = dot.startValues[i][effect];
        if (dot.stepValues[i][effect] != 0) {
          int count = (dot.endValues[i][effect] - dot.startValues[i][effect]) / dot.stepValues[i][effect] + 1;
          v += dot.stepValues[i][effect] * (dot.loopFlags[i][effect] ? elapsed % count : Math.min(elapsed, count - 1));
        }
      }
      copy.currentValues[i][effect] = v;
    }
    return copy;
  }

  /** The dot's next sprite frame centred on (x, y) at the sprite alpha; dir 1 flips it left to right, 2 upside down. */
  private static void drawSprite(Graphics2D g, AnimatedTile dot, int x, int y, int dir) {
    BufferedImage sprite = dot.nextFrame();
    int w = sprite.getWidth();
    int h = sprite.getHeight();
    int x0 = x - w / 2;
    int y0 = y - h / 2;
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dot.spriteAlpha));
    g.drawImage(sprite, dir == 1 ? x0 + w : x0, dir == 2 ? y0 + h : y0, dir == 1 ? x0 : x0 + w, dir == 2 ? y0 : y0 + h, 0, 0, w, h, null);
  }

  /** Shows a stored frame file; one that cannot be read leaves the last frame. */
  private synchronized void showStored(String name) {
    if (stopped)
      return;
    int w = thumbSizeData[0];
    int[] pixels = new int[w * thumbSizeData[1]];
    try {
      if (AnimationExporter.readIntArray(name, pixels, w, thumbSizeData[1], w))
        images[0].setRGB(0, 0, w, thumbSizeData[1], pixels, 0, w);
    } catch (IOException e) {
      JLog.log("Failed to read frame " + e, 1);
    }
    repaint();
  }

  /** Frame i is out: an export writes it and moves the progress bar, a play shows it for frameDelay. */
  private boolean showFrame(int i) {
    if (mode == 1 || mode == 4 || mode == 6) {
      synchronized (this) {
        if (stopped)
          return false;
        writeFrame(i);
      }
      RaidN.setProgress(i + 1);
      return true;
    }
    repaint();
    try {
      Thread.sleep(frameDelay);
    } catch (InterruptedException e) {
      return false;
    }
    return !stopped;
  }

  /** images[0] as frame i of the chosen format: swf (as screen video with options[2]), gif or mov. */
  private static void writeFrame(int i) {
    if (formatIndexes[2] == 0) {
      if (options[2] == 1)
        AnimationExporter.writeVideoFrame(i);
      else
        AnimationExporter.writeSwfFrame(i);
    }
    if (formatIndexes[2] == 1)
      AnimationExporter.writeGifFrame(i);
    if (formatIndexes[2] == 3)
      AnimationExporter.writeMovFrame(i);
  }

  /** buffer4's frames in play order: forward, and back without the two ends when flags[8] is 1. */
  private static int[] frameOrder() {
    int n = buffer4.size();
    int[] order = new int[n + (flags[8] == 1 ? Math.max(n - 2, 0) : 0)];
    for (int i = 0; i < order.length; i++)
      order[i] = i < n ? i : 2 * n - 2 - i;
    return order;
  }

  /** Keeps the working picture, its source and its displacement for restoreBuffer. */
  private synchronized void saveBuffer() {
    if (savedPicture != null)
      return;
    int w = thumbSizeData[0];
    savedPicture = new int[][] { images[0].getRGB(0, 0, w, thumbSizeData[1], null, 0, w), intBuffers[0].clone() };
    savedWarp = new double[][] { doubleBuffers[0].clone(), doubleBuffers[1].clone() };
  }

}
