/*
 * Draws a two-icon menu, Take Picture and Customize, from four images loaded from the application
 * resources. The selected icon is drawn in its big version at the top edge, and an unselected one
 * in its small version 5 pixels lower.
 */
package VelnoNix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu{
    private Image picture , customize , pictureBig , customizeBig;
    private final String[] menuTitle = {"Take Picture","Customize"};
    private int size , canvasH , canvasW , iconMax;
    

    public Menu(int canvasW , int canvasH){
        this.initialize();
        this.size = 4;
        this.iconMax = 32;
        this.canvasW = canvasW;
        this.canvasH = canvasH;
    }

    /**
     * A failure is only printed, and that image and any later in the list stay null.
     */
    private void initialize(){
        try{
            picture = Image.createImage("/menu/Picture.png");

            customize = Image.createImage("/menu/Customize.png");

            pictureBig = Image.createImage("/menu/PictureBig.png");

            customizeBig = Image.createImage("/menu/CustomizeBig.png");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only indices 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getMenuTitle(int i){
        return menuTitle[i];
    }

    public int getMaxIconSize(){
        return iconMax;
    }

    public int size(){
        return size;
    }

    /**
     * A select outside 0 and 1 draws both icons small; the second icon starts at x 32, the same as
     * iconMax.
     */
    public void drawMenu(Graphics g , int select){
        // draw picture Icon
        if(select==0)
            g.drawImage(pictureBig, 0, 0, 0);
        else
            g.drawImage(picture,5,5,0);
        // draw other icon
        if(select==1)
            g.drawImage(customizeBig, 32, 0, 0);
        else
            g.drawImage(customize, 32, 5, 0);
                
        
    }

}
