/*
 * Loads a movie through the inherited reader, lists its lossless images that have no colour table,
 * and lets a caller step through them. For the selected image it inflates the pixel data into an
 * ARGB BufferedImage, encodes that as JPEG with Jimi to measure the size ratio, and can then
 * replace the object with a JPEG definition that keeps the same identifier. The expected order is
 * readFile, then setCurrent, next or prev, then getCurrent, evalCurrent, takeCurrent and
 * compressCurrent, then writeFile. The current* fields and imgBytes carry state from one step to
 * the next.
 */
import com.flagstone.transform.FSDefineImage;
import com.flagstone.transform.FSDefineImage2;
import com.flagstone.transform.FSDefineJPEGImage2;
import com.flagstone.transform.FSDefineJPEGImage3;
import com.flagstone.transform.FSDefineObject;
import com.flagstone.transform.examples.Example;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiWriter;
import com.sun.jimi.core.options.JPGOptions;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class  SWFAnalyzer extends Example {
  String inFileName = null;
  String outPath = ".";
  String outFileName = "new.swf";
  /**
   * Objects of the loaded movie; SWFImageDescription.index points into this list, so replacements
   * stay in their original position.
   */
  ArrayList objectList;
  Vector descriptions = new Vector();
  /**
   * -1 means no image is selected, so the first next() selects index 0.
   */
  int currentIndex;
  /**
   * Compressed length of the original lossless data, used as the denominator of the compression
   * rate.
   */
  long storedSize;
  long compressedSize;
  int currentRate;
  /**
   * One alpha byte per pixel for FSDefineImage2, null for FSDefineImage; compressCurrent uses it
   * to choose the JPEG type.
   */
  byte [] currentAlpha;
  BufferedImage currentBI;
  SWFImageDescription currentDescription;
  Image currentCompressed;
  /**
   * JPEG bytes from the last evalCurrent, reused by compressCurrent.
   */
  byte [] imgBytes = null;

  JPGOptions jpgOptions = new JPGOptions();

  public SWFAnalyzer() {
    super(new String[0]);

    // Any failure while setting quality 80 is ignored, so construction still completes.
    try{
          jpgOptions.setQuality(80);
    }
    catch(Throwable e) {
    }

  }



  public SWFAnalyzer(String[] args) {
    super(args);
    try{
          jpgOptions.setQuality(80);
    }
    catch(Throwable e) {
    }

    if(args.length > 0) {
      inFileName=(new File(args[0])).getAbsolutePath();
      // Only a dot after the first character of the file name counts as an extension; for example
      // /tmp/movie.swf gives the output directory /tmp/movie, created if absent.
      if( inFileName.lastIndexOf(".") > inFileName.lastIndexOf(File.separator) + 1) {
        outPath=inFileName.substring(0, inFileName.lastIndexOf("."));
        File aFile = new File(outPath);
        if (!aFile.exists()) aFile.mkdir();
        resultDir = outPath +File.separator;  // set the example directory
      }

      // Keeps just the file name, for example movie.swf, as the default output name.
      if( inFileName.lastIndexOf(File.separator) > 0) {
        outFileName = inFileName.substring( inFileName.lastIndexOf(File.separator) + 1 );
      }


    }


  }

  /**
   * Resets the selection to -1, because descriptions are rebuilt for the newly read movie.
   */
  void readFile() {
    readFile(inFileName);
    objectList = movie.getObjects();
    currentIndex = -1;
    buildImageList();
  }



  /**
   * Classes are compared by exact name, so subclasses of these image types are not listed; indexed
   * images with a colour table are skipped with a warning.
   */
  void buildImageList() {
    currentBI=null;
    descriptions = new Vector();
    for( int i = 0; i < objectList.size(); i ++) {
      Object aObject = objectList.get(i);
      String aClass = aObject.getClass().getName();
      if(aClass.equals("com.flagstone.transform.FSDefineImage")) {
        FSDefineImage aDImg =    (FSDefineImage)aObject ;
        if( aDImg.getTableSize () != 0) {
          System.out.println("Warning, unsupported indexed image : "+i);
          continue;
        }
        SWFImageDescription aDescr = new SWFImageDescription(i);
        descriptions.add(aDescr);
      }
      if(aClass.equals("com.flagstone.transform.FSDefineImage2")) {
        FSDefineImage2 aDImg =    (FSDefineImage2)aObject ;
        if( aDImg.getTableSize () != 0) {
          System.out.println("Warning, unsupported indexed image : "+i);
          continue;
        }
        SWFImageDescription aDescr = new SWFImageDescription(i);
        descriptions.add(aDescr);
      }
    }

  }

  public void  writeFile(String aFile) {
    super.writeFile(aFile);
  }

  public void  writeFile() {
    super.writeFile(outFileName);
  }


  /**
   * Output is capped at aW*aH*4+1 bytes, for example 401 for 10x10, so an oversized stream stops
   * early but still ends up one byte too long for the caller's exact-size check.
   */
  byte [] unzip( byte[] bytes, int aW, int aH) throws DataFormatException{
    long limit = (long)aW * aH * 4 + 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte [] data = new byte[ 8192 ];
    int count = 0;
    Inflater inflater = new Inflater();
    inflater.setInput(bytes);
    try {
      while (!inflater.finished() && out.size() < limit) {
        count = inflater.inflate(data, 0, (int)Math.min(data.length, limit - out.size()));
        // Stops instead of looping forever when the input is exhausted or a dictionary is
        // required.
        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
        out.write(data, 0, count);
      }
    } finally {
      inflater.end();
    }
    return out.toByteArray();
  }

  /**
   * Performs no range check itself; an index outside descriptions fails in elementAt.
   */
  void setCurrent(int aIndex) {
    currentIndex=aIndex;
    currentDescription = (SWFImageDescription) descriptions.elementAt(aIndex);
  }

  /**
   * Returns false at the first image, or when nothing is selected, and leaves the selection
   * unchanged.
   */
  boolean prev() {
    if( currentIndex <=0)
      return false;
    currentIndex--;
    currentDescription = (SWFImageDescription) descriptions.elementAt(currentIndex);
    return true;
  }

  /**
   * Returns false at the last image; from -1 it moves to 0.
   */
  boolean next() {
    if( currentIndex >= descriptions.size()-1)
      return false;
    currentIndex ++;
    currentDescription = (SWFImageDescription) descriptions.elementAt(currentIndex);
    return true;
  }

  /**
   * Leaves currentBI null on every failure path, which makes evalCurrent do nothing.
   */
  void getCurrent() {
    if(currentIndex >=0 && currentIndex < descriptions.size()        ) {
      currentBI=null;
      byte[] aBytes = null;
      int aW = 0; int aH = 0;
      Object aObject = objectList.get(((SWFImageDescription)descriptions.elementAt(currentIndex)).index);
      boolean aImgFound = false;
      boolean aHasAlpha = false;

      String aClass = aObject.getClass().getName();
      if(aClass.equals("com.flagstone.transform.FSDefineImage")) {
        FSDefineImage aDImg =    (FSDefineImage)aObject ;
        if( aDImg.getTableSize () != 0) {
          System.out.println("Warning, unsupported indexed image");
          return ;
        }
        aW = aDImg.getWidth();
        aH = aDImg.getHeight();
        aBytes =aDImg.getCompressedData()  ;
        aImgFound = true;
       currentAlpha=null;
      }
      if(aClass.equals("com.flagstone.transform.FSDefineImage2")) {
        FSDefineImage2 aDImg =    (FSDefineImage2)aObject ;
        if( aDImg.getTableSize () != 0) {
          System.out.println("Warning, unsupported indexed image");
          return ;
        }
        aW = aDImg.getWidth();
        aH = aDImg.getHeight();
        aBytes = aDImg.getCompressedData()  ;
        aImgFound = true;
        aHasAlpha = true;
      }

      if (! aImgFound) return;
      // The multiplication is done in long so that width times height times 4 cannot overflow the
      // int sizes used below.
      if (aW <= 0 || aH <= 0 || (long)aW * aH * 4 > Integer.MAX_VALUE) {
        System.err.println("Error, invalid image size "+aW+"x"+aH);
        return;
      }
      currentAlpha = aHasAlpha ? new byte[aW * aH] : null;
      // Taken before unzip so that it records the stored, compressed length.
      storedSize = aBytes.length;

      try {
        aBytes = unzip(aBytes, aW,aH);
      }
      catch(Throwable t) {
        System.err.println("Error, can't unzip image data "+t);
        return;
      }
      // Truncated data, and data longer than the size the header declares, are both rejected here.
      if( aBytes.length != aW *aH*4) {
        System.err.println("Error, not the good image data size ??");
        return;
      }


     currentBI = new BufferedImage(aW, aH, BufferedImage.TYPE_INT_ARGB);
     int[] aImgInts=((DataBufferInt)currentBI.getRaster().getDataBuffer()).getData();

     // pixel data is 4 bytes per pixel, alpha first
int x = 0, y = 0;
 for(y = 0; y< aH;y++)
   for(x = 0; x< aW; x++) {
    // The alpha byte is kept separately, because the JPEG output carries only colour.
    if( currentAlpha != null) currentAlpha[x+y*aW] = aBytes[( x+y*aW) *4 ] ;
    // Bytes A,R,G,B pack into 0xAARRGGBB. For example 80 FF 00 10 gives 0x80FF0010. Without alpha
    // the first byte is reserved and the pixel is opaque.
    aImgInts[x+y*aW] =
      ((currentAlpha == null ? 0xff : aBytes[( x+y*aW) *4] & 0xff) << 24) +
      ((aBytes[( x+y*aW) *4 +1] & 0xff) << 16) +
      ((aBytes[( x+y*aW) *4 +2] & 0xff) << 8) +
      (aBytes[ ( x+y*aW) *4 +3] &0xff);
  }

    }

  }




  /**
   * The writer is created with a file name but writes into an in-memory stream, and the result is
   * measured from that stream.
   */
  void evalCurrent() {
    if(currentBI==null) return;
    try {
      JimiWriter aWriter = Jimi.createJimiWriter(outPath +
      File.separator +"tmpimg."+
      System.currentTimeMillis()+".jpg");
      aWriter.setSource(currentBI);
      aWriter.setOptions(this.jpgOptions);
      ByteArrayOutputStream aBOF = new ByteArrayOutputStream();
      aWriter.putImage(aBOF);

      this.imgBytes = aBOF.toByteArray();

      this.compressedSize = imgBytes.length;

    }
    catch(Throwable t) {
      System.err.println("Saving Out error : "+t);
      return;
    }

    // Percentage of the JPEG size against the stored size; for example 3000 JPEG bytes against
    // 12000 stored bytes gives 25.
    currentRate = (int)(100*compressedSize/storedSize);
    System.out.println("Compression rate : "+currentRate+" %");
    try {
      ByteArrayInputStream aBAIS = new ByteArrayInputStream(( imgBytes));
      // Decodes the JPEG back into an Image so that the result can be viewed; if this fails, the
      // previous currentCompressed is kept.
      currentCompressed = Jimi.getImage( aBAIS, 16);
    }
    catch( Throwable e) { return; }
  }

  /**
   * Marks the current image for conversion at the quality in effect now.
   */
  void takeCurrent() {
    currentDescription.jpgQuality =jpgOptions.getQuality();
  }

  /**
   * -1 means the image keeps its lossless form.
   */
  void eraseCurrent() {
    currentDescription.jpgQuality = -1;
  }

  /**
   * Relies on imgBytes and currentAlpha that getCurrent and evalCurrent produced for this same
   * image; otherwise it writes another image's data.
   */
  void compressCurrent() {
    if(currentDescription != null && currentDescription.jpgQuality > 0) {
      int aIndex = ((SWFImageDescription)descriptions.elementAt(currentIndex)).index;
      if( currentAlpha != null) {
          Deflater deflater = new Deflater();

         // Room for alpha that does not compress: deflate's bound, so one call writes the whole stream.
         byte [] tmp  = new byte[currentAlpha.length + currentAlpha.length / 1000 + 64];
         deflater.setInput( currentAlpha);

         deflater.finish();
         int bytesCompressed = deflater.deflate(tmp);
         deflater.end();
         byte[] compressedAlpha= null;

         // Copies only the bytes that were actually produced.
         compressedAlpha = new byte[bytesCompressed];
         for( int i = 0; i < bytesCompressed; i ++ )
           compressedAlpha[ i ]  =tmp[ i ];


          // The original identifier is reused, so the replacement keeps the id under which the
          // image was defined.
          objectList.set(aIndex, new FSDefineJPEGImage3(((FSDefineObject)objectList.get(aIndex)).getIdentifier() ,imgBytes,new byte[]{},
          compressedAlpha
          ));
      }
      else {
        objectList.set(aIndex, new FSDefineJPEGImage2(((FSDefineObject)objectList.get(aIndex)).getIdentifier() ,imgBytes));
      }
    }

  }

}
