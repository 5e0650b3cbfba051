package unnamed;


import com.flagstone.transform.FSAction;
import com.flagstone.transform.FSBounds;
import com.flagstone.transform.FSDefineObject;
import com.flagstone.transform.FSDefineShape3;
import com.flagstone.transform.FSDefineSound;
import com.flagstone.transform.FSDefineVideo;
import com.flagstone.transform.FSDoAction;
import com.flagstone.transform.FSImageBlock;
import com.flagstone.transform.FSMovie;
import com.flagstone.transform.FSPlaceObject2;
import com.flagstone.transform.FSRemoveObject2;
import com.flagstone.transform.FSScreenVideoPacket;
import com.flagstone.transform.FSShowFrame;
import com.flagstone.transform.FSSound;
import com.flagstone.transform.FSStartSound;
import com.flagstone.transform.FSVideoFrame;
import com.flagstone.transform.util.FSImageConstructor;
import com.flagstone.transform.util.FSSoundConstructor;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import static org.monte.media.VideoFormatKeys.CompressorNameKey;
import static org.monte.media.VideoFormatKeys.EncodingKey;

import org.monte.media.Format;
import org.monte.media.quicktime.AbstractQuickTimeStream.Edit;
import org.monte.media.quicktime.QuickTimeWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;

public final class AnimationExporter implements UiConstants, Constants{	

	private static IIOMetadataNode gifMetadata;
	private static String outputPath;
	private static ImageWriter gifWriter;
	private static ImageWriteParam gifWriteParam;
	private static ImageOutputStream gifOutput;
	private static QuickTimeWriter movWriter;
	private static FSMovie swfMovie;
	private static FSImageConstructor swfImageConstructor;
	private static int videoCharacterId;
	private static final Color blankColor = new Color(0,0,0,0);
	private static BufferedImage currentImage = null;
	private static AudioInputStream audioStream;
	private static AudioFormat audioFormat;
	private static int samplesPerFrame;
	private static int frameDuration;
	private static byte[] audioBuffer;
	private static boolean hasAudio = true;
	private static int audioFrameSize;
	private static boolean audioEnded = false;
	private static boolean variableBitRate = false;
	private static ArrayList keyBlocks;
	private static ArrayList currentBlocks;
	private static ArrayList deltaBlocks;
	private static int frameIndex = 0;
	private static boolean paused = false;
	private static int videoCodec = 3;
	private static int blockWidth = 64;
	private static int blockHeight = 64;

	// opens export file and prepares writers
	static boolean openOutput(String path) {
		// save output file path
		outputPath = path;
				
		// create output file
		File outputFile = new File(outputPath);
		
		// find audio file
		String audioPath = soundPaths[2];
		
		// framerate
		float frameRate = defaults[flags[0]][5];

		// jpeg quality
		quality[0] = ((float) options[3] / 100f);
				
		// match appropriate audio track to export format/type
		try{
			// Audio is off unless one of the two flag pairs below turns it on.
			hasAudio = false;
			// read appropriate audio track from bgm
			if(stateFlags[0] == 2 && stateFlags[4] == 1){ 	
				hasAudio = true;
				audioPath = soundPaths[1];
				// swf export may drop the audio track
				if(formatIndexes[2] == 0 && soundFormats[0] < 2)
					hasAudio = false;   
 			}
			else if(stateFlags[0] == 1 && stateFlags[5] == 1){
				hasAudio = true;
				audioPath = soundPaths[0];
			}  	
			
			// swf export
			if(formatIndexes[2] == 0){
				// create movie
				swfMovie = new FSMovie();
				swfImageConstructor = new FSImageConstructor();

				// create overlaid video
				videoCharacterId = swfMovie.newIdentifier();
				if(options[2] == 1){
					// add video character
					int frameCount = defaults[flags[0]][2];
					// SWF measures bounds in twips, 20 per pixel, so a 640-pixel width becomes
					// 12800.
					swfMovie.setFrameSize(new FSBounds(0,0,thumbSizeData[0]*20,thumbSizeData[1]*20));
					swfMovie.add(new FSDefineVideo(videoCharacterId, frameCount, thumbSizeData[0], thumbSizeData[1], 0, false, videoCodec));
				}

				// create audio track
				int soundCharacterId = swfMovie.newIdentifier();   // sound character
				FSSoundConstructor soundConstructor;
				FSDefineSound characterSound;
				// SWF export always defines a sound character. Without audio it falls back to
				// soundPaths[2], the same path used as the default above.
				if(!hasAudio) audioPath = soundPaths[2];
				
				try{
					soundConstructor = new FSSoundConstructor(audioPath);
					characterSound = soundConstructor.defineSound(soundCharacterId);
					swfMovie.add(characterSound);
				}
				catch(Exception e){
					JLog.log("Failed to create SWF",1);
					JLog.log(e.toString(),0);
				}
						
				// call sound to start 
				if(hasAudio){
					// Values of stateFlags[1] other than 0 and 1 add no start-sound tag when audio
					// is on.
					if(stateFlags[1] == 0) 
						swfMovie.add(new FSStartSound(new FSSound(soundCharacterId, 1)));
					if(stateFlags[1] == 1) 
						swfMovie.add(new FSStartSound(new FSSound(soundCharacterId, 0)));
				}
				else
					swfMovie.add(new FSStartSound(new FSSound(soundCharacterId, 0)));		

				// set frame rate
				swfMovie.setFrameRate(frameRate);
			} 
		
			// gif export 
			if(formatIndexes[2] == 1){

				// set up writer 
				gifWriter = ImageIO.getImageWritersByFormatName("gif").next();

				// set write parameters
				gifWriteParam = gifWriter.getDefaultWriteParam();

				// configure parameters 
				if(quality[0] >= 0){
					// Explicit LZW settings are applied only for a non-negative quality. Otherwise
					// the writer defaults are kept.
					gifWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					gifWriteParam.setCompressionType("LZW");
					gifWriteParam.setCompressionQuality(quality[0]);
				}

				// create metadata 
				gifMetadata = new IIOMetadataNode("javax_imageio_gif_image_1.0");			

				// write frames to image output
				gifOutput = ImageIO.createImageOutputStream(outputFile);
				gifWriter.setOutput(gifOutput);
				// The sequence is opened here and ended in close(). Every writeGifFrame call falls
				// between the two.
				gifWriter.prepareWriteSequence(null);
			}
			
			// mov export
			if(formatIndexes[2] == 3){
				
				// create quick time writer 
				movWriter = new QuickTimeWriter(outputFile);
				
				// codec
				Format movCodec = QuickTimeWriter.VIDEO_JPEG;
				// RLE is used together with options[0] == 1, which writeMovImage uses to keep
				// transparent areas.
				if(options[0] == 1)
					movCodec = QuickTimeWriter.VIDEO_ANIMATION; 
				
				// frame duration
				frameDuration = defaults[flags[0]][3];

				// create audio track
				if(hasAudio){
					try{									
						if(audioPath.toLowerCase().endsWith(".mp3")){
							audioStream = new ch.randelshofer.media.a.a(new File(audioPath)); 
						}
						else{
							audioStream = AudioSystem.getAudioInputStream(new File(audioPath));
						}
						audioFormat = audioStream.getFormat();
				
						movWriter.addAudioTrack(audioFormat);
				
						// check for variable bit rate
						if(audioFormat.getProperty("vbr") != null && (Boolean) (audioFormat.getProperty("vbr")) == true)
							variableBitRate = true;
						else
							variableBitRate = false;
				
						// determine samples per frame
						samplesPerFrame = (int)(audioFormat.getSampleRate() / audioFormat.getFrameRate());
				
						// create audio buffer
						audioFrameSize = 0;
						audioEnded = false;
						if(variableBitRate){
							audioFrameSize = audioFormat.getFrameSize();
							audioBuffer = new byte[audioFrameSize];  
						}
						else{
							// Bytes per sample frame. For example, 2 channels of 16 bits gives 4.
							audioFrameSize = audioFormat.getChannels() * audioFormat.getSampleSizeInBits()/8;
							audioBuffer = new byte[(int)((movWriter.getMediaTimeScale(0)/2l)*audioFrameSize)];
						}
					
						// add video track
					  movWriter.addVideoTrack(movCodec.get(EncodingKey), movCodec.get(CompressorNameKey), 1000L, thumbSizeData[0], thumbSizeData[1], options[0] == 1 ? 32 : 24, 30);
						// With audio, the video is track 1 and the audio is track 0. writeMovImage
						// and writeEdits use the same numbering.
						movWriter.setCompressionQuality(1, quality[0]);
					}
					catch(Exception e){
						// After a failure the partly set up movie is closed and begun again, so the
						// !hasAudio block below adds the video track as track 0, where its frames go.
						hasAudio = false;
						movWriter.close();
						movWriter = new QuickTimeWriter(outputFile);
						JLog.log("Failed to create MOV",1);
						JLog.log(e.toString(),0);
						e.printStackTrace();
					}
				}
				
				// no audio track, create video track
				if(!hasAudio){
				  movWriter.addVideoTrack(movCodec.get(EncodingKey), movCodec.get(CompressorNameKey), 1000L, thumbSizeData[0], thumbSizeData[1], options[0] == 1 ? 32 : 24, 30);
					movWriter.setCompressionQuality(0,quality[0]);
				}
			}
		}
		catch(Exception e){
			JLog.log("Failed to create openStram",1);
			JLog.log(e.toString(),0);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// add edits so the shorter track repeats over the length of the longer one
	private static void writeEdits(){
		int audioFrames = (int) movWriter.getTrackDuration(0);
		int videoFrames = (int) movWriter.getTrackDuration(1);
	
		// Only one of the two branches below can run, so the shared list never mixes tracks. Equal
		// counts add no edits.
		LinkedList<Edit> edits = new LinkedList<Edit>();
	
		// repeat video track
		if(videoFrames < audioFrames){
			int coveredFrames;
			// Example: 40 video frames against 100 audio frames. The loop adds full edits at 40
			// and 80 and stops at 120. lastCoveredFrames is then 80, so a final edit of 20 brings
			// the total to 100.
			for(coveredFrames = videoFrames; coveredFrames < audioFrames; coveredFrames += videoFrames){
				edits.add(new Edit(videoFrames, 1, 1.0d));
			}
			int lastCoveredFrames = coveredFrames - videoFrames;
			if(audioFrames > lastCoveredFrames)
				edits.add(new Edit(audioFrames - lastCoveredFrames, 1, 1.0d));
		
			movWriter.setEditList(1, edits.toArray(new Edit[edits.size()]));
		}
	
		// repeat audio track
		if(audioFrames < videoFrames){
			int coveredFrames;
			for(coveredFrames = audioFrames; coveredFrames < videoFrames; coveredFrames += audioFrames){
				edits.add(new Edit(audioFrames, 0, 1.0d));
			}
			int lastCoveredFrames = coveredFrames - audioFrames;
			if(videoFrames > lastCoveredFrames)
				edits.add(new Edit(videoFrames - lastCoveredFrames, 0, 1.0d));
		
			movWriter.setEditList(0, edits.toArray(new Edit[edits.size()]));	
		}
	}
	
	// close all streams
	static boolean close(){
		try{
			// close gif
			if(formatIndexes[2] == 1){
				try{
					gifWriter.endWriteSequence();
					gifOutput.flush();
				}
				finally{
					gifOutput.close();
				}
			}

			// close swf
			if(formatIndexes[2] == 0){

				// add action block
				if(options[4] == 0){
					FSDoAction stopAction = new FSDoAction(new ArrayList<FSAction>());
					stopAction.add(FSAction.stop());
					swfMovie.add(stopAction);
				}

				// save file
				try(FileOutputStream fs = new FileOutputStream(outputPath)){
					fs.write(swfMovie.encode());
				}

				// clean up
				swfImageConstructor = null;
				swfMovie = null;
			}

			// close mov
			if(formatIndexes[2] == 3){
				// This must run before movWriter.close() and the null assignment, because writeEdits
				// reads from movWriter.
				if(hasAudio && options[7] == 1)
					writeEdits();
				movWriter.close();
				// Clearing the writer stops the finally block from calling close() a second time. On
				// the exception path it is still set, so finally calls it.
				movWriter = null;
			}
		}
		catch(Exception e){
			JLog.log("Failed to save animation",1);
			JLog.log(e.toString(),0);
			e.printStackTrace();
			return false;
		}
		finally{
			try{
				if(movWriter != null)
					movWriter.close();
				if(audioStream != null)
					audioStream.close();
			}
			catch(Exception e){
				JLog.log("Failed to ceate animation",1);
				JLog.log(e.toString(),0);
			}
		}
		return true;
	}
	
	
	// create data array for export frame 
	private static boolean drawFrame(int frameIndex){
		boolean success = true;
				
		// get frame from file
		if(flags[0] == 1){
			String fileName = tempPaths[1] + frameIndex;
			
			try{
				// On a false result setRGB is skipped, so images[0] keeps the previous
				// frame's pixels and that frame is written again.
				success = readIntArray(fileName, intBuffers[0], thumbSizeData[0], thumbSizeData[1], thumbSizeData[0]);
				if(success){
					images[0].setRGB(0,0,thumbSizeData[0],thumbSizeData[1],intBuffers[0],0,thumbSizeData[0]);
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		// overlay watermark
		Graphics2D graphics = UiConstants.graphics[0];
		// The text is drawn straight onto the shared frame. The composite is then reset to
		// composites[0], not to the composite that was in effect before.
		if(!enabledFlags[0]){
			graphics.setFont(fonts[0]);
			graphics.setColor(Color.blue);
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4f));
			graphics.drawString("Trial Version",thumbSizeData[0]/4,thumbSizeData[1]/4);	
			graphics.drawString("Trial Version",thumbSizeData[0]/4,thumbSizeData[1]/2);	
			graphics.drawString("Trial Version",thumbSizeData[0]/4,thumbSizeData[1]/4 + thumbSizeData[1]/2);
			graphics.setComposite(composites[0]);
		}
		// All writers read the frame from this static field, not from a return value.
		currentImage = images[0];
		return success;
	}
	
	// write frame of MOV
	public static void writeMovFrame(int frameIndex){
		try{
			if(movWriter == null)
				return;
			
			// The result of drawFrame is not checked, so a frame that failed to read is still
			// written.
			drawFrame(frameIndex);
			
			// write audio/video
			if(hasAudio){
				// write the whole audio track with the first frame
				int bufferOffset = 0;
				int bytesRead = 0;
				boolean syncSample = true;  // sync sample flag

				// The whole audio track is written during frame 0 only. audioEnded stays true
				// afterwards, so later frames write only video. If frame 0 is never written, no
				// audio is written.
				if(frameIndex == 0){
					while(!audioEnded){
						// read frame 
						bytesRead = audioStream.read(audioBuffer);
						if(bytesRead == -1)
							audioEnded = true;
						else
							movWriter.writeSamples(0, bytesRead / audioFrameSize, audioBuffer, bufferOffset, bytesRead, samplesPerFrame, syncSample);
					
						// update audio frame duration 
						if(variableBitRate){
							audioFormat = audioStream.getFormat();
							if(audioFormat == null) break;
							audioFrameSize = audioFormat.getFrameSize();
  						samplesPerFrame = (int)(audioFormat.getSampleRate() / audioFormat.getFrameRate());
							// The buffer only grows, so a later format with a smaller frame size
							// reuses the larger array.
							if(audioBuffer.length < audioFrameSize)
								audioBuffer = new byte[audioFrameSize];
						}
					}
				}
			  writeMovImage(currentImage, frameIndex, 1);
			}
						
			// no sound, just write video 
			else
				writeMovImage(currentImage, frameIndex, 0);
			
			return;			
		}
		catch(Exception e){
			JLog.log("Failed to write MOV frame",1);
			JLog.log(e.toString(),0);
			System.out.println(e.toString());
			return;
		}
	}
	
	// write movie images
	private static void writeMovImage(BufferedImage image, int frameIndex, int track) throws IOException{
		// With a hold, the duration is frameDuration times (1 + hold count). For example, 100 with
		// a hold of 3 gives 400.
		int videoDuration = frameDuration;

		// hold frame
		int holdFrame = -1;
		if(flags[0] == 1 && buffer2.size() > 0){
			holdFrame = buffer2.indexOf(new Integer(frameIndex));	
	
			// check for frame hold
			if(holdFrame >= 0){
				Integer holdCount = (Integer)buffer3.get(holdFrame);
				videoDuration += holdCount.intValue() * frameDuration;
			}
		}

		// hold last frame
		if(flags[0] == 0 && frameIndex == defaults[0][1] - 1){
			// The hold-last-frame value is added unchanged here. GIF divides it by 10, and SWF
			// converts it to a frame count.
			if(defaults[0][6] > 0)
				videoDuration += defaults[0][6];		
		}

		// fill white under transparent areas
		if(options[0] == 0){
			image = drawOnWhite(image);
			movWriter.write(track, image, videoDuration); 
		}

		// keep transparent areas
		if(options[0] == 1)
		  movWriter.write(track, image, videoDuration);
	}
	
	// write gif output
	public static void writeGifFrame(int frameIndex){
		try{
			if(gifWriter == null)
				return;
			
			drawFrame(frameIndex);
			
			// get timestamp metadata
			IIOMetadata imageMetaData = gifWriter.getDefaultImageMetadata(new ImageTypeSpecifier(currentImage), null);

			// GIF delayTime is in hundredths of a second.
			int timestamp = defaults[flags[0]][4];
			int holdFrame;

			if(flags[0] == 1){
				// hold frame
				holdFrame = buffer2.indexOf(new Integer(frameIndex));
				// check for frame hold
				if(holdFrame >= 0){
					Integer holdCount = (Integer)buffer3.get(holdFrame);
					timestamp += holdCount.intValue() * defaults[flags[0]][4];
				}
			}

			// recording from screen
			if(flags[0] == 0 && frameIndex == defaults[0][1] - 1){
				// hold last frame
				if(defaults[0][6] > 0)
					timestamp += defaults[0][6] / 10;
			}

			// get frame dimensions
			int frameWidth = thumbSizeData[0];
			int frameHeight = thumbSizeData[1];

			// metadata of this frame alone, so no frame carries the nodes of the frames before it
			int imagePosX = 0;
			int imagePosY = 0;
			IIOMetadataNode root = new IIOMetadataNode("javax_imageio_gif_image_1.0");

			// image descriptor
			IIOMetadataNode descriptor = new IIOMetadataNode("ImageDescriptor");
			descriptor.setAttribute("imageLeftPosition", Integer.toString(imagePosX));
			descriptor.setAttribute("imageTopPosition", Integer.toString(imagePosY));
			descriptor.setAttribute("imageWidth", Integer.toString(frameWidth));
			descriptor.setAttribute("imageHeight", Integer.toString(frameHeight));
			descriptor.setAttribute("interlaceFlag", "false");
			root.appendChild(descriptor);

			// graphic control extension
			IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
			control.setAttribute("disposalMethod", "doNotDispose");
			control.setAttribute("userInputFlag", "FALSE");
			// Palette index 0 is marked transparent in every frame.
			control.setAttribute("transparentColorFlag", "TRUE");
			control.setAttribute("delayTime", Integer.toString(timestamp));
			control.setAttribute("transparentColorIndex", "0");
			root.appendChild(control);

			// netscape loop application extension (loop forever)
			IIOMetadataNode application = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode child = new IIOMetadataNode("ApplicationExtension");
			child.setAttribute("applicationID", "NETSCAPE");
			child.setAttribute("authenticationCode", "2.0");
			byte subBlockId = 0x01;  // sub-block id
			// The loop count is stored low byte first. A count of 0 makes the animation repeat
			// without end.
			byte loopCountLow = (byte)(0 & 0xFF);  // loop forever
			byte loopCountHigh = (byte)((0 >> 8) & 0xFF);
			child.setUserObject(new byte[]{subBlockId,loopCountLow,loopCountHigh, 0x0});
			application.appendChild(child);
			root.appendChild(application);

			// comment extension (not added to the metadata)
			IIOMetadataNode comments = new IIOMetadataNode("CommentExtensions");
			comments.setAttribute("CommentExtension", "Created by Someone");

			// add metadata
			imageMetaData.mergeTree("javax_imageio_gif_image_1.0", root);

			// write to sequence
			gifWriter.writeToSequence(new IIOImage(currentImage, null, imageMetaData), null);

			return;
		}
		catch(Exception e){
			JLog.log("Failed to write gif frame",1);
			JLog.log(e.toString(),0);
			System.out.println(e.toString());
			return;
		}
	}
	
	// write movie frames to movie file
	static void writeSwfFrame(int frameIndex){
		try{
			if(swfMovie == null) return;

			drawFrame(frameIndex);
        
			// jpeg compress image
	  	byte[] imageData;
			// With options[1] not 0, no new image data is given to the constructor, so it keeps
			// the previous data.
			if(options[1] == 0){
		    imageData = encodeJpeg(drawOnWhite(currentImage),quality[0]);
				swfImageConstructor.read(imageData);
			}    

			// add image definition tags
			int imageId = swfMovie.newIdentifier();
			int shapeId = swfMovie.newIdentifier();
			// The shape is offset by minus half of each value. For example, 640 gives -320.
			int halfWidth = swfImageConstructor.getWidth() / 2;
			int halfHeight = swfImageConstructor.getHeight() / 2;
			FSDefineObject imageObject = swfImageConstructor.defineImage(imageId);
			FSDefineShape3 imageShape = swfImageConstructor.defineShape(shapeId, imageId, -halfWidth, -halfHeight, null);
			swfMovie.setFrameSize(imageShape.getBounds());
			swfMovie.add(imageObject);
			swfMovie.add(imageShape);

			// place image
			swfMovie.add(new FSPlaceObject2(shapeId, frameIndex, 0, 0)); 

			// add frame (holds for 1/framerate second) 
			swfMovie.add(new FSShowFrame());

			// duplicate frames for holds
			int holdFrame;
			if(flags[0] == 1){
				holdFrame = buffer2.indexOf(new Integer(frameIndex));

				// check for frame hold
				if(holdFrame >= 0){
					Integer holdCount = (Integer)buffer3.get(holdFrame);
					for(int i = 0; i < holdCount.intValue(); i++){
							swfMovie.add(new FSShowFrame());
					}
				}
			}

			// recording from screen
			if(flags[0] == 0 && frameIndex == defaults[0][1] - 1){
				// hold last frame
				if(defaults[0][6] > 0){
					// Extra frames shown for the hold. For example, 2000 at a frame rate of 10
					// gives 20 frames.
					int holds = defaults[0][6] * defaults[0][5] / 1000;
					for(int i = 0; i < holds; i++)
						swfMovie.add(new FSShowFrame());
				}
			}

			// remove layer
			if(options[1] == 0)
				swfMovie.add(new FSRemoveObject2(frameIndex));

			return;
		}
		catch(Exception e){
			JLog.log("Failed to write swf frame",1);
			JLog.log(e.toString(),0);
			e.printStackTrace();
			return;
		}
	}
	
	// write video frame to swf
	static void writeVideoFrame(int frameIndex){
		try{
			if(swfMovie == null) return;

			// create frame data
			drawFrame(frameIndex);

			// convert to png stream
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ImageIO.write(currentImage,"png",outputStream);

			// add current frame to constructor
			swfImageConstructor.read(outputStream.toByteArray());

			int videoXorigin = 0;
			int videoYorigin = 0;
			// Frame 0 is the only key frame and must be written before any other frame. keyBlocks
			// holds the blocks of the frame before, which each later frame is compared against.
			if(frameIndex == 0){ //add video character
				keyBlocks = swfImageConstructor.getImageAsBlocks(blockWidth,blockHeight);

				// create video packet
				FSScreenVideoPacket videoPacket = new FSScreenVideoPacket(true,videoCodec,thumbSizeData[0],thumbSizeData[1],blockWidth,blockHeight,keyBlocks);

				// place object on stage (first instance)
				swfMovie.add(new FSPlaceObject2(videoCharacterId, 1, videoXorigin, videoYorigin));

				// add video frame (first instance)
				swfMovie.add(new FSVideoFrame(videoCharacterId, frameIndex, videoPacket.encode()));
			}
			else{ //add video frame
				currentBlocks = swfImageConstructor.getImageAsBlocks(blockWidth,blockHeight);
				deltaBlocks = new ArrayList<FSImageBlock>(keyBlocks.size());
				for(int i=0; i<keyBlocks.size(); i++){
					// Unchanged blocks become empty blocks rather than being dropped, so each
					// block keeps its grid position. currentBlocks must hold at least as many
					// blocks as keyBlocks, which holds while thumbSizeData and the block size stay
					// fixed.
					if(!keyBlocks.get(i).equals(currentBlocks.get(i)))
						deltaBlocks.add(currentBlocks.get(i));
					else
						deltaBlocks.add(new FSImageBlock(0,0,null));
				}
				keyBlocks = currentBlocks;

				// create video packet
				FSScreenVideoPacket videoPacket = new FSScreenVideoPacket(false,videoCodec,thumbSizeData[0],thumbSizeData[1],blockWidth,blockHeight,deltaBlocks);

				// place object on stage
				swfMovie.add(new FSPlaceObject2(1, (float)frameIndex/65535, videoXorigin, videoYorigin));

				// add video frame
				swfMovie.add(new FSVideoFrame(videoCharacterId, frameIndex, videoPacket.encode()));
			}

			// add frame (holds for 1/framerate second) 
			swfMovie.add(new FSShowFrame());

			// duplicate frames for holds
			int holdFrame;
			// as in writeSwfFrame, holds belong to the frames of a recorded movie
			holdFrame = flags[0] == 1 ? buffer2.indexOf(new Integer(frameIndex)) : -1;

			// check for frame hold
			if(holdFrame >= 0){
				Integer holdCount = (Integer)buffer3.get(holdFrame);
				for(int i = 0; i < holdCount.intValue(); i++){
						swfMovie.add(new FSShowFrame());
				}
			}

			// recording from screen
			if(flags[0] == 0 && frameIndex == defaults[0][1] - 1){
				// hold last frame
				if(defaults[0][6] > 0){
					// Same conversion as in writeSwfFrame. For example, 2000 at 10 frames per
					// second gives 20 extra frames.
					int holds = defaults[0][6] * defaults[0][5] / 1000;
					for(int i = 0; i < holds; i++)
						swfMovie.add(new FSShowFrame());
				}
			}
			return;
		}		
		catch(Exception e){
			e.printStackTrace();
			return;
		}
	}
	
	// jpeg compress input frame
	private static byte[] encodeJpeg(BufferedImage image, float quality){
		// create output stream
		ByteArrayOutputStream outputStream = null;

		try{
			// create jpeg codec 
			JPEGImageEncoder encoder;
			outputStream = new ByteArrayOutputStream();
			encoder = JPEGCodec.createJPEGEncoder(outputStream);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);

			// adjust code quality
			param.setQuality(quality,false);
			encoder.setJPEGEncodeParam(param);

			// output compressed stream
			encoder.encode(image);
			outputStream.flush();
			return outputStream.toByteArray();
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		finally{
			try{
				// outputStream is assigned before anything that can throw, so it is not null here.
				outputStream.close();
			}
			catch(Exception e){}
		}
	}	
	
	// create new buffered image
	private static BufferedImage drawOnWhite(BufferedImage oldImage){
		// TYPE_INT_RGB has no alpha, so areas left transparent by the source come out white.
		BufferedImage tempImage = new BufferedImage(oldImage.getWidth(null), oldImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D tempGraphs = tempImage.createGraphics();

		// fill in white background
		tempGraphs.setColor(Color.white);
		tempGraphs.fillRect(0,0, oldImage.getWidth(null), oldImage.getHeight(null));

		// create image
		tempGraphs.drawImage(oldImage,0,0,null);
		return tempImage;
	}
	
	// save an instant image
	public static boolean saveImage(String outputPath){
		boolean success = true;
		try{
			File outputFile = new File(outputPath);
			// jpg and bmp hold no alpha: the picture is flattened onto white for them
			String format = formatNames[2][formatIndexes[2]];
			ImageIO.write(format.equals("png") ? images[0] : drawOnWhite(images[0]),format,outputFile);
		}
		catch(IOException e){
			JLog.log("Failed to write image",1);
			JLog.log(e.toString(),0);
			success = false;
		}
		return success;
	}
	
	// return file format name
	public static String detectImageFormat(String path){
		// create file 
		File formatFile = new File(path);
		return readFormatName(formatFile);
	}
	
	// return duration in seconds
	static float getSoundDuration(String path){ 
		float soundDuration = 0;
		
		try{
			FSSoundConstructor soundConstructor = new FSSoundConstructor(path);
			// A failure returns -1, which keeps it distinct from any real duration.
			soundDuration = ((float)soundConstructor.getSampleCount() / (float)soundConstructor.getRate());
		}
		catch(Exception e){
			soundDuration = -1;
			JLog.log("Failed to get sound duration",0);
			JLog.log(e.toString(),0);
		}		
		return soundDuration;
	}

	// return image format
	private static String readFormatName(Object source){
		try{
			// create input stream
			ImageInputStream input = ImageIO.createImageInputStream(source);
			Iterator iter = ImageIO.getImageReaders(input);
			if (!iter.hasNext()){
				input.close();
				return null;
			}
			
			// read file format
			ImageReader reader = (ImageReader)iter.next();
			// Only the format name is read from the reader, so the stream can be closed first.
			input.close();
			return reader.getFormatName();		
		}
		catch(IOException e){
			JLog.log("Failed to get image format",1);
			JLog.log(e.toString(),0);
			return null;
		}
	}

	// copy from jar to folder
	static void copyFromJar(String source, String destination, Object instance) {
		// read from the class path, so a jar and a classes folder both serve it; both streams are
		// closed on every path
		try(InputStream stream = instance.getClass().getResourceAsStream("/" + source);
				FileOutputStream outputStream = new FileOutputStream(new File(destination, source))){
			while (stream.available() > 0) {
				outputStream.write(stream.read());
			}
		}
		catch(Exception e){
			JLog.log("Failed to copy from jar",0);
			JLog.log(e.toString(),0);
			return;
		}
	}
	
	// load an icon image
	public static ImageIcon loadIcon(String folder, String name, Object instance){
		ImageIcon icon;
		String iconPath = "/"+folder+"/"+name;
		URL imageURL = instance.getClass().getResource(iconPath);
		if(imageURL != null){
			icon = new ImageIcon(imageURL);
		}						
		else{
			icon = new ImageIcon("Missing");
		}
		return icon;
	}

	// read preserved integer array
	public static boolean readIntArray(String fileName, int[] array, int frameWidth, int frameHeight, int rowStride) throws IOException{
		ObjectInputStream objectStream = null;
		try(FileInputStream fileStream = new FileInputStream(fileName)){
			// return false if frame has zero length
			if(options[6] == 0 && fileStream.available()==0)
				return false;
			
			objectStream = new ObjectInputStream(fileStream);
				
			for (int y=0; y<frameHeight; y++){
				for (int x=0; x<frameWidth; x++){
					// Rows are rowStride entries apart. For example, with rowStride 640, row 2
					// column 5 is index 1285. The order must match writeIntArray.
					array[(y*rowStride) + x] = objectStream.readInt();
				}
			}
			
			objectStream.close();
			return true;
		}
		catch(EOFException e){
			if(objectStream != null)
				objectStream.close();
			return false;
		}
	}
	
	// copy a file
	public static boolean copyFile(String pathFrom, String pathTo){
		// using NIO to copy file
		// both channels, and their streams, are closed on every path
		try(FileChannel srcChannel = new FileInputStream(pathFrom).getChannel();
				FileChannel dstChannel = new FileOutputStream(pathTo).getChannel()){
  		// Copy file contents from source to destination
  		dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
  	}
  	catch(IOException e){
			return false;
  	}
		return true;
  }
	
	// read bufferedImage
	public static BufferedImage readImage(String file){
		BufferedImage source = null;

		try{
			File inputFile = new File(file);
			source = ImageIO.read(inputFile);
		}
		catch(IOException e){
			JLog.log("Failed to readBI: readBufferedImage",1);
			JLog.log(e.toString(),0);
		}
		return source;		
	}
	
	// write preserved integer array
	public static void writeIntArray(String fileName, int[] array, int frameWidth, int frameHeight, int rowStride) throws IOException{
		// create file output stream
		FileOutputStream fileStream = new FileOutputStream(fileName);
		
		// write to file
		ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
		try{
			// Row-major order, and only the first frameWidth entries of each row. readIntArray
			// reads in the same order.
			for (int y=0; y<frameHeight; y++){
				for (int x=0; x<frameWidth; x++)
					objectStream.writeInt(array[(y*rowStride) + x]);
			}
		}
		finally{
			objectStream.flush();
			objectStream.close();
			fileStream.close();
		}
	}
	
	// delete files recursively
	public static boolean deleteRecursively(File file){
	  if(file.isDirectory()){
			String[] children = file.list();
	    					
			// iterate and delete children recursively
			for(int i=0; i<children.length; i++){
				// The walk stops at the first failure, leaving any remaining entries in place.
				boolean success = deleteRecursively(new File(file, children[i]));
	      if(!success)
					return false;
			}
		}
	  // directory is empty and can now be deleted
	  return file.delete();
	}
	
	// call to keep heap low and prevent OutOfMemory crashes
	public static void collectGarbage(){
		Runtime currentRuntime = Runtime.getRuntime();

		System.runFinalization();
		currentRuntime.freeMemory();
    System.gc();
		currentRuntime.freeMemory();
  }
	
	// clear an area to full transparency
	public static void clearArea(Graphics2D g, int width, int height){
		Composite oldComposite = g.getComposite();
		g.setComposite(AlphaComposite.Clear);
		g.fill(new Rectangle2D.Float(0,0, width, height));
		g.setComposite(AlphaComposite.SrcOver);
		g.setComposite(oldComposite);
	}
	
	// get url line
	public static String fetchUrlLine(String urlStr){
		URL url = null;
		String urlLine = null;
		BufferedReader br = null;
		try{
	    url = new URL(urlStr);
	    URLConnection connection = url.openConnection();
	    // The connect timeout is 120000 ms, which is two minutes. Any IOException returns null.
	    connection.setConnectTimeout(120000);
	    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    	urlLine = br.readLine();
    	br.close();
		}
		catch(IOException neterror){
	    try{
				if(br != null)
					br.close();
	    }
	    catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return urlLine;
	}
	
	// fit dimensions within the maximum size, keeping the aspect ratio
	public static Dimension fitDimension(int frameWidth, int frameHeight, int maxWidth, int maxHeight){
		double width = (double)frameWidth;
		double height = (double)frameHeight;
		double limitWidth = (double)maxWidth;
		double limitHeight = (double)maxHeight;
		double ratio = width / height;
        
		// Example: 1600x900 into 800x600 gives 800x450. 1000x900 into 800x600 first gives 800x720,
		// and the height check then gives 666x600.
		if(width > height){
			// scale with repect to width
			if(width > limitWidth){
				width = limitWidth;
				height = width / ratio;
			}
        
			// scale with respect to height + width
			if(height > limitHeight){
				height = limitHeight;
				width = height * ratio;
			}
		}
		else{
			// scale with repect to height
			if(height > limitHeight){
				height = limitHeight;
				width = height * ratio;
			}
        
			// scale with respect to height + width
			if(width > limitWidth){
				width = limitWidth;
				height = width / ratio;
			}
		}
    // The cast truncates toward zero.
    return new Dimension((int)width,(int)height);
  }
	
  //scale the image to fit limits
	private static BufferedImage scaleImage(BufferedImage source, int srcWidth, int srcHeight, int maxWidth, int maxHeight){
		// check for image limits
		BufferedImage scaledImage;
		Dimension size = fitDimension(srcWidth, srcHeight, maxWidth, maxHeight);
		// The 5-pixel minimum per side can distort the aspect ratio for very thin images.
		if(size.width < 5) size.width = 5;
		if(size.height < 5) size.height = 5;
				
		// scale image
		scaledImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaledImage.createGraphics();
		g.drawImage(source, 0, 0, size.width, size.height, 0, 0, srcWidth, srcHeight, null);
		return scaledImage;
	}
	
	//load user supplied image, scaled down to the maximum size
	public static BufferedImage loadScaledImage(String filePath){
		int srcWidth;
		int srcHeight;
		BufferedImage image = readImage(filePath);
		if(image == null)
			return null;
		srcWidth = image.getWidth(null);
		srcHeight = image.getHeight(null);
		
		if (srcWidth > sizeData[5] || srcHeight > sizeData[6]) {
			image = scaleImage(image,srcWidth, srcHeight, sizeData[5], sizeData[6]);
		}
		return image;
	}
	
	// read frames from gif
	public static BufferedImage[] readGifFrames(String path) throws IOException {
		// open image stream in the file
		File file = new File(path);
		URL url = file.toURI().toURL();
				
		// get a ImageReader for gif type stream
		Iterator<ImageReader> readers = ImageIO.getImageReadersBySuffix("gif");
		if (!readers.hasNext()) throw new IOException("no gif readers");
		ImageReader reader = readers.next();
		try(InputStream urlStream = url.openStream();
				ImageInputStream imageStream = ImageIO.createImageInputStream(urlStream)){
			reader.setInput(imageStream);
				
			// get all the frames in the stream
			BufferedImage[] frames = new BufferedImage[reader.getNumImages(true)];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = reader.read(i);
			
				// scale images that exceed the maximum size
				int srcWidth = frames[i].getWidth(null);
				int srcHeight = frames[i].getHeight();
				if(srcWidth > sizeData[5] || srcHeight > sizeData[6])
					frames[i] = scaleImage(frames[i],srcWidth, srcHeight, sizeData[5], sizeData[6]);
			}		
			return frames;
		}
		finally{
			reader.dispose();
		}
	}
	
}  // end class
