/*
 * Shared base for the integration tests: the first test class to run starts one embedded EJB
 * container for the whole JVM and every later class reuses it. The container gets DB_URL as its
 * datasource and an in-VM JMS broker, and each timer's first firing is pushed an hour out, so
 * tests call the managers themselves. A root log4j appender copies every rendered message into
 * LOG, and tests assert on those messages. Before each test, cleanDatabase truncates the tables
 * and resets their identity sequences. The helpers either open a fresh JDBC connection per call or
 * use the JNDI context set in startContainer, so lookup only works after startContainer has run.
 */
package bbr.b2b.logistic;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the module in the embedded OpenEJB container against the test database, whose tables are
 * emptied of the run's own data before each test; the timers wait an hour, so the tests call the
 * managers themselves.
 */
public abstract class ContainerTest {

	/**
	 * The system property test.db.url overrides the local PostgreSQL default for every helper and
	 * for the container's datasource.
	 */
	protected static final String DB_URL = System.getProperty("test.db.url", "jdbc:postgresql://127.0.0.1:5432/ripleylogistic_test");

	/**
	 * Relative to the working directory; it is created and published as the SAVEFILE system
	 * property before the container starts, and crawler tests look for downloaded files here.
	 */
	protected static final String SAVEFILE = "target/savefile";

	/**
	 * Static so it outlives a single test class; the null check in startContainer hands it to
	 * every later class in the same JVM.
	 */
	private static EJBContainer container;

	protected static Context context;

	/** Every message the module logs through log4j during the run. */
	protected static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startContainer() {
		// @BeforeClass fires once for each subclass, and this guard keeps a second class from
		// starting a second container.
		if (container == null) {
			Properties properties = new Properties();
			properties.put(EJBContainer.APP_NAME, "RipleyLogisticEAR");
			properties.put("RipleyLogisticDS.JdbcUrl", DB_URL);
			// The vm transport with persistent=false keeps the broker inside this JVM with no
			// store; CrawlerTest reaches the same broker through a vm URL.
			properties.put("JmsResourceAdapter.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
			for (String service : new String[] { "ApiCallService", "CrawlerFileDownloaderService", "CrawlerVtaInvFileDownloaderService",
					"UploadOCFromFileService", "UploadOCVeVFromFileService", "UploadOCVeVLabelFromFileService" }) {
				// Each listed service gets 3600000 ms, one hour, as its first timeout, so no timer
				// fires on its own during a normal run.
				System.setProperty(service + ".first", "3600000");
			}
			// Attached before the container is created, so messages logged during startup, such as
			// timer creation, are in LOG for TimerSetupTest; requiresLayout returns false because
			// only the rendered message is kept.
			Logger.getRootLogger().addAppender(new AppenderSkeleton() {
				protected void append(LoggingEvent event) {
					LOG.add(event.getRenderedMessage());
				}

				public void close() {
				}

				public boolean requiresLayout() {
					return false;
				}
			});
			new File(SAVEFILE).mkdirs();
			System.setProperty("SAVEFILE", SAVEFILE);
			container = EJBContainer.createEJBContainer(properties);
			context = container.getContext();
		}
	}

	@AfterClass
	public static void keepContainer() {
		// one container serves every test class of the run; the JVM's exit closes it
	}

	@Before
	public void cleanDatabase() throws SQLException {
		// RESTART IDENTITY resets the serial sequences, so the first row inserted into each table
		// gets id 1; tests rely on this when they insert rows with literal keys such as vendorid
		// 1.
		sql("TRUNCATE buyer, client, datasource, department, item, line, localorderlocaltype, location, ocdistribution,"
				+ " orderdetail, ordermaping, orders, orderstate, orderstatetyperipley, ordertype, sellout, soastate,"
				+ " vendor, vendoritem RESTART IDENTITY");
	}

	/**
	 * Runs the statements in order on one connection in auto-commit mode; a failing statement
	 * throws SQLException, the rest are skipped, and the earlier ones stay committed.
	 */
	protected static void sql(String... statements) throws SQLException {
		try (Connection connection = DriverManager.getConnection(DB_URL, "root", "");
				Statement statement = connection.createStatement()) {
			for (String s : statements) {
				statement.execute(s);
			}
		}
	}

	/** Starts a stand-in from stubs/ and waits until it listens on the port. */
	protected static Process standIn(int port, String... command) throws Exception {
		// inheritIO sends the process's output to the test console.
		Process process = new ProcessBuilder(command).inheritIO().start();
		for (int i = 0; i < 100 && process.isAlive(); i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return process;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("The stand-in did not start: " + String.join(" ", command));
	}

	@SuppressWarnings("unchecked")
	protected static <T> T lookup(String name) throws NamingException {
		// Unchecked cast to whatever type the caller assigns the result to; a bean of the wrong
		// type shows up as a ClassCastException at that assignment.
		return (T) context.lookup(name);
	}

	protected static int count(String table) throws SQLException {
		try (Connection connection = DriverManager.getConnection(DB_URL, "root", "");
				ResultSet rs = connection.createStatement().executeQuery("SELECT count(*) FROM " + table)) {
			// count(*) always yields exactly one row, so next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}
}
