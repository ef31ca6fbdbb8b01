/*
 * Registers an operator from a submitted form. The password is hashed with PBKDF2 under a fresh
 * random salt. Profile fields and the hash go into DEODetails, and the user id and the same hash
 * go into block, with both inserts in one transaction. After the commit the request is forwarded
 * to a success page; any exception is logged and answered with a 500 error. The static close and
 * hash helpers finish each connection here, and close is also called by DbInsert and DbInsert2.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DEOInsert extends HttpServlet implements Servlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET requests are handled exactly like POST, so the form fields may arrive either way.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();
		Connection con = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(
					getServletContext().getInitParameter("dbUrl"), "pls", "DB_PASSWORD");
			// Auto-commit is off so that both inserts commit together; if the second insert fails,
			// close rolls back the first.
			con.setAutoCommit(false);
			// The values are positional, so the eight placeholders must follow the column order of
			// DEODetails, with the hash last.
			PreparedStatement pst = con
					.prepareStatement("insert into DEODetails values(?,?,?,?,?,?,?,?)");

			String userid = request.getParameter("txt");
			String pass = request.getParameter("password");
			String name = request.getParameter("cn");
			String address = request.getParameter("adrs");
			String gender = request.getParameter("radio");
			// A missing or non-numeric value makes parseLong throw, which ends in the 500 response
			// with nothing stored.
			long mobile = Long.parseLong(request.getParameter("mobile"));
			long sdate = Long.parseLong(request.getParameter("deodate"));
			String smonth = request.getParameter("deomonth");
			long syear = Long.parseLong(request.getParameter("deoyear"));
			// The parts are joined without separators, and parsing drops leading zeros: "07", "x"
			// and "12" become "7x12".
			String s1 = sdate + "" + smonth + "" + syear + "";

			String location = request.getParameter("loc");
			pst.setString(1, userid);
			pst.setString(2, name);
			pst.setString(3, address);
			pst.setString(4, gender);
			pst.setLong(5, mobile);
			pst.setString(6, s1);
			pst.setString(7, location);
			// A null salt draws a new one, and the salt travels inside the returned string.
			String hashed = hash(pass, null);
			pst.setString(8, hashed);
			pst.executeUpdate();

			PreparedStatement pst1 = con
					.prepareStatement("insert into block(userid,password) values(?,?)");
			pst1.setString(1, userid);
			pst1.setString(2, hashed);
			pst1.executeUpdate();
			// Commit comes before the forward, so close later finds nothing to roll back.
			con.commit();
			RequestDispatcher rd = request.getRequestDispatcher("DEOSucc.jsp");
			rd.forward(request, response);

		} catch (Exception e) {
			System.out.println(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"The operator could not be registered.");
		} finally {
			close(con);
		}

	}

	/** Undoes what is not committed and closes the connection, if there is one. */
	static void close(Connection con) {
		// A null resource in try-with-resources is skipped on close, and the rollback runs before
		// the automatic close.
		try (con) {
			if (con != null && !con.getAutoCommit())
				con.rollback();
		} catch (Exception e) {
			// Failures while rolling back or closing are only logged, so they do not replace the
			// response already chosen.
			System.out.println(e);
		}
	}

	/** The password as "salt:hash" in Base64, hashed by PBKDF2; a new salt when salt is null. */
	static String hash(String password, String salt) throws Exception {
		// A given salt replaces this 16-byte array with its decoded bytes, whatever their length.
		byte[] s = new byte[16];
		if (salt == null)
			new SecureRandom().nextBytes(s);
		else
			s = Base64.getDecoder().decode(salt);
		// A 256-bit key gives 32 bytes, so with a 16-byte salt the result has 24 + 1 + 44 = 69
		// characters.
		byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(password.toCharArray(), s, 65536, 256)).getEncoded();
		// Base64 has no ':', so the first colon always separates the salt from the hash.
		return Base64.getEncoder().encodeToString(s) + ":" + Base64.getEncoder().encodeToString(h);
	}
}
