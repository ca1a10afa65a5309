/*
 * Fetches data from HTTP endpoints and turns text replies into string tables or Description
 * objects. Each download reads the whole body into a buffer, and the text downloads treat a reply
 * of five chars or fewer as empty. downloadCommunity and downloadDescription pass the body to
 * parseXML and parseXMLDescription, which cut it with the private split helper on literal markers
 * such as <END>. Failures are printed and give null or partial results, except in downloadImage,
 * where an error while closing propagates.
 */
package ports;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class FileDownloader {

  /**
   * Posts the two credentials as multipart form fields and returns the reply text; any failure is
   * rethrown, caught by the outer handler and printed, and whatever was read so far is returned,
   * possibly an empty string.
   */
  public String downloadMessage(String urlString, String username, String password) {
    HttpConnection c = null;
    InputStream is = null;
    OutputStream os = null;
    StringBuffer sb = new StringBuffer();
    int ndata;

    try
    {
      try
      {
        c = (HttpConnection)Connector.open(urlString);

        c.setRequestMethod(HttpConnection.POST);

        c.setRequestProperty("Connection", "Keep-Alive");
        c.setRequestProperty("Content-Type","multipart/form-data; boundary=****4353");

        os = new DataOutputStream(c.openOutputStream());
        os.write( "--****4353\r\n".getBytes() );

        String user_name = "Content-Disposition: form-data; name=\"username\" \r\n\r\n"+username+"\r\n";
        String password_name = "Content-Disposition: form-data; name=\"password\" \r\n\r\n"+password+"\r\n";

        // The body is delimiter, username part, delimiter, password part, delimiter; each part is
        // a disposition header, a blank line, then the value.
        os.write(user_name.getBytes());
        os.write( "--****4353\r\n".getBytes() );
        os.write(password_name.getBytes());
        os.write( "--****4353\r\n".getBytes() );
        os.flush();
        os.close();
        is = c.openDataInputStream();

        // Each byte becomes one char, so multi-byte UTF-8 in the reply is not decoded.
        while ((ndata = is.read()) != -1) {
          sb.append((char)ndata);
        }

        if (sb.length() > 5)
        {
          return sb.toString();
        }

      } catch (Exception ex){
        throw new IllegalArgumentException("Not an HTTP URL");
      } finally {
        // Clean up
        if (is != null){
          is.close();
        }
        if (os != null){
          os.close();
        }
        if (c != null){
          c.close();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return sb.toString();
}
	
	/**
	 * Splits entries on <END> and fields on <ENDATTR>, giving one row of five columns per entry;
	 * for example "a<ENDATTR>b<ENDATTR><END>" gives one row whose pieces "a", "b", "" keep only
	 * "a" and "b", leaving columns 2 to 4 null. Text with no <END> gives zero rows.
	 */
	public String[][] parseXML(String rawxml)
  {
    String[] temp;
    String[] temp2;
    String[][] rows;
    
	temp = split(rawxml,"<END>");
	// one row for each entry received; the text after the last <END> is no entry
	rows = new String[temp.length - 1][5];
		for(int i = 0; i < temp.length - 1; i++)
		{
	      temp2 = split(temp[i],"<ENDATTR>");
	  		// five columns are read; an entry may carry more
	  		for(int j = 0; j < temp2.length - 1 && j < 5; j++)
	  		{
		      rows[i][j] = temp2[j];
	  		}
		}
		
		return rows;
	}
	
  /**
   * Expects the description block, <ENDDESCRIPTION>, then the comment block; the first three <END>
   * fields of the description block become the Description constructor arguments in order, and
   * null is returned when either part is missing.
   */
  public Description parseXMLDescription(String rawxml)
  {
    int debug = 0;
    String[] temp;
    String[] temp3;
    Description description = null;
    if (debug != 0) System.out.println(rawxml);
    
    temp = split(rawxml,"<ENDDESCRIPTION>");

    if (debug != 0) System.out.println("Got "+temp.length+" description from server");
        
    // a description needs its three fields and the separator before the comments
    if (temp.length < 2 || split(temp[0],"<END>").length < 3)
    {
      //the data is not right from server
      System.err.println("Wrong data!");
      return null;
    }
    else
    {
      if (debug != 0)
      {
        System.out.println("Part 1 Image Description: "+temp[0]);
        System.out.println("Part 2 Comments: "+temp[1]);
      }
      
      
      /*Parse image description first*/
      temp3 = split(temp[0],"<END>");

      
      description= new Description(temp3[0],temp3[1],temp3[2]);
      

     
    /*Then parse the comments*/
     temp3 = split(temp[1],"<ENDCOMMENT>"); 
    // Text after the last <ENDCOMMENT> is skipped; the first two <END> fields of each comment
    // become a Message, further fields are ignored, and comments with no <END> are reported and
    // skipped.
    for(int i = 0; i < temp3.length - 1; i++)
      {      
          
          String[] d = split(temp3[i],"<END>");
          
          if (d.length>1)
      {
        description.addMessage(new Message(d[0],d[1]));
            if (debug != 0) 
            {
              System.out.println("Adding Comment "+i+":"+d[0]+"|"+d[1]);
            }
          }
      else
      {
        System.err.println("Broken Comment");
          }
    }  
    }
    
  return description;
  }
  
	/**
	 * Splits on a literal separator, not a regular expression, keeping empty pieces, so the result
	 * has one more element than occurrences: split("a<END>b<END>", "<END>") gives "a", "b", "".
	 * The parsers rely on that trailing piece when they loop to length - 1.
	 */
	private String[] split(String original,String separator) 
	{
	  Vector nodes = new Vector();
	  int index = original.indexOf(separator);
	  while(index>=0) 
	  {
	    nodes.addElement( original.substring(0, index) );
	    original = original.substring(index+separator.length());
	    index = original.indexOf(separator);
	  }
	  nodes.addElement( original );
	  String[] result = new String[ nodes.size() ];
	  if( nodes.size()>0 ) 
	  {
	    for(int loop=0; loop<nodes.size(); loop++)
	    {
	      result[loop] = (String)nodes.elementAt(loop);
	    }
	  }
	  return result;
	}
	
	/**
	 * GETs the listing and parses it into rows; returns null for a reply of five chars or fewer
	 * and on any printed error.
	 */
	public String[][] downloadCommunity(String urlString) {
	    HttpConnection c = null;
	    InputStream is = null;
	    OutputStream os = null;
	    StringBuffer sb = new StringBuffer();
	    int ndata;
	    try
	    {
	      try
	      {
	        c = (HttpConnection)Connector.open(urlString);

	        c.setRequestMethod(HttpConnection.GET);

	        is = c.openDataInputStream();

	        while ((ndata = is.read()) != -1) {
	          sb.append((char)ndata);
	        }

	        if (sb.length() > 5)
	        {
	          return parseXML(sb.toString());
	        }

	      }
	      catch (Exception ex)
	      {
	        ex.printStackTrace();
	        System.err.println(ex);
	      }
	      finally {
	        // Clean up
	        if (is != null){
	          is.close();
	        }
	        if (os != null){
	          os.close();
	        }
	        if (c != null){
	          c.close();
	        }
	      }
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return null;
  }
	
  /**
   * Same flow as downloadCommunity plus a User-Agent header; null also comes back when
   * parseXMLDescription rejects the data.
   */
  public Description downloadDescription(String urlString) {
    HttpConnection c = null;
    InputStream is = null;
    OutputStream os = null;
    StringBuffer sb = new StringBuffer();
    int ndata;
    try
    {
      try
      {
        c = (HttpConnection)Connector.open(urlString);

        c.setRequestProperty("User-Agent","Mozilla/4.0");

        c.setRequestMethod(HttpConnection.GET);

        is = c.openDataInputStream();

        while ((ndata = is.read()) != -1) 
        {
          sb.append((char)ndata);
        }

        if (sb.length() > 5)
        {
          return parseXMLDescription(sb.toString());
        }
        else
        {
          return null;
        }

      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        System.err.println(ex);
      }
      finally {
        // Clean up
        if (is != null){
          is.close();
        }
        if (os != null){
          os.close();
        }
        if (c != null){
          c.close();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return null;
  }
  
  /**
   * Returns null when the response code is not 200 or any step fails; the exception is printed and
   * the streams closed.
   */
  public Image downloadImage(String urlString) throws IOException {
	    HttpConnection c = null;
	    InputStream is = null;
	    int respCode;
	    byte[] tmpBuff;
	    int c_len;
	    int b_count;


	    Image img = null;
	    try
	    {
	    	c = (HttpConnection)Connector.open(urlString);
	  	    c.setRequestProperty("User-Agent", "Mozilla/4.0");
	          
	        respCode = c.getResponseCode();
	        
	        if(respCode == HttpConnection.HTTP_OK)
	        {
	      	  	c_len = (int)c.getLength();

	      	  	is = c.openInputStream();
                
	      	  	// getLength gives -1 when no Content-Length is sent, which selects the
	      	  	// byte-by-byte branch.
	      	  	if (c_len != -1)
	      	  	{
	      	  		tmpBuff = new byte[c_len];
	      	  	    //If content-length has been specified...
	      	  		b_count = 0;
	      	  		// read may return fewer bytes than asked, so the offset advances by each count
	      	  		// until the declared length is filled.
	      	  		while (b_count < c_len)
	      	  	    {
	      	  	    	b_count += is.read(tmpBuff, b_count, c_len-b_count);
	      	  	    }
	      	  	}
	      	  	else
	      	  	{
	      	  	    //Get bytes from input stream one at a time...
	      	  	    //This technique is used when content-length has not been specified
	      	  		ByteArrayOutputStream raw = new ByteArrayOutputStream();

	      	  	    int ch;

	      	  		while ((ch = is.read()) != -1){
	      	  			raw.write(ch);
	      	  		}
	      	  	    tmpBuff = raw.toByteArray();
	      	  	}
	      	  	is.close();

	      	  	//response is received so far
	      	  	img = Image.createImage(tmpBuff, 0, tmpBuff.length);
	        }
	        c.close();
	
	   }catch (Exception ex){
		   ex.printStackTrace();
	      if (is != null)
	      { is.close(); }
	      if (c != null)
	      { c.close(); }
	   }
	  return img;
  }
}
