/*
 * Keeps one text line, set through setBar, and draws it horizontally centered 20 pixels above the
 * given bottom.
 */
package ports;

import javax.microedition.lcdui.Graphics;

/**
 * Progress bar creator
 */
public class ProgressBar{
  private String barString = "";

  public ProgressBar(int width,int height)
  {

  }

  public void setBar(String s)
  {
    barString=s;

  }

  public void drawBar(Graphics g,int width,int height){
    g.drawString(barString,width/2,height-20,Graphics.HCENTER | Graphics.BOTTOM);
  }

}
