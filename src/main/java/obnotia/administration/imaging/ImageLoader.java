/*
 * Reads an image resource fully into memory and decodes it into an AWT Image. loadImage copies the
 * URL's stream into a byte buffer and hands the bytes to decodeImage, which tries ImageIO first
 * and falls back to the JAI codec registry. A failure while opening, reading or decoding ends in a
 * null result rather than an exception.
 */
package obnotia.administration.imaging;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

public class ImageLoader {

	public static boolean fallbackMode = false;
	
	public static Image loadImage(URL resource) throws Exception {
	    // The static flag is read once at entry, so a change made while this call runs does not
	    // affect the read loop or the close step.
	    boolean fallback = fallbackMode;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		Image image = null;
		try {
			is = resource.openStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, and the > 0 test also ends the loop on a
			// zero-length read.
			while ( (read=is.read(buffer)) > 0) {
				if(fallback) {
				    break;
				}
				baos.write(buffer, 0, read);
			}
			// Errors from opening, reading or decoding are printed and swallowed, leaving image
			// null; only an exception from close in the finally block reaches the caller.
			image = ImageLoader.decodeImage(baos.toByteArray());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if(!fallback) {
			    if (is != null) {
					is.close();
				}
			} else {
			    is.close();
			}
		}
		return image;
	}

	public static Image decodeImage(byte[] imgBytes) throws Throwable{		
		BufferedImage img = null;
		try {
			// ImageIO is used only when a reader is registered for the format named by
			// decodeString; if that reader returns null or throws, control moves on to the JAI
			// path.
			if (ImageIO.getImageReadersByFormatName(decodeString("")).hasNext()){
				img=ImageIO.read(new ByteArrayInputStream(imgBytes));
				if (img != null) return img;
			}
		} catch (Throwable e) {
		}
		// Fall back to the JAI codecs when ImageIO has no suitable reader
		try {
			SeekableStream ss=new ByteArraySeekableStream(imgBytes);
			// The first decoder name that recognises the bytes is used; if none does, names[0]
			// throws, the catch swallows it and null is returned.
			String[] names=ImageCodec.getDecoderNames(ss);
			ImageDecoder decoder=
				ImageCodec.createImageDecoder(names[0],ss,null);
			RenderedImage im=decoder.decodeAsRenderedImage();
			PlanarImage pi=PlanarImage.wrapRenderedImage(im);
			img=pi.getAsBufferedImage();
		} catch (Throwable e) {
		}
		return img;
	}
	
    // XOR-decodes an encoded string literal
    private static String decodeString(String encoded){char c[]=encoded.toCharArray();int n=c.length;int i=0,k;while (i<n) {k=c[i];switch(i%5){case 0:k^=120;break;case 1:k^=92;break;case 2:k^=64;break;case 3:k^=70;break;default:k^=34;}c[i]=(char)k;i++;}return new String(c);}

}
