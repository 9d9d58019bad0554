/*
 * Sends feedback through SendEmail.doSendHtmlEmail to the mail server that StandIns starts. A
 * second test checks for a null result when the configured host cannot be reached.
 */
package com.solsadex.swlc.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsadex.stubs.servers.MailServerStandIn;
import com.solsadex.swlc.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/** Feedback mail with an error log attached goes to the SMTP server set in SendEmail. */
@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {

	@Test
	public void sendsFeedbackWithLogToServer() throws Exception {
		// the mail server the start brings up and sets in SendEmail
		StandIns.start(RuntimeEnvironment.getApplication());
		MailServerStandIn server = StandIns.mail();
		// Counting first keeps earlier mails out of the check: the new mail is the one at index
		// before.
		int before = server.mails().size();
		File log = File.createTempFile("crash", ".txt");
		FileWriter writer = new FileWriter(log);
		writer.write("java.lang.NullPointerException at MapFragment");
		writer.close();

		String result = new SendEmail().doSendHtmlEmail("Forest Survey feedback", "map freezes",
				Collections.<String>emptyList(), "recipient@mail.example", Collections.singletonList(log.getAbsolutePath()));

		// A successful send returns the string 成功.
		assertEquals("成功", result);
		assertEquals(before + 1, server.mails().size());
		assertEquals("recipient@mail.example", server.mails().get(before).to);
		// The raw message holds the attached file's name, which shows the log was sent as an
		// attachment.
		assertTrue(server.mails().get(before).raw.contains(log.getName()));
	}

	@Test
	public void returnsNullWhenServerIsDown() {
		// The static host and port are replaced with loopback port 1, so the send fails and null
		// comes back, even with null lists passed.
		SendEmail.mailHost = "127.0.0.1";
		SendEmail.mailPort = 1;
		assertNull(new SendEmail().doSendHtmlEmail("s", "b", null, "recipient@mail.example", null));
	}
}
