/*
 * One community list row: sender name, description, and the owner and prefix used to fetch
 * details, plus three images. These are the large thumbnail (or a bundled fallback), a
 * 30-pixel-high small copy, and a blended copy of the small one. The constructor runs init to
 * build the images, and paint shows an error line unless all three exist. setSelected switches the
 * row between 30 and 60 pixels high and between the two drawing styles; the list uses getMaxHeight
 * to stack rows.
 */
package community;

import ImageHandler.ImageEffect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImagePackage {
	// image code
	private int[] rawInt; //array to store image data 
	private Image thumbSmall; //thumbnail small image
	private Image thumbLarge; //thumbnail large image
	private Image thumbSmall_half_trans; //thumbnail small half transparent
	
	private String description;
	private String prefix;

	private String SenderName;
	private String OwnerName;
	
	private boolean initialized = false;
	
	private int maxheight;
	private boolean selected = false;
	
	private int fontsize;
	
	public ImagePackage(String name, String description, String owner, String prefix, Image thumbLarge){
		this.SenderName = name;
		this.OwnerName = owner;
		this.description = description;
		this.thumbLarge = thumbLarge;
		this.prefix = prefix;
		
		// The unselected height matches the 30-pixel thumbnail height used by createThumbnail.
		this.maxheight = 30;
		
		this.fontsize = Font.getDefaultFont().getBaselinePosition();

		this.init();
	}
	
	public void init(){
		
		// Used when the server supplied no thumbnail.
		if(thumbLarge == null) {
			try{
				thumbLarge = Image.createImage("/friend.png");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
		if(thumbLarge != null) this.thumbSmall = createThumbnail(thumbLarge);
		
		if(thumbSmall != null) this.thumbSmall_half_trans = makeTransparent(thumbSmall);
		
		if(thumbSmall != null & thumbLarge != null & thumbSmall_half_trans != null)
			this.initialized = true;
		
	
	}

	public String getPrefix(){
		return prefix;
	}
	/**
	 * Must be called before the list lays out rows, since getMaxHeight returns 60 when selected
	 * and 30 otherwise.
	 */
	public void setSelected(boolean selected){
		this.selected = selected;
		
		if(selected == true){
			this.maxheight = 60;
		}else{
			this.maxheight = 30;
		}
	}
	
	public void paint(Graphics g, int x, int y, int width/*Canvas Width*/, int height/*Canvas Height*/){

		g.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		
		if(!initialized) {
			//if the images doesn't initialized in the right way
		
			g.drawString("Cannot connnect to server" +
						" or initialize the images", width/2, y,Graphics.BASELINE|Graphics.HCENTER);
			return;
		}

		// The selected style is a blue band with the large thumbnail and white text. The
		// unselected style is a white band with the blended small thumbnail and black text.
		if(selected){
			g.setColor(0x3957D5);
			g.fillRect(0, y, width, this.maxheight);
			g.setColor(0xFFFFFF);
			
			g.drawImage(thumbLarge, 0, y, 0);
			g.drawString(this.SenderName, this.thumbLarge.getWidth() + 2, y, Graphics.TOP|Graphics.LEFT);
			// An anchor of 0 is treated by MIDP as TOP|LEFT.
			g.drawString(this.description, this.thumbLarge.getWidth(), y + fontsize, 0);

		}else{
			g.setColor(0xffffff);
			g.fillRect(0, y, width, this.maxheight);
			g.setColor(0x000000);
			
			g.drawImage(this.thumbSmall_half_trans, 0, y, Graphics.TOP|Graphics.LEFT);
			g.drawString(this.SenderName, this.thumbSmall_half_trans.getWidth() + 2, y, Graphics.TOP|Graphics.LEFT);
			g.drawString(this.description, this.thumbSmall_half_trans.getWidth(), y + fontsize, 0);

		}
	}
	
	public int getMaxHeight(){
		return maxheight;
	}
	
	/*****
	* create a thumbnail for a image
	*****/
	
	private Image createThumbnail(Image image){
		
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		
		//Set desired width to thumbnail
		int thumbWidth = -1;
		//Set desired height to thumbnail
		int thumbHeight = 30;
		
		if (thumbWidth == -1) {
		thumbWidth=(thumbHeight*sourceWidth)/sourceHeight;
		}
		
		//Image to hold thumbnail
		Image thumbImage = Image.createImage( thumbWidth, thumbHeight );
		Graphics graphics = thumbImage.getGraphics();
		
		//Sample one source pixel for each thumbnail pixel
		for ( int y=0; y<thumbHeight; y++) {
			for ( int x=0; x<thumbWidth; x++ ) {
			graphics.setClip(x, y, 1, 1 );
			int dx = x * sourceWidth / thumbWidth;
			int dy = y * sourceHeight / thumbHeight;
			graphics.drawImage( image,
			x-dx, y-dy, Graphics.LEFT|Graphics.TOP );
			}
		}
		
		// Returns an immutable copy of the mutable drawing image.
		return Image.createImage(thumbImage);
		
	}
	
	/*****
	* Blend method, returns a half transparent copy of the image
	*****/
	public Image makeTransparent(Image srcImg){

		rawInt = new int[srcImg.getWidth() * srcImg.getHeight()];
		// Copies all pixels as ARGB ints, with the scan length equal to the image width.
		srcImg.getRGB(rawInt, 0, srcImg.getWidth(), 0, 0, srcImg.getWidth(), srcImg.getHeight());
		    
		ImageEffect.blend(rawInt, 210);
		    
		// Passing true makes the alpha values in the array take effect.
		Image transRGBImage = Image.createRGBImage(rawInt, srcImg.getWidth(), srcImg.getHeight(),true);
		    
		System.gc();
		return transRGBImage;

	}
	
	public Image getThumbLarge(){
		return thumbLarge;
	}
	public String getOwnerName(){
		return this.OwnerName;
	}
	public String getSenderName(){
		return this.SenderName;
	}
	
}
