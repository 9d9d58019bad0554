package com.solsadex.swlc.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsadex.stubs.servers.MailServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/** Feedback mail with an error log attached goes to the SMTP server set in SendEmail. */
@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {

	@Test
	public void sendsFeedbackWithLogToServer() throws Exception {
		MailServerStandIn server = new MailServerStandIn();
		SendEmail.mailHost = "127.0.0.1";
		SendEmail.mailPort = server.start();
		try {
			File log = File.createTempFile("crash", ".txt");
			FileWriter writer = new FileWriter(log);
			writer.write("java.lang.NullPointerException at MapFragment");
			writer.close();

			String result = new SendEmail().doSendHtmlEmail("Forest Survey feedback", "map freezes",
					Collections.<String>emptyList(), "recipient@mail.example", Collections.singletonList(log.getAbsolutePath()));

			assertEquals("成功", result);
			assertEquals(1, server.mails().size());
			assertEquals("recipient@mail.example", server.mails().get(0).to);
			assertTrue(server.mails().get(0).raw.contains(log.getName()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void returnsNullWhenServerIsDown() {
		SendEmail.mailHost = "127.0.0.1";
		SendEmail.mailPort = 1;
		assertNull(new SendEmail().doSendHtmlEmail("s", "b", null, "recipient@mail.example", null));
	}
}
