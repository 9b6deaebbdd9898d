package org.dalreza.common.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * Detects the format from the first two bytes only. type is 0, equal to FORMAT_GIF, until
 * scanImage runs, and -1 after a scan that matches nothing.
 */
public class ImageInfo {
   public static final int FORMAT_GIF  = 0;
   public static final int FORMAT_PNG  = 1;
   public static final int FORMAT_BMP  = 2;
   public static final int FORMAT_PCX  = 3;
   public static final int FORMAT_IFF  = 4;
   public static final int FORMAT_RAS  = 5;
   public static final int FORMAT_PSD  = 6;
   public static final int FORMAT_JPEG = 7;

  private File imageFile = null;
  private int type = 0;

  public ImageInfo() {
  }

  public ImageInfo(File imageFile) {
    this.imageFile = imageFile;
  }

  public void setFile(File imageFile)
  {
    this.imageFile = imageFile;
  }

  /**
   * Check image's type and interpret
   *
   * @throws FileNotFoundException
   * @throws IOException
   */
  public void scanImage() throws FileNotFoundException, IOException
  {
    // With no file nothing is read and type keeps its previous value.
    if (this.imageFile == null)
      return;

    FileInputStream fis = new FileInputStream(this.imageFile);
    ImageInputStream iis = ImageIO.createImageInputStream(fis);
    try {
      check(iis);
    } finally {
      // closing the image stream leaves the file stream open
      iis.close();
      fis.close();
    }

  }

  private void check(ImageInputStream  iis) throws IOException
  {
    // Reset first so an unmatched header, or a file too short to read (EOFException), leaves -1.
    this.type = -1;
    // Masking turns the signed byte into 0..255, so 0x89, read as -119, compares as 137.
    int b1   = iis.readByte() & 0xFF;
    int b2   = iis.readByte() & 0xFF;
    // check for GIF "GI"
    if (b1==71   &&  b2==73)
       this.type = FORMAT_GIF;

    // check for PNG "\x89P"
    else if (b1==0x89 && b2==80)
       this.type = FORMAT_PNG;

    // check for Jpeg "\xFF\xD8"
    else if (b1==0xFF && b2==0xD8)
       this.type = FORMAT_JPEG;

    // check for BMP  "BM"
    else if (b1==66   && b2==77)
       this.type = FORMAT_BMP;

    // check for PCX
    else if (b1==0x0A && b2<6)
       this.type = FORMAT_PCX;

    // check for IFF  "FO"
    else if (b1==70   &&  b2==79)
       this.type = FORMAT_IFF;

    // check for Sun Raster
    else if (b1==89   && b2==0xA6)
       this.type = FORMAT_RAS;

    // check for PhotoShop Document
    else if (b1==56   && b2==66)
       this.type = FORMAT_PSD;
  }

  public int getType()
  {
    return this.type;
  }
}
