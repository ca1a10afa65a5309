/*
 * Keeps a story of up to MAX_IMAGES photos as raw byte arrays, their thumbnails, a title and
 * thoughts text, and paints the thumbnails in a two-column grid. Main images and thumbnails sit in
 * two parallel vectors, so an index matches in both only when every addMainImage is paired with an
 * addThumbImage; removeImage removes the same index from both. getCameraX and getCameraY give the
 * grid position of the next free slot.
 */
package VelnoNix;

import ImageHandler.ImageMaker;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryBoard {
    private final int MAX_IMAGES=4;
    private Vector MainImageBuffer , ThumbImageBuffer;
    /**
     * Grid cell size, taken from the last thumbnail added; totalSize sums the byte lengths of the
     * main images added since clean.
     */
    private int thumbW , thumbH , border , totalSize;
    private String title , thoughts;
    private Runtime rt;


    public StoryBoard(){
        rt = Runtime.getRuntime();
        MainImageBuffer = new Vector();
        ThumbImageBuffer = new Vector();
        title="";
        thoughts = "";
        thumbW = 0;
        thumbH = 0;
        border = 5;
        totalSize = 0;
    }

    public void setThumbH(int i){
        thumbH = i;
    }

    public void setThumbW(int i){
        thumbW = i;
    }

    /**
     * With thumbW 60, border 5 and three thumbnails, x = (3 % 2) * 65 + 5 = 70.
     */
    public int getCameraX(){
        return  (ThumbImageBuffer.size()%2)*(thumbW+border)+border;
    }

    /**
     * With thumbH 45 and three thumbnails, y = (3 / 2) * 50 + 5 = 55, the start of the second row.
     */
    public int getCameraY(){
        return  (ThumbImageBuffer.size()/2)*(thumbH+border)+border;
    }

    public void addMainImage(byte[] b){
        totalSize+=b.length;
        MainImageBuffer.addElement(b);
    }

    public void clean(){
        MainImageBuffer.removeAllElements();
        ThumbImageBuffer.removeAllElements();
        totalSize=0;
        title = "";
        thoughts = "";
        thumbW = 0;
        thumbH = 0;
        System.gc();
    }

    /**
     * Every thumbnail overwrites the cell size, so the whole grid is laid out with the size of the
     * latest one.
     */
    public void addThumbImage(byte[] b){
        Image a=ImageMaker.makeThumb(b,80);
        thumbW = a.getWidth();
        thumbH = a.getHeight();
        ThumbImageBuffer.addElement(a);
    }

    public void setThoughts(String s){
        thoughts = s;
    }

    public void setTitle(String s){
        title = s;
    }

    public String getTitle(){
        return title;
    }
    public String getThoughts(){
        return thoughts;
    }

    public int size(){
        return MainImageBuffer.size();
    }

    /**
     * Counts main images only; addMainImage does not check it.
     */
    public boolean isFull(){
        if(MainImageBuffer.size()>=MAX_IMAGES) return true;
        else
            return false;
    }

    public void removeImage(int a){
        // An index outside the thumbnail list is ignored.
        if(a>=ThumbImageBuffer.size()||a<0){
            return;
        }
        if(ThumbImageBuffer.size()==0) return;
        ThumbImageBuffer.removeElementAt(a);
        MainImageBuffer.removeElementAt(a);
        System.gc();
    }

    public byte[] getImage(int i){
        return (byte[])MainImageBuffer.elementAt(i);
    }

    public void upload(){
    }

    /**
     * moveY is added to every y coordinate. For curr 0, the first-slot highlight is drawn even
     * with no thumbnails.
     */
    public void paint(Graphics g,int conWidth, int conHeight,int curr , int moveY){
        Image a;
        int offsetX=0;
        if(curr==0){
        	 g.setColor(0x1B9B);
        	 g.fillRect(border-2,border-2+moveY,thumbW+4,thumbH+4);
        }

        // Each cell gets the highlight when it is curr, then the thumbnail, then its 1-based
        // number in a white box at the top-left corner.
        for(int i=0;i<ThumbImageBuffer.size();i++){
        	a=(Image)ThumbImageBuffer.elementAt(i);
        	offsetX=(i%2)*(thumbW+border)+border;
        	int offsetY=(i/2)*(thumbH+border)+border;
        	g.setColor(0x1B9B);
            if(curr==i)
            	g.fillRect(offsetX-2, offsetY-2+moveY, thumbW+4, thumbH+4);

        	g.drawImage(a,offsetX,offsetY+moveY, Graphics.TOP | Graphics.LEFT);
        	String number = String.valueOf(i+1);
        	g.setColor(0xFFFFFF);
        	g.fillRect(offsetX,offsetY+moveY,Font.getDefaultFont().stringWidth(number) + 2 , Font.getDefaultFont().getHeight()+2);
        	g.setColor(0x1B9B);
        	g.drawString(number, offsetX+1,offsetY+moveY+1, Graphics.TOP|Graphics.LEFT);
        }
    }
}
