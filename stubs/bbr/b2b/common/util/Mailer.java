// Stand-in for the maker's mail helper (not served by any registry): sends a plain mail through
// the javax.mail Session bound in JNDI under the given name.
package bbr.b2b.common.util;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends one UTF-8 mail through a javax.mail Session found by JNDI name; the attachments argument
 * is ignored and failures are only printed.
 */
public class Mailer {

	private static final Mailer instance = new Mailer();

	public static Mailer getInstance() {
		return instance;
	}

	public void sendMailBySession(String[] to, String[] cc, String[] bcc, String from, String subject, String text,
			boolean html, Object attachments, String sessionName) {
		try {
			Session session = (Session) new InitialContext().lookup(sessionName);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			addRecipients(message, Message.RecipientType.TO, to);
			addRecipients(message, Message.RecipientType.CC, cc);
			addRecipients(message, Message.RecipientType.BCC, bcc);
			message.setSubject(subject, "UTF-8");
			message.setText(text, "UTF-8", html ? "html" : "plain");
			Transport.send(message);
		} catch (NamingException | MessagingException e) {
			e.printStackTrace();
		}
	}

	private void addRecipients(MimeMessage message, Message.RecipientType type, String[] addresses)
			throws MessagingException {
		if (addresses != null) {
			for (String address : addresses) {
				message.addRecipient(type, new InternetAddress(address.trim()));
			}
		}
	}
}
