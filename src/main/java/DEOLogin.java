/*
 * Checks a data entry operator's user id and password against the value stored in the block table.
 * On a match it records the user id in the session and forwards to order.html; otherwise it writes
 * an error line. Any exception becomes a 500 response, and the connection is closed in every case.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Logs a data entry operator in from block, and keeps the user id in the session for DbInsert. */
public class DEOLogin extends HttpServlet {
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();
		Connection con = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(
					getServletContext().getInitParameter("dbUrl"), "pls", "DB_PASSWORD");
			PreparedStatement pst = con
					.prepareStatement("select password from block where userid=?");
			String userid = request.getParameter("txt");
			pst.setString(1, userid);
			ResultSet rs = pst.executeQuery();
			// rs.next() short-circuits first, so an unknown user id gives false instead of an
			// exception. The stored value's text before its first colon goes to DEOInsert.hash
			// with the typed password, and the result must equal the whole stored value.
			boolean found = rs.next() && rs.getString(1).equals(
					DEOInsert.hash(request.getParameter("password"), rs.getString(1).split(":")[0]));
			if (found) {
				request.getSession().setAttribute("userid", userid);
				request.getRequestDispatcher("order.html").forward(request, response);
			} else {
				pw.println("The user id or password is wrong. <a href=\"index.html\">Back</a>");
			}
		} catch (Exception e) {
			System.out.println(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"The operator could not be logged in.");
		} finally {
			DEOInsert.close(con);
		}
	}
}
