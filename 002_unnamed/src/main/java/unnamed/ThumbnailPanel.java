package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Side panel of image thumbnails. Removal assumes thumbStrip child i and buffer4 entry i belong
 * together.
 */
public final class ThumbnailPanel extends JPanel implements UiConstants,
		SizePresets, ActionListener {

	private RaidN raid;
	private static final long serialVersionUID = 42L;
	private IconButton[] navButtons = new IconButton[3];
	private DraggableLabel dragHandle;
	JPanel thumbStrip;
	private JPanel buttonPanel;
	private int[] size = { 70, 425 };
	private BufferedImage offscreen;
	private int thumbSize = 40;
	private Graphics2D offscreenGraphics;
	/**
	 * Scratch ARGB pixels for one thumbnail: 40 x 40 = 1600 ints.
	 */
	private int[] pixels = new int[thumbSize * thumbSize];
	private JScrollPane scroll;
	int[] selection = { -1, -1 };

	public ThumbnailPanel(RaidN application) {
		raid = application;
		setLocation(offsets[0], 100);
		setOpaque(false);
		offscreen = new BufferedImage(thumbSize, thumbSize,
				BufferedImage.TYPE_INT_ARGB);
		offscreenGraphics = offscreen.createGraphics();
		buildLayout();
	}

	/**
	 * Scales the source region 0..thumbSizeData of images[0] (200 x 200 with the current presets)
	 * down to 40 x 40. The pixels are copied into a new image because offscreen is reused for
	 * every thumbnail.
	 */
	protected final void addThumbnail() {
		offscreenGraphics.drawImage(images[0], 0, 0, thumbSize, thumbSize, 0,
				0, thumbSizeData[0], thumbSizeData[1], this);
		offscreen.getRGB(0, 0, thumbSize, thumbSize, pixels, 0, thumbSize);
		BufferedImage thumbImage = new BufferedImage(thumbSize, thumbSize,
				BufferedImage.TYPE_INT_ARGB);
		thumbImage.setRGB(0, 0, thumbSize, thumbSize, pixels, 0, thumbSize);
		JLabel thumbLabel = new JLabel(new ImageIcon(thumbImage), SwingConstants.CENTER);
		thumbLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		thumbLabel.setPreferredSize(new Dimension(50, 50));
		thumbLabel.setMaximumSize(new Dimension(50, 50));
		thumbStrip.add(thumbLabel);
		String nextFile = raid.toolPanel.saveFrameFile();
		if (nextFile != null)
			buffer4.add(nextFile);
		// Selects the newest entry. The clamp covers an empty buffer4, which would otherwise give
		// -1.
		selection[0] = buffer4.size() - 1;
		if (selection[0] < 0)
			selection[0] = 0;
		scroll.setViewportView(thumbStrip);
		thumbStrip.revalidate();
		thumbStrip.repaint();
		scroll.revalidate();
		scroll.repaint();
		// Remove and the third button are enabled only once two or more entries exist.
		if (buffer4.size() > 1) {
			navButtons[1].setEnabled(true);
			navButtons[2].setEnabled(true);
		}
	}

	/**
	 * Never removes the last remaining entry. Selection steps back to the previous thumbnail,
	 * clamped at 0, and both buttons are disabled once one entry is left.
	 */
	protected final void removeThumbnail() {
		if (buffer4.size() > 1) {
			buffer4.remove(selection[0]);
			thumbStrip.remove(selection[0]);
			selection[0]--;
			if (selection[0] < 0)
				selection[0] = 0;
			scroll.setViewportView(thumbStrip);
			thumbStrip.revalidate();
			thumbStrip.repaint();
			scroll.revalidate();
			scroll.repaint();
		}
		if(buffer4.size() == 1) {
			navButtons[1].setEnabled(false);
			navButtons[2].setEnabled(false);
		}
	}

	private void buildLayout() {
		dragHandle = new DraggableLabel(this,icons[41]);
		dragHandle.setAlignmentX(Component.CENTER_ALIGNMENT);
		thumbStrip = new ThumbnailStrip(this);
		thumbStrip.addMouseListener(new ThumbnailPressListener(this));
		thumbStrip.addMouseMotionListener(new ThumbnailMotionListener(this));
		thumbStrip.setOpaque(false);
		thumbStrip.setLayout(new BoxLayout(thumbStrip, BoxLayout.Y_AXIS));
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		scroll = new JScrollPane(thumbStrip,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		// The scroll area is 100 px shorter than the panel to leave room for the toolbar and
		// buttons: 425 - 100 = 325.
		scroll.setPreferredSize(new Dimension(size[0], size[1] - 100));
		EmptyBorder eb = new EmptyBorder(0, 0, 5, 5);
		scroll.setBorder(eb);
		scroll.setViewportView(thumbStrip);
		// Button 0 adds, button 1 removes, and button 2 opens dialog 17. Their labels come from
		// icons[42..44].
		for (int i = 0; i < 3; i++) {
			navButtons[i] = new IconButton(icons[42 + i]);
			buttonPanel.add(navButtons[i]);
			navButtons[i].addActionListener(this);
		}
		navButtons[1].setEnabled(false);
		navButtons[2].setEnabled(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(dragHandle);
		add(buttonPanel);
		add(scroll);
		// 30 px wider than the content (100 in total) to make room for the rounded border.
		setSize(size[0] + 30, size[1]);
	}
	
	/**
	 * Deletes the files named in buffer4, then resets the selection and adds a fresh thumbnail so
	 * the strip is not left empty.
	 */
	protected final void clearThumbnails() {
		thumbStrip.removeAll();
		for(int i = 0; i < buffer4.size(); i++) {
			String tempFile = (String) buffer4.get(i);
			if(tempFile != null) {
				File f = new File(tempFile);
				if(f.exists())
					f.delete();
			}
		}
		buffer4.clear();
		navButtons[2].setEnabled(false);
		selection[1] = -1;
		selection[0] = -1;
		addThumbnail();
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == navButtons[0])
			addThumbnail();
		if (event.getSource() == navButtons[1])
			removeThumbnail();
		if(event.getSource() == navButtons[2]) {
			RaidN.showDialog(true, 17);
		}
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		LinearGradientPaint lgp0 = new LinearGradientPaint(0, 0, 0, size[1],
				gradientFractions, gradientColors, gradientCycles[0]);
		g2d.setPaint(lgp0);
		// This fill matches the size given in setSize: (size[0] + 30) by size[1].
		g2d.fillRoundRect(0, 0, size[0] + 30, size[1], 25, 25);
		g2d.setColor(themeColors[0].darker().darker());
		// Five outlines, each 1 px smaller than the last, start at -6 so the top and left edges
		// fall outside the panel. Only the bottom and right show, as a thick rounded edge.
		for (int i = 0; i < 5; i++) {
			g2d.drawRoundRect(-6, -6, size[0] + 30 + 6 - i, size[1] + 6 - i, 35,
					35);
		}
	}
}
