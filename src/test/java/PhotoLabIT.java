/*
 * Runs end-to-end checks against the webapp on localhost:8080. An H2 TCP server in Oracle mode is
 * started once on port 1521 and loaded from schema.sql. Each test posts form bodies and then reads
 * the tables directly through rows().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Posts the forms to the webapp that Jetty runs, and reads the rows from the stand-in database. */
public class PhotoLabIT {
	static Server db;
	static Connection con;
	/**
	 * JUnit builds a new instance for each test method, so the session cookie that DEOLogin sets
	 * is kept only within one test.
	 */
	HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeClass
	public static void startDatabase() throws Exception {
		db = Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the whole class, so rows
		// persist between tests; that is why each test uses its own user ids and customer names.
		con = DriverManager.getConnection(
				"jdbc:h2:tcp://localhost:1521/mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1", "pls", "DB_PASSWORD");
		RunScript.execute(con, new FileReader("src/main/resources/schema.sql"));
	}

	@AfterClass
	public static void stopDatabase() throws Exception {
		con.close();
		db.stop();
	}

	@After
	public void connectionsAreClosed() throws Exception {
		String sessions = "select count(*) from information_schema.sessions";
		// Polls up to 20 times, 50 ms apart, until only this class's own connection remains. This
		// gives the servlets time to close their connections before the assertion.
		for (int i = 0; i < 20 && !rows(sessions).equals("1\n"); i++)
			Thread.sleep(50);
		assertEquals("1\n", rows(sessions));
	}

	String post(String path, String form) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/" + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The rows that the query finds, a line each, their columns joined by '|'. */
	String rows(String sql) throws Exception {
		ResultSet rs = con.createStatement().executeQuery(sql);
		StringBuilder out = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				out.append(i > 1 ? "|" : "").append(rs.getString(i));
			out.append('\n');
		}
		return out.toString();
	}

	String register(String userid, String mobile) throws Exception {
		// Values are put into the body without URL encoding, so callers must avoid & and =. The
		// password is always pw- plus the user id, which the login test relies on.
		return post("DEOInsert", "txt=" + userid + "&password=pw-" + userid + "&cn=Asha&adrs=12+Hill+Road"
				+ "&radio=Female&mobile=" + mobile + "&deodate=5&deomonth=Jan&deoyear=2026&loc=Pune");
	}

	@Test
	public void registersOperators() throws Exception {
		assertTrue(register("deo1", "9876543210").contains("operator is registered"));
		assertTrue(register("deo2", "9123456780").contains("operator is registered"));
		// The last column proves that the plain password is not stored. doj joins the three date
		// fields with no separator: 5, Jan and 2026 give 5Jan2026.
		assertEquals("deo1|Asha|12 Hill Road|Female|9876543210|5Jan2026|Pune|FALSE\n"
				+ "deo2|Asha|12 Hill Road|Female|9123456780|5Jan2026|Pune|FALSE\n",
				rows("select userid, name, address, gender, mobile, doj, location, password like '%pw-%'"
						+ " from DEODetails where userid in ('deo1','deo2') order by userid"));
		assertEquals("deo1|FALSE\ndeo2|FALSE\n",
				rows("select userid, password like '%pw-%' from block where userid in ('deo1','deo2') order by userid"));
	}

	@Test
	public void emptyMobileStoresNothing() throws Exception {
		// An empty mobile must reject the whole registration and leave no row in either table.
		assertTrue(register("deo3", "").contains("could not be registered"));
		assertEquals("", rows("select userid from DEODetails where userid = 'deo3'"));
		assertEquals("", rows("select userid from block where userid = 'deo3'"));
	}

	String order(String customer) throws Exception {
		return post("DbInsert", "cn=" + customer + "&adrs=3+Lake+View&radio=Male&sdate=2&smonth=Mar&syear=2026"
				+ "&ddate=9&dmonth=Mar&dyear=2026&mobile=9988776655&noc=4&vup=25&tam=100&status=Pending"
				+ "&top=Passport&advance=40&balance=60&radio1=No");
	}

	@Test
	public void loggedInOperatorRecordsOrder() throws Exception {
		register("deo4", "9000000004");
		assertTrue(post("DEOLogin", "txt=deo4&password=wrong").contains("user id or password is wrong"));
		order("Before");
		// Without a login, the Before order is still stored, with a null user id, and a form
		// holding only an empty syear is rejected.
		assertTrue(post("DbInsert", "syear=").contains("could not be saved"));
		assertEquals("null\n", rows("select userid from PLS where name = 'Before'"));

		// After a successful login the order form is shown, and the session cookie then tags
		// Ravi's row with deo4.
		assertTrue(post("DEOLogin", "txt=deo4&password=pw-deo4").contains("action=\"DbInsert\""));
		assertTrue(order("Ravi").contains("order is saved"));
		assertEquals("deo4|Ravi|3 Lake View|Male|9988776655|2Mar2026|9Mar2026|4|25|100|Pending|Passport|40|60|No\n",
				rows("select * from PLS where name = 'Ravi'"));
	}

	@Test
	public void recordsPurchases() throws Exception {
		// A full form writes one row to photosheet and one to chemical, and each row starts with
		// the joined purchase date.
		assertTrue(post("DbInsert2", "a1=").contains("could not be saved"));
		assertTrue(post("DbInsert2", "a1=7&a2=Apr&a3=2026&a20=Glossy+A4&d21=Lab+Supply&d22=500&a4=20&t2=100"
				+ "&a21=Developer&d23=Chem+Mart&d24=300&a5=5&t3=10").contains("purchases are saved"));
		assertEquals("7Apr2026|Glossy A4|Lab Supply|500|20|100\n", rows("select * from photosheet"));
		assertEquals("7Apr2026|Developer|Chem Mart|300|5|10\n", rows("select * from chemical"));
	}
}
