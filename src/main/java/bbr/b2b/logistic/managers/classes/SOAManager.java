/*
 * Both public methods run the same routine with a different sell-out type code. The routine
 * resolves the code to a type and loads that type's files in state Liberada. Then, on a single JMS
 * connection and session, it sends one text message per file and stores the file's new state
 * before moving to the next file.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.SellOutTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SellOutW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.managers.interfaces.SOAManagerLocal;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * Reports each downloaded sales (VTA) or inventory (INV) file that is still "Liberada": one
 * message naming the vendor and the file goes to the SOA queue, and the file is marked
 * "Reportada" so it is sent once.
 */
@Stateless(name = "managers/SOAManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class SOAManager implements SOAManagerLocal {

	private static Logger logger = Logger.getLogger(SOAManager.class);

	/**
	 * Local data views injected by the container; all three are used only inside doReporting.
	 */
	@EJB
	SellOutServerLocal sellOutServerLocal;

	@EJB
	SellOutTypeServerLocal sellOutTypeServerLocal;

	@EJB
	VendorServerLocal vendorServerLocal;

	/**
	 * The connection factory and the queue come from the container resources named
	 * JmsConnectionFactory and SOAQueue.
	 */
	@Resource(name = "JmsConnectionFactory")
	private ConnectionFactory connectionFactory;

	@Resource(name = "SOAQueue")
	private Queue queue;

	@Override
	public void doReportingSalesMsge() throws ServiceException {
		doReporting("VTA");
	}

	@Override
	public void doReportingInventaryMsge() throws ServiceException {
		doReporting("INV");
	}

	private void doReporting(String sellOutTypeCode) throws ServiceException {
		// A code with no matching type throws OperationFailedException here, before any connection
		// is opened.
		SellOutTypeW sellOutType = sellOutTypeServerLocal.getByPropertyAsSingleResult("code", sellOutTypeCode);
		PropertyInfoDTO[] properties = new PropertyInfoDTO[2];
		properties[0] = new PropertyInfoDTO("sellouttype.id", "sellouttypeid", sellOutType.getId());
		properties[1] = new PropertyInfoDTO("state", "state", "Liberada");
		// Try-with-resources closes the connection, and with it its session and producer, whether
		// the loop finishes or throws.
		try (Connection connection = connectionFactory.createConnection()) {
			Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
			MessageProducer producer = session.createProducer(queue);
			for (SellOutW sellOut : sellOutServerLocal.getByProperties(properties)) {
				VendorW vendor = vendorServerLocal.getById(sellOut.getVendorid());
				// The body joins the code, rut, vendor name and file name with semicolons, for
				// example INV;76111111-1;Uno;stock.csv.
				TextMessage message = session.createTextMessage(sellOutTypeCode + ";" + vendor.getRut() + ";" + vendor.getName() + ";" + sellOut.getName());
				// Copying the same values into string properties lets a consumer select messages
				// by type, vendor or file without parsing the body.
				message.setStringProperty("type", sellOutTypeCode);
				message.setStringProperty("vendor", vendor.getRut());
				message.setStringProperty("file", sellOut.getName());
				producer.send(message);
				// The state is set only after send returns, so a send that throws leaves the file
				// Liberada for the next run.
				sellOut.setState("Reportada");
				sellOutServerLocal.updateIdentifiable(sellOut);
				logger.info("Reporte " + sellOutTypeCode + " enviado: " + sellOut.getName() + " (" + vendor.getName() + ")");
			}
		} catch (JMSException e) {
			// JMS failures reach the caller as OperationFailedException carrying the JMS message
			// text.
			throw new OperationFailedException("No se pudo enviar el reporte " + sellOutTypeCode + ": " + e.getMessage());
		}
	}
}
