/*
 * Checks the split of two kinds of server reply: an upload list where <ENDATTR> ends each field
 * and <END> ends each entry, and a picture description where <ENDDESCRIPTION> ends the header and
 * <ENDCOMMENT> ends each comment.
 */
package ports;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The replies of the server as FileDownloader reads them. */
public class FileDownloaderTest {

	@Test
	public void parseXMLKeepsFiveColumnsOfALongerEntry() {
		// The entry has six fields, and the test expects one row whose index 4 still holds the
		// fifth value.
		String[][] rows = new FileDownloader().parseXML("ann<ENDATTR>img1<ENDATTR>ann<ENDATTR>today<ENDATTR>lake<ENDATTR>extra<ENDATTR><END>");
		assertEquals(1, rows.length);
		assertEquals("lake", rows[0][4]);
	}

	@Test
	public void parseXMLDescriptionSkipsABrokenComment() {
		// The middle comment has no <END> between sender and text, so the test expects it to be
		// dropped and two messages to remain.
		Description d = new FileDownloader().parseXMLDescription("ann<END>lake<END>today<END><ENDDESCRIPTION>"
				+ "bo<END>nice<ENDCOMMENT>broken<ENDCOMMENT>cy<END>wow<ENDCOMMENT>");
		assertEquals("ann", d.getOwerName());
		assertEquals("lake", d.getImagedescription());
		assertEquals("today", d.getImageDate());
		assertEquals(2, d.numMessage());
		assertEquals("bo", d.getMessage(0).getSender());
		assertEquals("wow", d.getMessage(1).getMessage());
	}
}
